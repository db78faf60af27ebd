/*
 * Exercises the admin's complaint screens under Robolectric: the status tabs of the inbox and
 * outbox, paging, creating a complaint with attachments, adding categories, and replying or
 * closing inside a thread. Each test prepares the backend, clears the static category cache and
 * grants camera and storage permissions, then signs in through complaints() or after changing the
 * store. Cards are found by their message text and climbed up to card_view, so per-card fields are
 * read from the right row. Screens started from the list are built from the recorded intent;
 * coming back is a pause and resume of the main screen, after which the list has to be opened
 * again from home.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.nbsp.materialfilepicker.ui.FilePickerActivity;
import com.rallerel.esadmin.activity.AddComplaintActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.ReplayComplaintActivity;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.fragment.ComplaintFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J27-J30: the complaint inbox and outbox, creating a complaint, its categories, and its thread. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {
    /**
     * Message of the seeded new complaint; seeing it is the sign that the list has loaded.
     */
    static final String LEAK = "Water is leaking from the bathroom ceiling.";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void backend() {
        Host.backend();
        // the cached categories live as long as the app's process; each test is a new start
        ComplaintFragment.c_getCategoryData.clear();
        // Granted up front so every attachment choice goes straight to its picker without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Signs in, opens Complaints and waits for the seeded new complaint's card before returning
     * the list's root view.
     */
    private View complaints() {
        controller = Host.signIn();
        main = controller.get();
        Host.tap(main, "Complaints");
        View root = screen();
        card(root, LEAK);
        return root;
    }

    /** Back from another screen: the main screen resumes on its home, from where the list is opened again. */
    private View back() {
        controller.pause().resume();
        // Resume lands on the home menu, so the Complaints tile is awaited before it is tapped.
        Host.waitFor(() -> Host.find(main.getWindow().getDecorView(), "Complaints") != null);
        Host.tap(main, "Complaints");
        return screen();
    }

    private View screen() {
        // Fails at once if the tap left some other fragment in the container.
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        assertTrue(shown instanceof ComplaintFragment);
        return shown.getView();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The card of the complaint showing this message, once it is listed. */
    private View card(View root, String message) {
        // Walks up the parents from the matched text until it reaches card_view, so the text must
        // sit inside a card.
        Host.waitFor(() -> Host.find(root, message) != null);
        View v = Host.find(root, message);
        while (v.getId() != R.id.card_view) {
            v = (View) v.getParent();
        }
        return v;
    }

    private AddComplaintActivity addComplaint() {
        // The add button only records the start intent; the form is built from it here.
        complaints().findViewById(R.id.btn_add_complaints).performClick();
        return Robolectric.buildActivity(AddComplaintActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private ReplayComplaintActivity openThread(View list, String message) {
        Host.tap(card(list, message), message);
        ReplayComplaintActivity thread = Robolectric.buildActivity(ReplayComplaintActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv = thread.findViewById(R.id.rv_complaint);
        // Waits for replies to load and the thread's loading alert to hide before returning.
        Host.waitFor(() -> rv.getAdapter().getItemCount() > 0 && !thread.alert.isShowing());
        return thread;
    }

    /** Picks an attachment through the "Add Photo" choices, answering the picker as the device would. */
    private void attach(Activity screen, String choice, Intent result) {
        Host.tap(screen, "Add Photo");
        Host.tap(Host.dialog(), choice);
        // Whatever the choice, the screen asks for a result; that request is answered below.
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // For the document choice the file picker itself is driven to Docs/bill.pdf, and its
        // result replaces the passed-in one, which is null in that call.
        if (asked.getComponent() != null && asked.getComponent().getClassName().equals(FilePickerActivity.class.getName())) {
            FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, asked).setup().get();
            Host.tap(picker, "Docs/");
            Host.tap(picker, "bill.pdf");
            result = shadowOf(picker).getResultIntent();
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, result);
        // Gives the handling of the result a turn before the caller continues.
        Host.waitFor(() -> true);
    }

    /**
     * An 8 by 8 bitmap in the "data" extra stands for a camera thumbnail.
     */
    private static Intent photo() {
        return new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
    }

    private static ArrayNode rows(String collection) {
        return Host.db().withArray(collection);
    }

    @Test
    public void inboxAndOutboxListComplaintsByStatusWithCountersAndCall() {
        View root = complaints();
        View row = card(root, LEAK);
        // One new complaint, ticket 1001, shown as urgent and with the animated marker, and
        // without a last-reply row because nobody has answered it yet.
        assertEquals("1", text(root, R.id.txt_newcount));
        assertEquals("1001", text(row, R.id.txt_ticketno));
        // The category is shown with a " - " prefix.
        assertEquals(" - Plumbing", text(row, R.id.txt_category));
        // Only the start is checked, so whatever follows the date and time does not matter.
        assertTrue(text(row, R.id.txt_date).startsWith("02/05/2024 09:15"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.cb_urgent).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.GifImageView).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.ll_lastrply).getVisibility());
        // The call button opens the dialer with ACTION_DIAL on the raiser's number rather than
        // placing a call.
        row.findViewById(R.id.relcall).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9820011005", dial.getDataString());

        // The tab's label carries a trailing space, and the tap matches it exactly.
        Host.tap(main, "In Progress ");
        row = card(root, "The corridor light on the 2nd floor of wing A is out.");
        assertEquals("1", text(root, R.id.txt_inprogcount));
        // An answered complaint shows its last reply and drops the animated marker.
        assertEquals("An electrician will come on Saturday.", text(row, R.id.txt_last_reply));
        assertEquals(View.GONE, row.findViewById(R.id.GifImageView).getVisibility());
        Host.tap(main, "Closed");
        card(root, "The garden hose near wing B is broken.");
        // The Others tab has no complaints, so the adapter empties.
        Host.tap(main, "Others");
        RecyclerView list = root.findViewById(R.id.listComplains);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The outbox holds only the admin's own complaint.
        Host.tap(main, "Outbox");
        card(root, "Please keep your car out of the visitors' parking bay.");
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void complaintRoleStartsOnTheListPushOpensItAndScrollingLoadsTheNextPage() {
        ObjectNode db = Host.db();
        // A role named Complaint, given to the signing-in user, makes the app open straight on the
        // complaint list.
        db.withArray("roles").addObject().put("id", 2).put("name", "Complaint");
        ((ObjectNode) rows("users").get(0)).put("roleId", 2);
        for (int i = 0; i < 12; i++) {
            // Twelve copies of the first complaint, ids 10 to 21, named "Complaint 0" to
            // "Complaint 11"; with the seeded new one that makes 13.
            rows("complaints").add(((ObjectNode) rows("complaints").get(0).deepCopy()).put("id", 10 + i).put("message", "Complaint " + i));
        }
        controller = Host.signIn();
        main = controller.get();
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof ComplaintFragment);
        View root = screen();
        RecyclerView list = root.findViewById(R.id.listComplains);
        // The first page shows 10 of the 13.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("13", text(root, R.id.txt_newcount));

        // drag to the end of the list and let go
        list.scrollToPosition(9);
        Host.waitFor(() -> !list.canScrollVertically(1));
        // A real touch drag upward (down at y 300, move to y 100, up) is dispatched instead of
        // calling a scroll listener.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 100, 0));
        // The next page adds the remaining three: 10 plus 3.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 13);

        // A new intent whose "data" extra is "COMPLAINT" puts a fresh complaint fragment in place
        // of the one shown.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("data", "COMPLAINT"));
        Host.waitFor(() -> screen() != root);
        card(screen(), "Complaint 11");
    }

    @Test
    public void createComplaintToChosenFlatsWithPhotoPictureAndPdf() throws Exception {
        AddComplaintActivity add = addComplaint();
        ((Spinner) add.findViewById(R.id.spinner)).setSelection(4);
        // Position 4 reveals the flat chooser.
        Host.waitFor(() -> add.findViewById(R.id.openDialog).isShown());
        Host.tap(add, "Select Block Number");
        Host.waitFor(() -> Host.find(Host.dialog(), "B-102") != null);
        Host.tap(Host.dialog(), "A-201");
        Host.tap(Host.dialog(), "B-102");
        Host.tap(Host.dialog(), "OK");
        assertEquals("A-201,B-102", text(add, R.id.text));
        Host.tap(add, "Select Category");
        Host.waitFor(() -> Host.find(Host.dialog(), "Plumbing") != null);
        Host.tap(Host.dialog(), "Plumbing");
        add.findViewById(R.id.chk_is_urgent).performClick();
        ((EditText) add.findViewById(R.id.tv_msg)).setText("The lift in wing B stops between floors.");

        // A PNG for the gallery and a minimal PDF under Docs are written to external storage so
        // both pickers have real files to return.
        File ext = Environment.getExternalStorageDirectory();
        File picture = new File(ext, "DCIM/lift.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File pdf = new File(ext, "Docs/bill.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        // Camera, gallery and document each add one attachment, three in the grid.
        attach(add, "Take Photo", photo());
        attach(add, "Choose from Gallery", new Intent().setData(Uri.fromFile(picture)));
        attach(add, "Document", null);
        assertEquals(3, ((android.widget.GridView) add.findViewById(R.id.gv)).getAdapter().getCount());

        Host.tap(add, "Save");
        Host.waitFor(add::isFinishing);
        assertEquals("Complaint Applied Successfully", Host.toast());
        // The new complaint is the fifth row; choice position 4 is stored as applicableTo 5, with
        // one members entry for each picked flat.
        JsonNode c = rows("complaints").get(4);
        assertEquals(5, c.get("applicableTo").asInt());
        assertEquals(1, c.get("categoryId").asInt());
        assertTrue(c.get("isUrgent").asBoolean());
        assertEquals("[\"7d3c9a52-4e1b-4f0a-9c6d-000000000103\",\"7d3c9a52-4e1b-4f0a-9c6d-000000000106\"]", c.get("members").toString());
        assertEquals(3, c.get("attachments").size());
        assertTrue(c.get("attachments").get(2).asText().endsWith("/bill.pdf"));
        // After the save the appimages folder in external storage has no files left.
        assertEquals(0, new File(ext, "appimages").list().length);

        // Back on the list, the new complaint sits in the outbox under ticket 1005.
        card(back(), LEAK);
        Host.tap(main, "Outbox");
        assertEquals("1005", text(card(screen(), "The lift in wing B stops between floors."), R.id.txt_ticketno));
    }

    @Test
    public void createRefusesMissingFlatsCategoryAndMessageInThatOrder() {
        AddComplaintActivity add = addComplaint();
        Spinner to = add.findViewById(R.id.spinner);
        to.setSelection(4);
        Host.waitFor(() -> add.findViewById(R.id.openDialog).isShown());
        Host.tap(add, "Save");
        // Checks run in order: flats (only when the chooser is shown), category, message.
        assertEquals("Please Select Individual Block", Host.toast());
        // Position 0 hides the chooser, so the flat check no longer applies.
        to.setSelection(0);
        Host.waitFor(() -> !add.findViewById(R.id.openDialog).isShown());
        Host.tap(add, "Save");
        assertEquals("Please Select Category", Host.toast());
        Host.tap(add, "Select Category");
        Host.waitFor(() -> Host.find(Host.dialog(), "Electrical") != null);
        Host.tap(Host.dialog(), "Electrical");
        Host.tap(add, "Save");
        assertEquals("Please Enter Message", Host.toast());
        // The message check sets the field's error as well as showing the toast.
        assertEquals("Please Enter Message", ((EditText) add.findViewById(R.id.tv_msg)).getError().toString());
        assertFalse(add.isFinishing());
        // None of the refused attempts added a complaint.
        assertEquals(4, rows("complaints").size());
    }

    @Test
    public void addCategoryRefusesDuplicatesThenOffersTheNewOne() {
        AddComplaintActivity add = addComplaint();
        add.findViewById(R.id.btn_add_category).performClick();
        View form = Host.dialog();
        EditText name = form.findViewById(R.id.edt_category_name);
        Host.tap(form, "Save");
        // An empty name is refused before anything is sent.
        assertEquals("Please Enter Category Name", Host.toast());
        // "plumbing" is refused although the seeded category is "Plumbing", so names are compared
        // without regard to case.
        name.setText("plumbing");
        Host.tap(form, "Save");
        Host.waitFor(() -> "Complaint Category allready exists".equals(Host.toast()));
        assertEquals(4, rows("complaints").size());
        name.setText("Lift");
        Host.tap(form, "Save");
        Host.waitFor(() -> "Category Added Succcessfully".equals(Host.toast()));
        // The new category is the fifth stored row and is offered in the chooser at once, and the
        // button then shows the picked name.
        assertEquals("Lift", rows("complaintCategories").get(4).get("name").asText());
        Host.tap(add, "Select Category");
        Host.waitFor(() -> Host.find(Host.dialog(), "Lift") != null);
        Host.tap(Host.dialog(), "Lift");
        assertEquals("Lift", text(add, R.id.btn_select_category));
    }

    @Test
    public void replyMarksReadShowsTheThreadAndMovesTheComplaintToItsStatus() {
        View root = complaints();
        ReplayComplaintActivity thread = openThread(root, LEAK);
        // Merely opening the thread updates the complaint's readBy.
        assertTrue(rows("complaints").get(0).get("readBy").toString().contains("000000000101"));
        assertEquals("Sanjay Patel [B-101]", text(thread, R.id.tv_from_right));
        assertEquals("Message : " + LEAK, text(thread, R.id.tv_to_right));
        assertEquals("Complaint To :- Society Office", text(thread, R.id.edt_to));
        ((Spinner) thread.findViewById(R.id.spinner_comp_sts)).setSelection(1);
        ((EditText) thread.findViewById(R.id.edt_message_reply)).setText("A plumber will come today.");
        // The reply carries one camera attachment.
        attach(thread, "Take Photo", photo());
        Host.tap(thread, "Send");
        Host.waitFor(thread::isFinishing);
        assertEquals("Replay Message send Successfully", Host.toast());
        // Status position 1 is stored as status 1, which moves the complaint to In Progress.
        assertEquals(1, rows("complaints").get(0).get("status").asInt());

        root = back();
        Host.tap(main, "In Progress ");
        card(root, "A plumber will come today.");
        thread = openThread(root, LEAK);
        RecyclerView rv = thread.findViewById(R.id.rv_complaint);
        // The thread now holds the original complaint and the new reply, which is the second
        // child.
        assertEquals(2, rv.getAdapter().getItemCount());
        View mine = rv.getChildAt(1);
        assertEquals("Rajesh Mehta [A-101]", text(mine, R.id.tv_from));
        assertEquals("Status : In Progress", text(mine, R.id.tv_status));
        // The attachment icon lists the reply's files; picking the first opens ZoomImageActivity
        // with the first attachment's URL of the third reply row, the one just stored.
        mine.findViewById(R.id.img_attachment).performClick();
        ListView files = Host.dialog().findViewById(R.id.listblock);
        files.performItemClick(files.getChildAt(0), 0, 0);
        Intent zoom = shadowOf(thread).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(rows("complaintReplies").get(2).get("attachments").get(0).asText(), zoom.getStringExtra("url"));
    }

    @Test
    public void closingAsksForTheRaisersOtpAndRepliesAreChecked() {
        View root = complaints();
        Host.tap(main, "In Progress ");
        ReplayComplaintActivity thread = openThread(root, "The corridor light on the 2nd floor of wing A is out.");
        // Sending with no status picked is refused first.
        Host.tap(thread, "Send");
        assertEquals("Please Select Status", Host.toast());
        ((Spinner) thread.findViewById(R.id.spinner_comp_sts)).setSelection(2);
        // Position 2 closes the complaint and reveals the OTP field.
        Host.waitFor(() -> thread.findViewById(R.id.lotp).isShown());
        Host.tap(thread, "Send");
        assertEquals("Please Enter Replay Message", Host.toast());
        ((EditText) thread.findViewById(R.id.edt_message_reply)).setText("The light is fixed.");
        EditText otp = thread.findViewById(R.id.otp);
        Host.tap(thread, "Send");
        // A missing OTP shows as an error on the field rather than as a toast.
        assertEquals("Enter Otp", otp.getError().toString());
        String sent = rows("complaints").get(1).get("otp").asText();
        // Picks a code that surely differs from the stored one, so the server must refuse it.
        otp.setText(sent.equals("0000") ? "1111" : "0000");
        Host.tap(thread, "Send");
        Host.waitFor(() -> "Invalid OTP".equals(Host.toast()));
        assertFalse(thread.isFinishing());
        // The refused close stored no reply and left the thread open.
        assertEquals(2, rows("complaintReplies").size());
        otp.setText(sent);
        Host.tap(thread, "Send");
        Host.waitFor(thread::isFinishing);
        // The right code closes the complaint: status 2, listed under Closed next to the seeded
        // closed one, while the leak complaint stays new.
        assertEquals(2, rows("complaints").get(1).get("status").asInt());
        root = back();
        card(root, LEAK);
        Host.tap(main, "Closed");
        card(root, "The garden hose near wing B is broken.");
        assertNotNull(Host.find(root, "The corridor light on the 2nd floor of wing A is out."));

        // the admin's own complaint closes without one
        Host.tap(main, "Outbox");
        ReplayComplaintActivity own = openThread(root, "Please keep your car out of the visitors' parking bay.");
        // Keeps the current alert so the wait can tell when the status change brings up and
        // dismisses a new one.
        Object loading = own.alert;
        ((Spinner) own.findViewById(R.id.spinner_comp_sts)).setSelection(2);
        Host.waitFor(() -> own.alert != loading && !own.alert.isShowing());
        // For a complaint the admin raised, picking the closing status shows no OTP field.
        assertNotEquals(View.VISIBLE, own.findViewById(R.id.lotp).getVisibility());
    }
}
