/*
 * Covers the vendor list and form, the photo gallery, and quotations with their reply threads.
 * Each screen is driven from a signed-in MainActivity, and results are checked both on screen and
 * in the collections read through Host.db(). A screen reached by a tap is built from the intent
 * the previous activity recorded: start asserts the intent's class and sets the activity up, and
 * next returns that activity. pick answers a file picker with a real file written to external
 * storage, and fetch downloads a stored file URL so its bytes can be compared. The quotation tests
 * share quotations, row and thread to open the list and the second row's reply screen.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.JsonNode;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.rallerel.esadmin.activity.AddQuotationsActivity;
import com.rallerel.esadmin.activity.AddVendorActivity;
import com.rallerel.esadmin.activity.FullScreenViewActivity;
import com.rallerel.esadmin.activity.ImageListActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.QuotationReplyAdminActivity;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.common.helper.TouchImageView;
import com.rallerel.esadmin.fragment.QuotationsFragment;
import com.rallerel.esadmin.simpleimagegallery.GellaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J46-J52: vendors, the gallery and quotations, on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class VendorsTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void signIn() {
        Host.backend();
        controller = Host.signIn();
        main = controller.get();
    }

    /** Taps a main menu tile once the menu shows it. */
    private void tile(String name) {
        // Menu tiles appear only after the menu loads, so the tap waits until the name can be
        // found.
        Host.waitFor(() -> Host.find(main.getWindow().getDecorView(), name) != null);
        Host.tap(main, name);
    }

    private View shown() {
        // The fragment in container_body is whichever screen the last tap opened, and its view is
        // where lists and buttons are looked up.
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        return f.getView();
    }

    /** Builds the activity the given one started last. */
    private static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
        // Consumes the last recorded start and fails the test if it targets another class, then
        // creates, starts and resumes the activity with that intent.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return start(from, type).get();
    }

    private static int size(String collection) {
        return Host.db().withArray(collection).size();
    }

    private static JsonNode last(String collection) {
        // The tests read the record a save has just appended to the collection through this.
        return Host.db().withArray(collection).get(size(collection) - 1);
    }

    private static byte[] fetch(String url) throws Exception {
        // A plain GET whose whole body is read as bytes, so the tests can compare it with what was
        // uploaded.
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
    }

    /** Answers the file picker the activity started with a file holding these bytes. */
    private static void pick(Activity activity, String name, byte[] content) throws Exception {
        // The file is written before the picker is answered, so the activity can read it from the
        // returned path, which travels in the result_file_path extra.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), content);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(FilePickerActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result_file_path", file.getPath()));
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * A short PDF byte sequence, compared as a string with the downloaded attachment.
     */
    private static final byte[] PDF = "%PDF-1.4\n1 0 obj<</Type/Catalog>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n".getBytes();

    @Test
    public void vendorListShowsNameServiceAndCalls() {
        tile("Vendor Details");
        Host.waitFor(() -> Host.find(shown(), "Clean Sweep Services") != null);
        RecyclerView list = shown().findViewById(R.id.lstVendor);
        // All three stored vendors are in the adapter.
        assertEquals(3, list.getAdapter().getItemCount());
        // the newest vendor comes first
        View top = list.getChildAt(0);
        // The row shows the vendor's type after the prefix "Service - ".
        assertEquals("Service - Housekeeping", ((TextView) top.findViewById(R.id.txtOcc)).getText().toString());
        // relcall dials the vendor's number through ACTION_DIAL.
        top.findViewById(R.id.relcall).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9820031003", dial.getDataString());
    }

    @Test
    public void addedVendorIsListedAndOfferedInTheVoucherPicker() {
        tile("Vendor Details");
        shown().findViewById(R.id.btnAddVendor).performClick();
        AddVendorActivity add = next(main, AddVendorActivity.class);
        ((TextView) add.findViewById(R.id.edtVendorName)).setText("Green Thumb Gardens");
        ((TextView) add.findViewById(R.id.edtMobile)).setText("9820031004");
        ((TextView) add.findViewById(R.id.edtVendorType)).setText("Gardener");
        add.findViewById(R.id.btn_save).performClick();
        // Saving finishes the form and shows the confirmation toast.
        Host.waitFor(add::isFinishing);
        assertEquals("Vendor Added Successfully.", Host.toast());
        JsonNode v = last("vendors");
        assertEquals("Green Thumb Gardens", v.get("vendorName").asText());
        // The form has no society field, yet the stored vendor carries societyId 1.
        assertEquals(1, v.get("societyId").asInt());

        // back on the main screen, which always opens on its home, the tile lists the new vendor
        controller.pause().resume();
        tile("Vendor Details");
        Host.waitFor(() -> Host.find(shown(), "Service - Gardener") != null);

        // Popping the back stack returns to the menu. The Voucher form's vendor field then opens a
        // dialog of vendors that already includes the new one.
        main.getSupportFragmentManager().popBackStackImmediate();
        tile("Voucher");
        shown().findViewById(R.id.btnAdd).performClick();
        Host.waitFor(() -> true);
        shown().findViewById(R.id.edt_vendor).performClick();
        Host.waitFor(() -> Host.find(Host.dialog(), "Green Thumb Gardens") != null);
    }

    @Test
    public void vendorFormRefusesAMissingOrShortMobile() {
        // The form is built directly, without an intent from another screen.
        AddVendorActivity add = Robolectric.buildActivity(AddVendorActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.edtVendorName)).setText("Green Thumb Gardens");
        // The checks run in order: first a missing mobile, then a mobile shorter than ten digits,
        // here five.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Vendor Mobile No", Host.toast());
        ((TextView) add.findViewById(R.id.edtMobile)).setText("98200");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter 10 Digit Mobile Number", Host.toast());
        Host.waitFor(() -> true);
        // After both refusals the form stays open, and the three stored vendors are unchanged.
        assertFalse(add.isFinishing());
        assertEquals(3, size("vendors"));
    }

    private static RecyclerView grid(ImageListActivity images) {
        return images.findViewById(R.id.lstImages);
    }

    @Test
    public void galleryFoldersNewFolderImagesAndFullScreen() throws Exception {
        tile("Gallery");
        Host.waitFor(() -> Host.find(shown(), "Ganesh Festival") != null);
        // The add-folder dialog saves Sports Day, which then appears in the folder list and as the
        // last stored folder.
        shown().findViewById(R.id.btnaddfolder).performClick();
        Host.waitFor(() -> true);
        ((TextView) Host.dialog().findViewById(R.id.edt_category_name)).setText("Sports Day");
        Host.tap(Host.dialog(), "Save");
        Host.waitFor(() -> "Folder Created Successfully".equals(Host.toast()));
        Host.waitFor(() -> Host.find(shown(), "Sports Day") != null);
        assertEquals("Sports Day", last("galleryFolders").get("name").asText());

        Host.tap(main, "Annual Day 2024");
        ImageListActivity images = next(main, ImageListActivity.class);
        // Annual Day 2024 holds two images, so the grid lays out two children.
        Host.waitFor(() -> grid(images).getChildCount() == 2);
        grid(images).getChildAt(1).findViewById(R.id.card_view).performClick();
        Intent full = shadowOf(images).getNextStartedActivity();
        // Clicking the second card passes its index, 1, as position to the full-screen viewer.
        assertEquals(1, full.getIntExtra("position", 0));
        FullScreenViewActivity viewer = Robolectric.buildActivity(FullScreenViewActivity.class, full).setup().get();
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens at that position and can be moved to the other image.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0).findViewById(R.id.imgDisplay) instanceof TouchImageView);
        pager.setCurrentItem(0, false);
        assertEquals(0, pager.getCurrentItem());
        // the images are real files on the stand-in
        assertEquals((byte) 0x89, fetch(Host.db().withArray("galleryImages").get(1).get("file").asText())[0]);
        viewer.findViewById(R.id.btnClose).performClick();
        // btnClose finishes the viewer.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void galleryRefusesAFolderNameTakenWithTheServersMessage() {
        tile("Gallery");
        shown().findViewById(R.id.btnaddfolder).performClick();
        Host.waitFor(() -> true);
        Dialog form = ShadowDialog.getLatestDialog();
        ((TextView) form.findViewById(R.id.edt_category_name)).setText("ganesh festival");
        Host.tap(Host.dialog(), "Save");
        Host.waitFor(() -> "Folder already exists".equals(Host.toast()));
        assertTrue(form.isShowing());
        assertEquals(2, size("galleryFolders"));
    }

    @Test
    public void galleryUploadsFromTheDeviceAndDeletes() throws Exception {
        tile("Gallery");
        Host.waitFor(() -> Host.find(shown(), "Ganesh Festival") != null);
        Host.tap(main, "Ganesh Festival");
        ActivityController<ImageListActivity> folder = start(main, ImageListActivity.class);
        ImageListActivity images = folder.get();
        Host.waitFor(() -> grid(images).getChildCount() > 0);
        // Ganesh Festival starts with one image.
        assertEquals(1, grid(images).getAdapter().getItemCount());
        images.findViewById(R.id.btnAdd).performClick();
        GellaryFolder upload = next(images, GellaryFolder.class);
        // The upload screen receives the folder's id, 2, as a string extra.
        assertEquals("2", upload.getIntent().getStringExtra("id"));

        // the user picks a photo of the device
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/77");
        // The picked URI resolves to the PNG bytes through the shadow content resolver, as a media
        // item would.
        shadowOf(upload.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        upload.findViewById(R.id.btnselect).performClick();
        // btnselect opens a chooser, and answering it with the URI adds one picture to gvGallery.
        Intent chooser = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(upload).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(1, ((GridView) upload.findViewById(R.id.gvGallery)).getAdapter().getCount());
        upload.findViewById(R.id.btnupload).performClick();
        Host.waitFor(upload::isFinishing);
        assertEquals("Image Saved Successfully.", Host.toast());
        JsonNode stored = last("galleryImages");
        assertEquals(2, stored.get("galleryId").asInt());
        // stored as the JPEG file the device sent
        byte[] jpeg = fetch(stored.get("file").asText());
        // The bytes 0xFF 0xD8 open a JPEG, so the upload sent JPEG data even though a PNG was
        // picked.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        // back on the folder, the grid reloads with the new image, then one is deleted
        folder.pause().resume();
        Host.waitFor(() -> grid(images).getAdapter().getItemCount() == 2);
        // Deleting the first grid item leaves one image and three stored images. The record still
        // at index 2 is the upload, so the older image was the one removed.
        grid(images).getChildAt(0).findViewById(R.id.iv_delete).performClick();
        Host.waitFor(() -> grid(images).getAdapter().getItemCount() == 1 && size("galleryImages") == 3);
        assertEquals(stored.get("id").asInt(), Host.db().withArray("galleryImages").get(2).get("id").asInt());
    }

    private RecyclerView quotations() {
        tile("Quotations");
        Host.waitFor(() -> Host.find(shown(), "Lift annual maintenance") != null);
        return shown().findViewById(R.id.rv_quotations_lisy);
    }

    private static View row(RecyclerView list, int position) {
        // Only laid-out positions have a view holder; for any other position the lookup gives
        // null, and reading itemView throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void quotationListShowsSubjectDateCountsAndAttachment() {
        RecyclerView list = quotations();
        // Rows come newest first, so row 0 is Terrace waterproofing and row 1 is Lift annual
        // maintenance.
        View lift = row(list, 1);
        assertEquals("02 May 2024", text(lift, R.id.tvDate));
        // The yes, no and maybe counts and the total are read in that order: 1 + 1 + 1 = 3.
        assertEquals("1 1 1 3", text(lift, R.id.txtyescount) + " " + text(lift, R.id.txtnocount) + " "
                + text(lift, R.id.txtmaycount) + " " + text(lift, R.id.txttotalcount));
        // An image attachment opens ZoomImageActivity with its URL.
        lift.findViewById(R.id.imageComplain).performClick();
        Intent zoom = shadowOf(main).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertTrue(zoom.getStringExtra("url").endsWith(".png"));
        assertEquals("Terrace waterproofing", text(row(list, 0), R.id.tvSubject));
        // Without an attachment, the same button only shows a toast.
        row(list, 0).findViewById(R.id.imageComplain).performClick();
        assertEquals("No Data Found!!!", Host.toast());

        // the next day's sign-in is refused and the token is stale: the reload is refused, and no old row stays
        SessionManager session = new SessionManager(main);
        session.set_logindate("01/01/2000");
        session.set_login_pass("changed");
        session.set_Token("bearer stale");
        controller.pause().resume();
        Host.waitFor(() -> "Please try again".equals(Host.toast()));
        // settle lets the refused reload finish before the check that the list no longer shows the
        // old row.
        Host.settle();
        assertNull(Host.find(list, "Lift annual maintenance"));

        // a QUOTATION push opens the same list
        main.getSupportFragmentManager().popBackStackImmediate();
        // A new intent carrying data QUOTATION must switch container_body to QuotationsFragment.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("data", "QUOTATION"));
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof QuotationsFragment);
    }

    private AddQuotationsActivity newQuotation(String subject, String message) {
        quotations();
        shown().findViewById(R.id.btnAdd_Quotations).performClick();
        AddQuotationsActivity add = next(main, AddQuotationsActivity.class);
        ((TextView) add.findViewById(R.id.edt_subject)).setText(subject);
        ((TextView) add.findViewById(R.id.edt_message)).setText(message);
        return add;
    }

    @Test
    public void createdQuotationWithItsDocumentIsListed() throws Exception {
        AddQuotationsActivity add = newQuotation("Security agency contract", "Three agencies have quoted.");
        grantStorage();
        // The attach button starts the file picker, and the chosen file's name then shows in
        // txt_file.
        add.findViewById(R.id.btn_attach).performClick();
        pick(add, "security_quote.pdf", PDF);
        assertEquals("security_quote.pdf", text(add.getWindow().getDecorView(), R.id.txt_file));
        add.findViewById(R.id.btn_save).performClick();
        Host.waitFor(add::isFinishing);
        assertEquals("Save successfully", Host.toast());
        JsonNode q = last("quotations");
        // The message is stored under suggestion.
        assertEquals("Three agencies have quoted.", q.get("suggestion").asText());
        assertTrue(q.get("attachment").asText().endsWith("security_quote.pdf"));
        // The downloaded attachment matches the uploaded bytes exactly.
        assertEquals(new String(PDF), new String(fetch(q.get("attachment").asText())));

        // Back on the list, the new quotation is row 0, with a total of 0 answers.
        controller.pause().resume();
        tile("Quotations");
        RecyclerView list = shown().findViewById(R.id.rv_quotations_lisy);
        Host.waitFor(() -> Host.find(list, "Security agency contract") != null);
        assertEquals("0", text(row(list, 0), R.id.txttotalcount));
        // A PDF attachment opens ACTION_VIEW on its URL instead of ZoomImageActivity.
        row(list, 0).findViewById(R.id.imageComplain).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(q.get("attachment").asText(), view.getDataString());
    }

    @Test
    public void quotationFormRefusesAnEmptyMessageOrFileWithTheServersMessage() throws Exception {
        AddQuotationsActivity add = newQuotation("Security agency contract", "");
        add.findViewById(R.id.btn_save).performClick();
        // The empty message is refused on the device before any request is made.
        assertEquals("Please Enter Message", Host.toast());
        ((TextView) add.findViewById(R.id.edt_message)).setText("Three agencies have quoted.");
        grantStorage();
        add.findViewById(R.id.btn_attach).performClick();
        // An empty file passes the device's checks, but the server refuses it with its own
        // message. The form stays open, and the two stored quotations stay two.
        pick(add, "empty.pdf", new byte[0]);
        add.findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> "Please select a file".equals(Host.toast()));
        assertFalse(add.isFinishing());
        assertEquals(2, size("quotations"));
    }

    private QuotationReplyAdminActivity thread() {
        RecyclerView list = quotations();
        // Opens the reply screen of row 1, Lift annual maintenance.
        row(list, 1).findViewById(R.id.btn_reply).performClick();
        Intent i = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(QuotationReplyAdminActivity.class, i).setup().get();
    }

    @Test
    public void quotationThreadShowsStatusesAndTakesAReplyWithADocument() throws Exception {
        QuotationReplyAdminActivity reply = thread();
        RecyclerView messages = reply.findViewById(R.id.rv_quotation);
        // The thread shows four messages. The admin's comes first and is shown on the right,
        // followed by three answers from flats with their statuses.
        Host.waitFor(() -> messages.getChildCount() == 4);
        assertEquals("Admin", text(messages.getChildAt(0), R.id.tv_from_right));
        assertEquals("A-102", text(messages.getChildAt(1), R.id.tv_from));
        assertEquals("Status : Yes", text(messages.getChildAt(1), R.id.tv_status));
        assertEquals("Status : No", text(messages.getChildAt(2), R.id.tv_status));
        // The No answer carries an attachment, so its attachment icon is visible.
        assertEquals(View.VISIBLE, messages.getChildAt(2).findViewById(R.id.img_attachment).getVisibility());
        assertEquals("Status : May Be", text(messages.getChildAt(3), R.id.tv_status));

        ((TextView) reply.findViewById(R.id.edt_message)).setText("Vendor B is cheaper, please see.");
        grantStorage();
        // The attach button offers a choice of kinds, and Document leads to the file picker.
        reply.findViewById(R.id.btnSelectPhoto).performClick();
        Host.waitFor(() -> true);
        Host.tap(Host.dialog(), "Document");
        pick(reply, "vendor_b.pdf", PDF);
        reply.findViewById(R.id.ADMakeNoticeBtnSave).performClick();
        Host.waitFor(reply::isFinishing);
        assertEquals("Save successfully", Host.toast());
        JsonNode saved = last("quotationReplies");
        // The reply is stored against quotation 1.
        assertEquals(1, saved.get("quotationId").asInt());
        assertTrue(saved.get("attachment").asText().endsWith("vendor_b.pdf"));

        // A fresh screen built from the same intent reloads the thread. It now holds five
        // messages, the new reply last on the admin's side with its attachment icon.
        QuotationReplyAdminActivity again = Robolectric.buildActivity(QuotationReplyAdminActivity.class, reply.getIntent()).setup().get();
        RecyclerView thread = again.findViewById(R.id.rv_quotation);
        Host.waitFor(() -> thread.getChildCount() == 5);
        View mine = thread.getChildAt(4);
        assertEquals("Admin", text(mine, R.id.tv_from_right));
        assertEquals("Message : Vendor B is cheaper, please see.", text(mine, R.id.tv_to_right));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.img_attachment_right).getVisibility());
    }

    @Test
    public void replyNeedsAMessageAndAQuotationThatStillExists() {
        QuotationReplyAdminActivity reply = thread();
        Host.waitFor(() -> ((RecyclerView) reply.findViewById(R.id.rv_quotation)).getChildCount() == 4);
        // An empty reply is refused before any request, so the three stored replies remain.
        reply.findViewById(R.id.ADMakeNoticeBtnSave).performClick();
        assertEquals("Please Enter Message", Host.toast());
        assertEquals(3, size("quotationReplies"));

        // Removing the stored quotation at index 0 makes the server answer "Quotation not found"
        // for this thread's next save.
        Host.db().withArray("quotations").remove(0);
        ((TextView) reply.findViewById(R.id.edt_message)).setText("Agreed.");
        reply.findViewById(R.id.ADMakeNoticeBtnSave).performClick();
        Host.waitFor(() -> "Quotation not found".equals(Host.toast()));
        // The refused reply keeps the screen open and stores nothing.
        assertFalse(reply.isFinishing());
        assertEquals(3, size("quotationReplies"));
        // the thread of a removed quotation cannot be read
        Robolectric.buildActivity(QuotationReplyAdminActivity.class, reply.getIntent()).setup();
        Host.waitFor(() -> "Please try again".equals(Host.toast()));
    }
}
