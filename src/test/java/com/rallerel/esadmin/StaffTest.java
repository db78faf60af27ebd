/*
 * Drives the staff screens of a signed-in MainActivity under Robolectric. It checks both what they
 * show and what ends up in the staff and staffDesignations collections read through Host.db().
 * Every test starts from openStaff, which opens the staff directory and waits for a known name.
 * Tests that reach Add_Staff_Activity go through started and open, which pause the main activity
 * and build the form from the intent it recorded. photo answers camera requests, submit presses
 * the form's button, and back returns to the directory and scrolls to the expected name.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.rallerel.esadmin.activity.Add_Staff_Activity;
import com.rallerel.esadmin.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J42-J45: the staff directory, the unique-number lookup, adding and editing staff, adding a work type. */
@RunWith(RobolectricTestRunner.class)
public class StaffTest {
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void openStaff() {
        Host.backend();
        // Granting camera and storage permissions up front means the app's permission checks find
        // them granted when the form takes photos.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Host.signIn();
        main = controller.get();
        // The directory first lists one designation's staff, and Ramesh Yadav is among them, so
        // his name marks that the list has loaded.
        Host.tap(main, "Staff");
        Host.waitFor(() -> shows("Ramesh Yadav"));
    }

    private boolean shows(String text) {
        return Host.find(main.getWindow().getDecorView(), text) != null;
    }

    /** Checks the radio button showing this text, and waits for what it loads. */
    private static void check(View root, String text) {
        Host.find(root, text).performClick();
        Host.settle();
    }

    /**
     * Clicks a view that opens a dialog or starts work, then makes one waitFor pass with an
     * already true condition, where check calls settle instead.
     */
    private static void click(View v) {
        v.performClick();
        Host.waitFor(() -> true);
    }

    private RecyclerView list() {
        // rv_staff_lisy is looked up inside whichever fragment currently fills container_body, so
        // this works only while that fragment is the staff directory.
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.rv_staff_lisy);
    }

    /** The list row showing this name. */
    private View row(String name) {
        // Host.find can return a text view nested inside the row. Climbing parents until the
        // parent is the RecyclerView yields the row's own item view, which keeps later finds and
        // taps inside that one row.
        View v = Host.find(list(), name);
        while (v.getParent() != list()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private JsonNode staff(String name) {
        // A linear scan that returns the first record whose name matches exactly, or null after a
        // delete or before an add. path gives an empty text for a record with no name, so such a
        // record never matches a non-empty name.
        for (JsonNode m : Host.db().withArray("staff")) {
            if (m.path("name").asText().equals(name)) {
                return m;
            }
        }
        return null;
    }

    /** The staff form the screen started last, or null (other starts, like permission requests, are passed over). */
    private static Intent started(Activity from) {
        Intent next;
        // Each call consumes one recorded start. Starts with no component or for another class are
        // dropped, and the loop ends at the first form intent, or at null once none remain.
        do {
            next = shadowOf(from).getNextStartedActivity();
        } while (next != null && (next.getComponent() == null
                || !next.getComponent().getClassName().equals(Add_Staff_Activity.class.getName())));
        return next;
    }

    private Add_Staff_Activity open(Activity from) {
        Intent next = started(from);
        assertNotNull(next);
        // Pausing the main controller before the form is built matches the main activity going to
        // the background, so the later controller.resume in back runs its resume path.
        controller.pause();
        Add_Staff_Activity add = Robolectric.buildActivity(Add_Staff_Activity.class, next).setup().get();
        // The form counts as ready once the work spinner has a selection, which needs the
        // designations to have loaded. With no designations this wait never succeeds, so
        // formWithNoWorkTypesAsksForOne does not use open.
        Host.waitFor(() -> ((Spinner) add.findViewById(R.id.spinwork)).getSelectedItem() != null);
        return add;
    }

    /** The camera answers the request the last tap made with a small picture. */
    private void photo(Add_Staff_Activity add) {
        // The last tap must have started an image-capture request. Answering it with RESULT_OK and
        // an 8 by 8 bitmap under the data extra matches the thumbnail a camera returns when no
        // output file is given.
        Intent camera = shadowOf(add).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(add).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
    }

    private void submit(Add_Staff_Activity add) {
        add.findViewById(R.id.btn_add_staff).performClick();
        Host.waitFor(() -> true);
    }

    /** Back from the form: the main activity resumes on its home screen, where the directory is opened again. */
    private void back(Add_Staff_Activity add, String shown) {
        // The form must finish first. Resuming the main activity then lands on its home screen,
        // which is recognised by its Staff tile.
        Host.waitFor(add::isFinishing);
        controller.resume();
        Host.waitFor(() -> shows("Staff"));
        Host.tap(main, "Staff");
        Host.waitFor(() -> shows("Ramesh Yadav"));
        // Both names passed here belong to flat staff, so the Flat filter is checked again before
        // the list is searched.
        check(main.getWindow().getDecorView(), "Flat");
        Host.waitFor(() -> atTheEnd(shown));
    }

    /** Scrolls down as far as the list goes and tells whether this name shows. */
    private boolean atTheEnd(String name) {
        // Scrolling to the last adapter position makes RecyclerView lay out the final rows, so a
        // name at the end can be found; the adapter must not be empty.
        list().scrollToPosition(list().getAdapter().getItemCount() - 1);
        return shows(name);
    }

    @Test
    public void directoryShowsTheDesignationsStaffWithDetailsCallAndDelete() {
        // Sunil Pawar shares Ramesh Yadav's designation, while Kamala Devi has another, so only
        // the first two are listed at the start.
        assertTrue(shows("Sunil Pawar"));
        assertFalse(shows("Kamala Devi"));
        assertNotNull(Host.find(row("Ramesh Yadav"), "Unique No: 418265"));
        // Tapping the name opens a details dialog holding the mobile number and a call button.
        Host.tap(row("Ramesh Yadav"), "Ramesh Yadav");
        assertNotNull(Host.find(Host.dialog(), "Mobile - 9820013001"));
        Host.dialog().findViewById(R.id.btncall).performClick();
        // The dialog's call button starts an intent whose data is the tel: URI of the number
        // shown.
        assertEquals("tel:9820013001", shadowOf(main).getNextStartedActivity().getDataString());
        Host.tap(Host.dialog(), "Close");
        // The row's own Call action starts ACTION_DIAL for Sunil Pawar's number.
        Host.tap(row("Sunil Pawar"), "Call");
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9820013002", dial.getDataString());

        // with ten more housekeepers the list takes two pages: the second comes when it is flung to its end
        for (int i = 1; i <= 10; i++) {
            // Each helper gets designation 2, a contact from 9820014011 to 9820014020 and a unique
            // number from 200001 to 200010. For example, i = 3 gives 98200140 followed by 13,
            // which is 9820014013.
            Host.db().withArray("staff").addObject().put("id", 100 + i).put("societyId", 1).put("name", "Helper " + i)
                    .put("designationId", 2).put("gender", "1").put("contact", "98200140" + (10 + i)).put("isPersonal", false)
                    .put("uniqueNo", String.valueOf(200000 + i)).putArray("propertyIds");
        }
        // (setSelection(1) alone would also call the listener at once under Robolectric)
        ((Spinner) main.findViewById(R.id.spinwork)).setSelection(1, false);
        // Designation 2 now holds Kamala Devi plus ten helpers, eleven records in all, but only a
        // first page of ten arrives, so the adapter counts 10.
        Host.waitFor(() -> shows("Kamala Devi"));
        assertFalse(shows("Ramesh Yadav"));
        assertEquals(10, list().getAdapter().getItemCount());
        // Flinging to the end fetches the next page, which brings the eleventh record, Helper 10,
        // and raises the count to 11.
        list().fling(0, 20000);
        Host.waitFor(() -> atTheEnd("Helper 10"));
        assertEquals(11, list().getAdapter().getItemCount());
        list().scrollToPosition(0);
        Host.waitFor(() -> shows("Kamala Devi"));

        Host.tap(row("Kamala Devi"), "Delete");
        assertNotNull(Host.find(Host.dialog(), "Are you sure for delete this staff member ? "));
        // Answering NO in the confirmation dialog leaves the record stored; only YES deletes it.
        Host.tap(Host.dialog(), "NO");
        assertNotNull(staff("Kamala Devi"));
        Host.tap(row("Kamala Devi"), "Delete");
        Host.tap(Host.dialog(), "YES");
        Host.waitFor(() -> "Deleted successfully.".equals(Host.toast()));
        assertNull(staff("Kamala Devi"));
        // After the delete, the list reloads without Kamala Devi, and Helper 1 moves into view.
        Host.waitFor(() -> shows("Helper 1") && !shows("Kamala Devi"));
    }

    @Test
    public void flatStaffAreFilteredByFlatAndEditedWithANewPhoto() {
        check(main.getWindow().getDecorView(), "Flat");
        Host.waitFor(() -> shows("Lakshmi Bai") && shows("Sarita Kale"));
        // A flat staff row lists the flats it serves after the name, here A-101 and A-201.
        assertNotNull(Host.find(row("Lakshmi Bai"), " - A-101, A-201"));
        // The search field opens a dialog to pick a block and then a flat. Choosing A and then 201
        // keeps only staff serving A-201, which drops Sarita Kale.
        click(main.findViewById(R.id.ed_search));
        Host.tap(Host.dialog(), "A");
        Host.tap(Host.dialog(), "201");
        Host.waitFor(() -> !shows("Sarita Kale"));
        assertTrue(shows("Lakshmi Bai"));

        Host.tap(row("Lakshmi Bai"), "Edit");
        Add_Staff_Activity edit = open(main);
        assertEquals("Update", ((TextView) edit.findViewById(R.id.btn_add_staff)).getText().toString());
        assertEquals("Lakshmi Bai", ((EditText) edit.findViewById(R.id.edt_name)).getText().toString());
        // The form's flats text pairs each flat with its member's name and fills only after its
        // own load, hence the wait.
        Host.waitFor(() -> "A-101-Rajesh Mehta, A-201-Neha Kapoor".equals(((TextView) edit.findViewById(R.id.text)).getText().toString()));
        assertEquals("Maid", ((Spinner) edit.findViewById(R.id.spinwork)).getSelectedItem());
        // the stored record has no photo yet: nothing is sent
        submit(edit);
        // The refused submit sends nothing, so the stored image is still null.
        assertEquals("Please Add Profile Photo", Host.toast());
        assertTrue(staff("Lakshmi Bai").get("image").isNull());
        // iv_edit_profile starts the camera, and photo supplies the picture that lets the update
        // go through.
        edit.findViewById(R.id.iv_edit_profile).performClick();
        photo(edit);
        ((EditText) edit.findViewById(R.id.edt_name)).setText("Lakshmi Bai Shinde");
        submit(edit);
        back(edit, "Lakshmi Bai Shinde");
        JsonNode m = staff("Lakshmi Bai Shinde");
        // Only the name and image change. The flats [1,3] and the personal flag stay as stored,
        // and the image becomes an uploaded file URL on the backend.
        assertEquals("[1,3]", m.get("propertyIds").toString());
        assertTrue(m.get("isPersonal").asBoolean());
        assertTrue(m.get("image").asText().startsWith("https://backend.example/files/"));
    }

    @Test
    public void addingStaffChecksTheFormThenStoresItWithPhotos() {
        check(main.getWindow().getDecorView(), "Flat");
        Host.waitFor(() -> shows("Lakshmi Bai"));
        main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.btnAdd).performClick();
        Add_Staff_Activity add = open(main);
        EditText name = add.findViewById(R.id.edt_name), mobile = add.findViewById(R.id.edt_mobile);
        // Each incomplete submit reports the first missing item, in this order: the name as a
        // field error, the gender as a toast, the mobile as a field error, then the mobile's
        // length.
        submit(add);
        assertEquals("Please Select Staff Name", name.getError().toString());
        name.setText("Geeta Rao");
        submit(add);
        assertEquals("Please Select Gender", Host.toast());
        check(add.getWindow().getDecorView(), "Female");
        submit(add);
        assertEquals("Please Enter Mobile Number", mobile.getError().toString());
        // Eight digits fail the length rule; 9820013009 has the required ten.
        mobile.setText("98200130");
        submit(add);
        assertEquals("Please Enter 10 digit Mobile Number", mobile.getError().toString());
        mobile.setText("9820013009");
        ((EditText) add.findViewById(R.id.txtadharno)).setText("904418273650");
        // With the Flat kind checked, a flat must be chosen before the save.
        check(add.getWindow().getDecorView(), "Flat");
        submit(add);
        assertEquals("Please Select Individual Flate", Host.toast());
        // The flat picker works in steps: block A loads its flats, 102 is chosen, and OK closes
        // the picker. The form then shows the flat with its member, A-102-Priya Shah.
        Host.tap(add, "Select Block Number");
        Host.waitFor(() -> Host.find(Host.dialog(), "A") != null);
        Host.tap(Host.dialog(), "A");
        Host.waitFor(() -> Host.find(Host.dialog(), "102") != null);
        Host.tap(Host.dialog(), "102");
        Host.tap(Host.dialog(), "OK");
        assertEquals("A-102-Priya Shah", ((TextView) add.findViewById(R.id.text)).getText().toString());
        submit(add);
        assertEquals("Please Add Profile Photo", Host.toast());
        // The profile photo is still missing, so nothing was stored.
        assertNull(staff("Geeta Rao"));

        // iv_profile_view takes the profile photo through the camera. ivImage opens a dialog whose
        // Take Photo action takes a second picture, and that picture is stored as adharCard.
        add.findViewById(R.id.iv_profile_view).performClick();
        photo(add);
        click(add.findViewById(R.id.ivImage));
        Host.tap(Host.dialog(), "Take Photo");
        photo(add);
        submit(add);
        back(add, "Geeta Rao");
        JsonNode m = staff("Geeta Rao");
        assertEquals("9820013009", m.get("contact").asText());
        // Female is stored as gender 2, the work type left selected is designation 3, and flat
        // A-102 is stored as property 2.
        assertEquals("2", m.get("gender").asText());
        assertEquals(3, m.get("designationId").asInt());
        assertEquals("[2]", m.get("propertyIds").toString());
        assertEquals("904418273650", m.get("adharNo").asText());
        // No unique number was entered on the form, yet the stored record carries one of six
        // digits.
        assertTrue(m.get("uniqueNo").asText().matches("\\d{6}"));
        assertTrue(m.get("image").asText().startsWith("https://backend.example/files/"));
        assertTrue(m.get("adharCard").asText().startsWith("https://backend.example/files/"));
    }

    @Test
    public void uniqueNumberOpensTheRecordOrSaysNotInStaff() {
        // In Unique No mode, the keypad's digit buttons build the number, and Go looks it up.
        check(main.getWindow().getDecorView(), "Unique No");
        for (String digit : new String[] {"1", "2", "3", "4", "5", "6"}) {
            Host.tap(main, digit);
        }
        Host.tap(main, "Go");
        Host.waitFor(() -> "Not in staff".equals(Host.toast()));
        // An unknown number only shows a toast, and started finds no form intent.
        assertNull(started(main));

        for (int i = 0; i < 6; i++) {
            // btnclear is pressed once for each of the six digits entered before the next number
            // is typed.
            main.findViewById(R.id.btnclear).performClick();
        }
        for (char digit : "702684".toCharArray()) {
            Host.tap(main, String.valueOf(digit));
        }
        Host.tap(main, "Go");
        // The entry field empties once a known number opens its record, which marks that the form
        // was started.
        Host.waitFor(() -> ((EditText) main.findViewById(R.id.edtPhoneNumber)).length() == 0);
        Add_Staff_Activity edit = open(main);
        assertEquals("Lakshmi Bai", ((EditText) edit.findViewById(R.id.edt_name)).getText().toString());
        assertEquals("9820013004", ((EditText) edit.findViewById(R.id.edt_mobile)).getText().toString());
        assertEquals("Maid", ((Spinner) edit.findViewById(R.id.spinwork)).getSelectedItem());
        Host.waitFor(() -> "A-101-Rajesh Mehta, A-201-Neha Kapoor".equals(((TextView) edit.findViewById(R.id.text)).getText().toString()));
        // The record still has no photo, so a new one is taken before the changed mobile can be
        // saved.
        edit.findViewById(R.id.iv_edit_profile).performClick();
        photo(edit);
        ((EditText) edit.findViewById(R.id.edt_mobile)).setText("9820013044");
        submit(edit);
        Host.waitFor(edit::isFinishing);
        JsonNode m = staff("Lakshmi Bai");
        assertEquals("9820013044", m.get("contact").asText());
        // Saving through the lookup path keeps the personal flag and the flats [1,3].
        assertTrue(m.get("isPersonal").asBoolean());
        assertEquals("[1,3]", m.get("propertyIds").toString());
    }

    @Test
    public void formWithNoWorkTypesAsksForOne() {
        // Emptying the designations leaves the work spinner with nothing to select.
        Host.db().withArray("staffDesignations").removeAll();
        main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.btnAdd).performClick();
        Intent next = started(main);
        // open is not used here because it waits for a spinner selection that never comes; settle
        // is enough before the form is filled.
        controller.pause();
        Add_Staff_Activity add = Robolectric.buildActivity(Add_Staff_Activity.class, next).setup().get();
        Host.settle();
        ((EditText) add.findViewById(R.id.edt_name)).setText("Geeta Rao");
        check(add.getWindow().getDecorView(), "Female");
        ((EditText) add.findViewById(R.id.edt_mobile)).setText("9820013009");
        submit(add);
        // Name, gender and mobile all pass, so the missing work type is what stops the save.
        assertEquals("Please Select Work", Host.toast());
    }

    @Test
    public void workTypeIsAddedOnceUnderTheChosenKind() {
        main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(R.id.btnAdd).performClick();
        Add_Staff_Activity add = open(main);
        // A new work type is saved under the checked kind, so with Society checked it is stored
        // with isSocietyFixed true.
        check(add.getWindow().getDecorView(), "Society");
        add.findViewById(R.id.add).performClick();
        // Saving the dialog empty reports the missing name and keeps the dialog open for the next
        // attempt.
        Host.tap(Host.dialog(), "Save");
        assertEquals("Please Enter Work", Host.toast());
        ((EditText) Host.dialog().findViewById(R.id.edt_category_name)).setText("Gardener");
        Host.tap(Host.dialog(), "Save");
        Host.waitFor(() -> "Designation Added Succcessfully".equals(Host.toast()));
        Spinner work = add.findViewById(R.id.spinwork);
        // The spinner grows from two work types to three, with Gardener appended at position 2.
        Host.waitFor(() -> work.getCount() == 3);
        assertEquals("Gardener", work.getItemAtPosition(2));
        int stored = Host.db().withArray("staffDesignations").size();
        JsonNode d = Host.db().withArray("staffDesignations").get(stored - 1);
        assertEquals("Gardener", d.get("designation").asText());
        assertTrue(d.get("isSocietyFixed").asBoolean());

        // the same name again is refused by the server: the dialog closes with no message, nothing stored
        int toasts = ShadowToast.shownToastCount();
        click(add.findViewById(R.id.add));
        View dialog = Host.dialog();
        ((EditText) dialog.findViewById(R.id.edt_category_name)).setText("Gardener");
        Host.tap(dialog, "Save");
        // The server's refusal closes the dialog, so the wait ends once it is no longer shown.
        Host.waitFor(() -> !dialog.isShown());
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(stored, Host.db().withArray("staffDesignations").size());
    }
}
