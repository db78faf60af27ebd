/*
 * Drives the inventory and service-reminder screens through real taps against the backend that
 * Host.backend reseeds before each test. Results are checked both on screen and in Host.db().
 * Under Robolectric a started activity is only recorded, not launched. So helpers take the next
 * started intent, check its target class and build that activity by hand. After a save, tests
 * pause and resume the earlier screen and then wait for the new text before reading its list.
 * Every asynchronous answer is awaited through Host.waitFor on a shown text, a toast or a
 * finishing activity.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fasterxml.jackson.databind.JsonNode;
import com.rallerel.esadmin.activity.AddInventoryActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.PetrolDieselActivity;
import com.rallerel.esadmin.activity.SetReminderActivity;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.fragment.InventoryFragment;
import com.rallerel.esadmin.fragment.ServiceReminderFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J53-J58: inventory categories, stock history, purchase and usage; service reminders, listed and added. */
@RunWith(RobolectricTestRunner.class)
public class InventoryTest {
    /**
     * The signed-in MainActivity. Helpers tap its tiles, and tests pause and resume it to get back
     * to its home tiles.
     */
    private ActivityController<MainActivity> main;

    /**
     * Host.backend must run before signing in: it reseeds the data, on which the index assertions
     * below rely, and sets English, on which every label lookup relies.
     */
    @Before
    public void signIn() {
        Host.backend();
        main = Host.signIn();
    }

    /**
     * The fragment in container_body, or null. It tells whether a tile tap is still needed and
     * reaches that fragment's own btnAdd, an id the history screen uses too.
     */
    private Fragment shown() {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * find matches only shown views whose whole text is equal, so a partial label never counts.
     * Host.waitFor gives up after 3000 rounds of about 20 ms each, naming the last toast.
     */
    private void waitShows(Activity a, String text) {
        Host.waitFor(() -> Host.find(a.getWindow().getDecorView(), text) != null);
    }

    /**
     * The cast to TextView also covers the EditText fields of the forms.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String value) {
        ((TextView) a.findViewById(id)).setText(value);
    }

    /**
     * withArray creates a missing array, so a misspelt collection gives null from get, not an
     * exception; an index past the end gives null too.
     */
    private JsonNode db(String collection, int i) {
        return Host.db().withArray(collection).get(i);
    }

    /** The available quantity a category's row shows. */
    private String stock(String category) {
        // The category label and tv_quantity are read as siblings: the label's direct parent is
        // taken as the row.
        waitShows(main.get(), category);
        View row = (View) Host.find(main.get().getWindow().getDecorView(), category).getParent();
        return ((TextView) row.findViewById(R.id.tv_quantity)).getText().toString();
    }

    /** Community tile "Inventory", then the category's row: its stock history. */
    private ActivityController<PetrolDieselActivity> history(String category) {
        // The tile is tapped only when the inventory list isn't already in place, so a second call
        // in one test reuses the open list.
        if (!(shown() instanceof InventoryFragment)) {
            Host.tap(main.get(), "Inventory");
        }
        waitShows(main.get(), category);
        Host.tap(main.get(), category);
        // getNextStartedActivity takes the intent off the recorded queue, so each started activity
        // is read once.
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PetrolDieselActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PetrolDieselActivity.class, next).setup();
    }

    /** A "+" or "-" of the history screen: the form it opens. */
    private AddInventoryActivity form(PetrolDieselActivity history, int button) {
        // R.id.btnAdd opens the purchase form and R.id.btnMinus the usage form; both start
        // AddInventoryActivity.
        history.findViewById(button).performClick();
        Intent next = shadowOf(history).getNextStartedActivity();
        assertEquals(AddInventoryActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddInventoryActivity.class, next).setup().get();
    }

    /**
     * Only the exact toast counts, so a refusal makes the wait time out instead of passing.
     */
    private void save(Activity form, String toast) {
        form.findViewById(R.id.btn_Save).performClick();
        Host.waitFor(() -> toast.equals(Host.toast()));
    }

    @Test
    public void categoriesShowUnitAndStockAndANewOneIsAdded() {
        Host.tap(main.get(), "Inventory");
        // Seeded stock: 80, 24 and none, as the history tests below expect.
        assertEquals("80", stock("Diesel"));
        assertEquals("24", stock("LED Bulbs"));
        assertEquals("0", stock("Cleaning Liquid"));
        View diesel = (View) Host.find(main.get().getWindow().getDecorView(), "Diesel").getParent();
        assertEquals("Litre", ((TextView) diesel.findViewById(R.id.tv_unit)).getText().toString());

        // The button is looked up in the fragment's own view. Running the looper once afterwards
        // lets the dialog show.
        shown().getView().findViewById(R.id.btnAdd).performClick();
        Host.waitFor(() -> true);
        ((TextView) Host.dialog().findViewById(R.id.edt_category)).setText("Chlorine");
        ((Spinner) Host.dialog().findViewById(R.id.spn_unit)).setSelection(1);
        // Host.dialog() takes the newest dialog still showing, here the one the button opened.
        Host.tap(Host.dialog(), "Add");
        Host.waitFor(() -> "Create Category Successfully.".equals(Host.toast()));
        // Index 3 is the fourth category, after the three seeded ones listed above.
        JsonNode added = db("inventoryCategories", 3);
        assertEquals("Chlorine", added.path("category").asText());
        assertEquals("Kg", added.path("unit").asText());
        assertEquals(1, added.path("societyId").asInt());
        // The list picks up the new category without a resume.
        waitShows(main.get(), "Chlorine");
    }

    @Test
    public void stockHistoryShowsPurchaseUsageAndTotals() {
        PetrolDieselActivity history = history("Diesel").get();
        waitShows(history, "Used By : Ramesh");
        assertNotNull(Host.find(history.getWindow().getDecorView(), "Purchase By : Sai Fuels"));
        // The totals at this point come from the seeded Diesel entries alone.
        assertEquals("T. Unit : 80", text(history, R.id.tv_total_unit));
        assertEquals("T. Cost : 7200", text(history, R.id.tv_total_cost));
        // stock on record: no second purchase
        assertEquals(View.GONE, history.findViewById(R.id.btnAdd).getVisibility());
    }

    @Test
    public void purchaseRaisesTheAvailableQuantity() {
        ActivityController<PetrolDieselActivity> history = history("Cleaning Liquid");
        // A category without history reports it by toast.
        Host.waitFor(() -> "No Data Available!!!".equals(Host.toast()));
        assertEquals(View.VISIBLE, history.get().findViewById(R.id.btnAdd).getVisibility());
        AddInventoryActivity form = form(history.get(), R.id.btnAdd);
        type(form, R.id.edt_quantity, "20");
        type(form, R.id.edt_amount, "3000");
        type(form, R.id.edt_invoice_no, "CL-77");
        type(form, R.id.edt_party_name, "Clean Co");
        type(form, R.id.edt_comment, "Floor cleaning");
        save(form, "Inventory Saved Successfully.");
        assertTrue(form.isFinishing());
        JsonNode row = db("inventory", 2);
        assertEquals(3, row.path("categoryId").asInt());
        assertEquals("Cleaning Liquid", row.path("name").asText());
        // The saved date keeps hours and minutes but always has zero seconds.
        assertTrue(row.path("date").asText().matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:00"));

        // Cycling the history screen makes it reload. The wait is for the new purchaser's line.
        history.pause().resume();
        waitShows(history.get(), "Purchase By : Clean Co");
        // The only entry is the new purchase, so the totals are its 20 units and 3000.
        assertEquals("T. Unit : 20", text(history.get(), R.id.tv_total_unit));
        assertEquals("T. Cost : 3000", text(history.get(), R.id.tv_total_cost));
        // back on MainActivity, which always lands on its home screen when resumed
        main.pause().resume();
        // Wait for the home tile before tapping it.
        waitShows(main.get(), "Inventory");
        Host.tap(main.get(), "Inventory");
        // From 0 in stock, a purchase of 20 leaves 20.
        assertEquals("20", stock("Cleaning Liquid"));
    }

    @Test
    public void usageLowersTheAvailableQuantity() {
        ActivityController<PetrolDieselActivity> history = history("Diesel");
        waitShows(history.get(), "Used By : Ramesh");
        AddInventoryActivity form = form(history.get(), R.id.btnMinus);
        // The usage form hides the amount field.
        assertEquals(View.GONE, form.findViewById(R.id.edt_amount).getVisibility());
        type(form, R.id.edt_quantity, "30");
        type(form, R.id.edt_party_name, "Suresh");
        save(form, "Inventory Updated Successfully.");
        assertTrue(form.isFinishing());
        // 80 in stock less 30 used leaves 50.
        assertEquals(50.0, db("inventory", 0).path("availableInventory").asDouble(), 0);
        assertEquals(50.0, db("inventory", 0).path("totalUsed").asDouble(), 0);
        JsonNode used = db("inventoryHistory", 1);
        assertEquals("30", used.path("use").asText());
        assertEquals(4500.0, used.path("amount").asDouble(), 0);

        history.pause().resume();
        waitShows(history.get(), "Used By : Suresh");
        // The history total follows the available quantity, 50.
        assertEquals("T. Unit : 50", text(history.get(), R.id.tv_total_unit));
        assertEquals("T. Cost : 4500", text(history.get(), R.id.tv_total_cost));
    }

    @Test
    public void inventoryFormsRefuseEmptyFieldsAndOverdraw() {
        Host.tap(main.get(), "Inventory");
        shown().getView().findViewById(R.id.btnAdd).performClick();
        Host.waitFor(() -> true);
        // Add with an empty category is refused by toast, and the dialog stays open, so Cancel
        // closes it.
        Host.tap(Host.dialog(), "Add");
        assertEquals("Please Enter Category.", Host.toast());
        Host.tap(Host.dialog(), "Cancel");

        ActivityController<PetrolDieselActivity> history = history("Cleaning Liquid");
        Host.waitFor(() -> "No Data Available!!!".equals(Host.toast()));
        AddInventoryActivity buy = form(history.get(), R.id.btnAdd);
        buy.findViewById(R.id.btn_Save).performClick();
        // An empty quantity shows as text on the form screen, while amount and name show as the
        // field's own error. The checks run in this order.
        waitShows(buy, "Please Enter Quantity.");
        type(buy, R.id.edt_quantity, "5");
        buy.findViewById(R.id.btn_Save).performClick();
        assertEquals("Please Enter Amount.", ((TextView) buy.findViewById(R.id.edt_amount)).getError().toString());
        type(buy, R.id.edt_amount, "500");
        buy.findViewById(R.id.btn_Save).performClick();
        assertEquals("Please Enter Name.", ((TextView) buy.findViewById(R.id.edt_party_name)).getError().toString());
        // Nothing was saved: inventory still holds its two seeded items.
        assertEquals(2, Host.db().withArray("inventory").size());

        history = history("Diesel");
        waitShows(history.get(), "Used By : Ramesh");
        AddInventoryActivity use = form(history.get(), R.id.btnMinus);
        use.findViewById(R.id.btn_Save).performClick();
        // The usage form reports an empty quantity by toast instead.
        assertEquals("Please Enter Quantity.", Host.toast());
        // 81 is one more than the 80 Diesel holds.
        type(use, R.id.edt_quantity, "81");
        use.findViewById(R.id.btn_Save).performClick();
        // The looper runs before the toast is read, so any reply is handled first.
        Host.waitFor(() -> true);
        assertEquals("Sorry, Inventory Out of Stock.Reduce Quantity.", Host.toast());
        // The refused form stays open, no history row is added, and stock stays at 80.
        assertFalse(use.isFinishing());
        assertEquals(1, Host.db().withArray("inventoryHistory").size());
        assertEquals(80.0, db("inventory", 0).path("availableInventory").asDouble(), 0);
    }

    @Test
    public void reminderPushListsAssetsWithBillCallAndVendorDialog() {
        // The intent a reminder push would deliver switches MainActivity to the reminder list.
        main.newIntent(new Intent().putExtra("data", "REMINDER"));
        Host.waitFor(() -> shown() instanceof ServiceReminderFragment);
        MainActivity m = main.get();
        waitShows(m, "Skyline Elevators");
        // The asset number's grandparent is the whole reminder row.
        View lift = (View) Host.find(m.getWindow().getDecorView(), "LIFT-A1").getParent().getParent();
        assertNotNull(Host.find(lift, "Lift"));
        assertNotNull(Host.find(lift, "SE/24/118"));
        // The seeded Lift reminder has no bill, so its image only toasts.
        lift.findViewById(R.id.iv_image).performClick();
        assertEquals("No Data Found!!!", Host.toast());
        lift.findViewById(R.id.iv_call).performClick();
        // The row's call icon starts a tel: intent with the vendor number.
        assertEquals("tel:9820033001", shadowOf(m).getNextStartedActivity().getData().toString());

        // Tapping the vendor name opens a dialog. Its btncall starts ACTION_DIAL with the same
        // number.
        Host.tap(m, "Skyline Elevators");
        assertNotNull(Host.find(Host.dialog(), "Mobile No. - 9820033001"));
        Host.dialog().findViewById(R.id.btncall).performClick();
        Intent dial = shadowOf(m).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9820033001", dial.getData().toString());
        Host.tap(Host.dialog(), "Close");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The "+" of the reminder list (Community tile "Service Reminder"): the form, its assets loaded. */
    private SetReminderActivity reminderForm() {
        Host.tap(main.get(), "Service Reminder");
        // The tile switches the fragment at once, so no wait is needed.
        assertTrue(shown() instanceof ServiceReminderFragment);
        shown().getView().findViewById(R.id.btnAdd).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        SetReminderActivity form = Robolectric.buildActivity(SetReminderActivity.class, next).setup().get();
        // Three seeded assets mean the spinner has loaded its list.
        Host.waitFor(() -> ((Spinner) form.findViewById(R.id.spin_asset)).getCount() == 3);
        return form;
    }

    /**
     * Returns the dialog so a caller can check that a refused asset leaves it open.
     */
    private Dialog addAsset(SetReminderActivity form, String name, String toast) {
        Host.tap(form, "Add Asset");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edt_category_name)).setText(name);
        Host.tap(dialog.getWindow().getDecorView(), "Save");
        Host.waitFor(() -> toast.equals(Host.toast()));
        return dialog;
    }

    @Test
    public void reminderWithANewAssetAndItsBillIsListed() throws Exception {
        SetReminderActivity form = reminderForm();
        addAsset(form, "Generator", "Asset Added Successfully");
        Spinner assets = form.findViewById(R.id.spin_asset);
        // A successful add reloads the spinner to four entries and selects the new asset.
        Host.waitFor(() -> assets.getCount() == 4);
        assertEquals("Generator", assets.getSelectedItem());
        type(form, R.id.edt_asset_no, "GEN-1");
        type(form, R.id.edt_vendor_name, "PowerGen Services");
        type(form, R.id.edt_vendor_mobile, "9820033009");
        type(form, R.id.edt_bill_no, "PG-901");
        type(form, R.id.edt_before, "5");
        // The chosen date is ten days from today, so it lies in the future.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 10);
        form.findViewById(R.id.txt_date).performClick();
        // Tapping txt_date shows the picker as the newest dialog; its OK button fills the field.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        form.findViewById(R.id.txt_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("10:30", text(form, R.id.txt_time));

        // A real 4×4 PNG in the cache folder, so the form has a readable file to attach.
        File bill = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bill.png");
        try (FileOutputStream out = new FileOutputStream(bill)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // With gallery permissions granted beforehand, Attach Bill goes straight to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(form.PERMISSIONS_FOR_GALLERY);
        Host.tap(form, "Attach Bill");
        Intent pick = shadowOf(form).getNextStartedActivity();
        // The picker's answer carries the path in result_file_path. The form then shows only the
        // file name.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_file_path", bill.getPath()));
        assertEquals("bill.png", text(form, R.id.txt_bill));

        form.findViewById(R.id.btn_save).performClick();
        Host.waitFor(form::isFinishing);
        assertEquals("Save successfully", Host.toast());
        JsonNode r = db("serviceReminders", 2);
        // 4 is the id of Generator, the new asset after the three seeded ones.
        assertEquals(4, r.path("assetId").asInt());
        assertEquals("9820033009", r.path("vendorContactNumber").asText());
        assertEquals("10:30", r.path("setTime").asText());
        // The stored image path ends with the attached file's name.
        assertTrue(r.path("image").asText().endsWith("/bill.png"));

        main.pause().resume();
        waitShows(main.get(), "Service Reminder");
        Host.tap(main.get(), "Service Reminder");
        waitShows(main.get(), "PowerGen Services");
        // The asset number's grandparent is the row holding this reminder.
        View row = (View) Host.find(main.get().getWindow().getDecorView(), "GEN-1").getParent().getParent();
        assertNotNull(Host.find(row, "Generator"));
        row.findViewById(R.id.iv_image).performClick();
        // With a bill now stored, the image opens ZoomImageActivity with that path as url.
        Intent zoom = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(ZoomImageActivity.class.getName(), zoom.getComponent().getClassName());
        assertEquals(r.path("image").asText(), zoom.getStringExtra("url"));
    }

    @Test
    public void reminderFormRefusesEmptyVendorAndAKnownAsset() {
        SetReminderActivity form = reminderForm();
        // Lift is a seeded asset, so the add is refused by toast and the dialog stays open.
        Dialog dialog = addAsset(form, "Lift", "Asset already exists.");
        assertTrue(dialog.isShowing());
        Host.tap(dialog.getWindow().getDecorView(), "Cancel");
        // No asset was added: still the three seeded ones.
        assertEquals(3, Host.db().withArray("assets").size());

        form.findViewById(R.id.btn_save).performClick();
        // The vendor name is checked before the mobile number.
        assertEquals("Please Enter Vendor Name", Host.toast());
        type(form, R.id.edt_vendor_name, "PowerGen Services");
        // Five digits fail the 10-digit check.
        type(form, R.id.edt_vendor_mobile, "98200");
        form.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter 10 digit Mobile Number", Host.toast());
        assertFalse(form.isFinishing());
        // No reminder was saved: still the two seeded ones.
        assertEquals(2, Host.db().withArray("serviceReminders").size());
    }
}
