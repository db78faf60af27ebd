/*
 * Drives the Community tab of the signed-in main screen under Robolectric against the test
 * backend, with one scenario per test: member directory, committee list and form, SMS, vehicles
 * and rules. Each test starts from signIn, then taps a tile by its text and waits for the fragment
 * in container_body to fill. Assertions read both the views and the backend's JSON store through
 * Host.db(), and several tests edit that store first to produce empty, refused or paged cases.
 * Activities the app starts are only recorded by Robolectric, so the tests read them from the
 * shadow's started-intent queue and, for the committee form, build them by hand from that intent.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.material.tabs.TabLayout;
import com.rallerel.esadmin.activity.Add_Comittee_Activity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.fragment.MembersListFragment;
import com.rallerel.esadmin.fragment.VehicleMenuFragment;
import com.rallerel.esadmin.model.BlockData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** J36-J41 and J49: the Community tab's directory, committee, SMS, vehicles and rules. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Kept as well as the activity so a test can pause and resume the main screen to simulate
     * coming back from another screen.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity main;

    /**
     * Tab index 1 is the Community tab. The constant-true waitFor gives queued work a turn before
     * any test taps a tile.
     */
    @Before
    public void signIn() {
        Host.backend();
        ctl = Host.signIn();
        main = ctl.get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Host.waitFor(() -> true);
    }

    /**
     * Looked up afresh on every call, so each tile tap is followed to the fragment that replaced
     * the previous one instead of holding a stale reference.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * Searches only inside the shown fragment's view, so callers first tap the tile that puts the
     * right fragment in place.
     */
    private <T extends View> T view(int id) {
        return shown().getView().findViewById(id);
    }

    /**
     * Each call consumes one recorded launch, so two calls in a row check two different intents.
     */
    private Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void memberDirectoryListsMembersPerFlatWithSearchCallAndChat() {
        Host.tap(main, "Member Directory");
        // Waits both for the fragment swap and for the adapter, because the list is only filled
        // once its data has loaded.
        Host.waitFor(() -> shown() instanceof MembersListFragment && ((ExpandableListView) view(R.id.lstmember)).getExpandableListAdapter() != null);
        ExpandableListView list = view(R.id.lstmember);
        // One group per flat in the seeded store; the first group's fields are joined below so a
        // single assertion shows every mismatch at once.
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        BlockData first = (BlockData) list.getExpandableListAdapter().getGroup(0);
        assertEquals("A-101 Rajesh Mehta Owner 2", first.getBlockNo() + " " + first.getOwnerName() + " " + first.getStrType() + " " + first.getLstMembers().size());

        ((EditText) view(R.id.ed_search)).setText("kapoor");
        // After "kapoor" is typed, the search narrows the list to the single flat whose member
        // matches.
        Host.tap(main, "Search");
        Host.waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        // The expanded child shows the member's name, type and the "B+" text for the match.
        assertTrue(Host.find(list, "Neha Kapoor") != null && Host.find(list, "Tenant") != null && Host.find(list, "B+") != null);
        Host.tap(list, "Call");
        assertEquals("tel:9820012001", started(main).getDataString());
        // Registers a package named com.whatsapp with the shadow package manager so the WhatsApp
        // action has an installed app to address.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(main.getPackageManager()).installPackage(whatsapp);
        Host.tap(list, "WhatsApp");
        assertEquals("919820012001@s.whatsapp.net", started(main).getStringExtra("jid"));
    }

    @Test
    public void memberDirectoryNeedsTheRightToView() {
        ((ObjectNode) Host.db().withArray("roleRights").get(0)).put("isView", false);
        // With isView cleared on the first role right, the tile shows a dialog instead of opening
        // the directory.
        Host.tap(main, "Member Directory");
        Host.waitFor(() -> Host.find(Host.dialog(), "Member directory not found") != null);
        Host.tap(Host.dialog(), "OK");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown() instanceof MembersListFragment);

        // With no role rights at all the outcome is a toast, not the dialog, so the two empty
        // cases take different paths.
        Host.db().withArray("roleRights").removeAll();
        Host.tap(main, "Member Directory");
        Host.waitFor(() -> "No Data Found".equals(Host.toast()));
    }

    @Test
    public void committeeListPagesAndOpensDetailsWithCallAndSms() {
        // Ten extra rows, ids 3 to 12, on top of the two seeded ones give 12 committee members in
        // all.
        for (int i = 3; i <= 12; i++) {
            Host.db().withArray("committee").addObject().put("id", i).put("societyId", 1).put("name", "Member " + i)
                    .put("contact", "98200300" + i).put("designationId", 3).put("propertyId", 2).put("isActive", true);
        }
        Host.tap(main, "Committee");
        ListView list = view(R.id.committeeMemList);
        // The first page holds 10 rows; the last two come only with the next page.
        Host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
        // Scrolls to the last loaded row and waits until the list cannot scroll further, then
        // calls the scroll listener with the idle state directly, because no real fling happens
        // here.
        list.setSelection(9);
        Host.waitFor(() -> !list.canScrollVertically(1));
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 10 from the first page plus 2 from the second make 12.
        Host.waitFor(() -> list.getAdapter().getCount() == 12);
        // Returns to the top so the first rows are laid out again and Host.find can see them.
        list.setSelection(0);
        Host.waitFor(() -> Host.find(list, "Sanjay Patel") != null);
        assertTrue(Host.find(list, "Secretary") != null && Host.find(list, "B-101") != null);

        // Tapping a row opens a details dialog whose call and message buttons use the same number
        // with the tel: and sms: schemes.
        Host.tap(list, "Sanjay Patel");
        View dialog = Host.dialog();
        assertTrue(Host.find(dialog, "Flat No. - B-101") != null && Host.find(dialog, "Mobile No. - 9820011005") != null);
        dialog.findViewById(R.id.btncall).performClick();
        assertEquals("tel:9820011005", started(main).getDataString());
        dialog.findViewById(R.id.btnmsg).performClick();
        assertEquals("sms:9820011005", started(main).getDataString());
        Host.tap(dialog, "Close");
    }

    /**
     * Waits for the two seeded rows before clicking the add button, then builds the form from the
     * recorded intent.
     */
    private Add_Comittee_Activity openAdd() {
        Host.tap(main, "Committee");
        Host.waitFor(() -> ((ListView) view(R.id.committeeMemList)).getAdapter().getCount() == 2);
        view(R.id.fabadd).performClick();
        Add_Comittee_Activity add = loaded(Robolectric.buildActivity(Add_Comittee_Activity.class, started(main)).setup().get());
        // More than 2 designations and more than 3 properties must be loaded so that
        // setSelection(2) and setSelection(3) in the tests land on real items.
        Host.waitFor(() -> ((Spinner) add.findViewById(R.id.spindesignation)).getCount() > 2
                && ((Spinner) add.findViewById(R.id.spinproperty)).getCount() > 3);
        return add;
    }

    /**
     * Returns only once the form's alert was never created or is no longer showing, so taps do not
     * land on a loading state.
     */
    private Add_Comittee_Activity loaded(Add_Comittee_Activity add) {
        Host.waitFor(() -> add.alert == null || !add.alert.isShowing());
        return add;
    }

    /**
     * Camera permissions are granted first so the edit-photo tap goes straight to the chooser; the
     * camera's answer is faked as a 16 by 16 bitmap in the "data" extra.
     */
    private void takePhoto(Add_Comittee_Activity add) {
        shadowOf(add.getApplication()).grantPermissions(add.PERMISSIONS_FOR_CAMERA);
        add.findViewById(R.id.iv_edit_profile).performClick();
        Host.waitFor(() -> Host.find(Host.dialog(), "Take Photo") != null);
        Host.tap(Host.dialog(), "Take Photo");
        ShadowActivity.IntentForResult camera = shadowOf(add).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        shadowOf(add).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    private void type(Activity a, String name, String mobile) {
        ((EditText) a.findViewById(R.id.edt_name)).setText(name);
        ((EditText) a.findViewById(R.id.edt_mobile)).setText(mobile);
    }

    @Test
    public void addedCommitteeMemberIsStoredWithPhotoAndListed() {
        Add_Comittee_Activity add = openAdd();
        // An 8-digit number is refused at once with a toast, before anything is sent, so no wait
        // is needed.
        type(add, "Meena Iyer", "98200110");
        Host.tap(add, "Submit");
        assertEquals("Please Enter 10 digit Mobile Number", Host.toast());
        type(add, "Meena Iyer", "9820011004");
        ((Spinner) add.findViewById(R.id.spindesignation)).setSelection(2);
        ((Spinner) add.findViewById(R.id.spinproperty)).setSelection(3);
        // Ticking the active box is what makes the stored row's isActive true.
        add.findViewById(R.id.chkactive).performClick();
        takePhoto(add);
        // a refused save (a stale token) says so and keeps the form open
        SessionManager session = new SessionManager(add);
        // The real token is kept so it can be restored after the refused attempt.
        String token = session.get_Token();
        session.set_Token("bearer stale");
        Host.tap(add, "Submit");
        // The stale token yields "Please try again", the form stays open and the store still holds
        // only the two seeded rows.
        Host.waitFor(() -> "Please try again".equals(Host.toast()));
        assertFalse(add.isFinishing());
        assertEquals(2, Host.db().withArray("committee").size());
        session.set_Token(token);
        Host.tap(add, "Submit");
        Host.waitFor(add::isFinishing);
        assertEquals("Successfully Added", Host.toast());
        // The new member is the third row, index 2. With the seeded data, spinner positions 2 and
        // 3 are stored as designationId 3 and propertyId 4.
        JsonNode row = Host.db().withArray("committee").get(2);
        assertEquals("Meena Iyer 9820011004 3 4 true", row.get("name").asText() + " " + row.get("contact").asText() + " "
                + row.get("designationId") + " " + row.get("propertyId") + " " + row.get("isActive"));
        // The photo is uploaded and the row keeps its backend files URL in img1.
        assertTrue(row.get("img1").asText().startsWith("https://backend.example/files/"));

        // back in the main screen, which opens on its home menu, the committee tile lists the new member
        ctl.pause().resume();
        // After resume the main screen is on its home menu, so the tab layout is awaited and the
        // Community tab selected again before the tile is tapped.
        Host.waitFor(() -> main.findViewById(R.id.tabLayout) != null);
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        Host.waitFor(() -> true);
        Host.tap(main, "Committee");
        ListView list = view(R.id.committeeMemList);
        // Three rows now, and the new one shows its designation and flat resolved from the stored
        // ids.
        Host.waitFor(() -> list.getAdapter().getCount() == 3);
        Host.waitFor(() -> Host.find(list, "Meena Iyer") != null);
        assertTrue(Host.find(list, "Treasurer") != null && Host.find(list, "A-202") != null);
    }

    @Test
    public void editedCommitteeMemberKeepsItsPhotoUnlessChanged() {
        Host.tap(main, "Committee");
        ListView list = view(R.id.committeeMemList);
        Host.waitFor(() -> Host.find(list, "Sanjay Patel") != null);
        // The edit button of the second laid-out row opens the form for the member stored at index
        // 1.
        list.getChildAt(1).findViewById(R.id.btnedit).performClick();
        Add_Comittee_Activity edit = loaded(Robolectric.buildActivity(Add_Comittee_Activity.class, started(main)).setup().get());
        Host.waitFor(() -> "Secretary".equals(((Spinner) edit.findViewById(R.id.spindesignation)).getSelectedItem())
                && ((Spinner) edit.findViewById(R.id.spinproperty)).getCount() > 3);
        // Only name and mobile change; no photo is taken, yet img1 below still holds a files URL.
        type(edit, "Sanjay K. Patel", "9820011009");
        Host.tap(edit, "Update");
        Host.waitFor(edit::isFinishing);
        assertEquals("Successfully Update", Host.toast());
        // designationId 2 and propertyId 5 come through unchanged from the original row.
        JsonNode row = Host.db().withArray("committee").get(1);
        assertEquals("Sanjay K. Patel 9820011009 2 5", row.get("name").asText() + " " + row.get("contact").asText() + " "
                + row.get("designationId") + " " + row.get("propertyId"));
        assertTrue(row.get("img1").asText().startsWith("https://backend.example/files/"));
    }

    @Test
    public void committeeFormRefusesMissingFieldsAndSendsNothing() {
        Add_Comittee_Activity add = openAdd();
        // Each empty field is reported in turn: name, then mobile, then photo, each as an
        // immediate toast.
        Host.tap(add, "Submit");
        assertEquals("Please Add Member Name", Host.toast());
        type(add, "Meena Iyer", "");
        Host.tap(add, "Submit");
        assertEquals("Please Enter Mobile Number", Host.toast());
        type(add, "Meena Iyer", "9820011004");
        Host.tap(add, "Submit");
        assertEquals("Please Add Profile Photo", Host.toast());

        // With no owners the property spinner offers no flat, so the flat check fails even after a
        // photo is taken. This form is built without an intent, as in add mode.
        Host.db().withArray("owners").removeAll();
        Add_Comittee_Activity noFlats = loaded(Robolectric.buildActivity(Add_Comittee_Activity.class).setup().get());
        // Only designations are awaited, because properties never fill here.
        Host.waitFor(() -> ((Spinner) noFlats.findViewById(R.id.spindesignation)).getCount() > 2);
        add = noFlats;
        type(add, "Meena Iyer", "9820011004");
        takePhoto(add);
        Host.tap(add, "Submit");
        assertEquals("Please Select Individual Flate", Host.toast());

        // Here no photo is taken, yet the designation message shows, so the designation check runs
        // before the photo check.
        Host.db().withArray("committeeDesignations").removeAll();
        add = loaded(Robolectric.buildActivity(Add_Comittee_Activity.class).setup().get());
        type(add, "Meena Iyer", "9820011004");
        Host.tap(add, "Submit");
        assertEquals("Please Select Designation", Host.toast());
        // None of the refused attempts wrote a committee row.
        assertEquals(2, Host.db().withArray("committee").size());
    }

    @Test
    public void addedDesignationIsOfferedAtOnce() {
        Add_Comittee_Activity add = openAdd();
        add.findViewById(R.id.add).performClick();
        // An empty designation name is refused before anything is sent.
        Host.tap(Host.dialog(), "Save");
        assertEquals("Please Enter Work", Host.toast());
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_category_name)).setText("Joint Secretary");
        Host.tap(Host.dialog(), "Save");
        Spinner spinner = add.findViewById(R.id.spindesignation);
        // The new designation becomes the fourth item, index 3, both in the spinner and in the
        // stored list, and its dialog closes.
        Host.waitFor(() -> spinner.getAdapter().getCount() == 4);
        assertEquals("Joint Secretary", spinner.getAdapter().getItem(3));
        assertFalse(add.dialog.isShowing());
        assertEquals("Joint Secretary", Host.db().withArray("committeeDesignations").get(3).get("name").asText());
    }

    /**
     * Opens the SMS tile and waits for all five group choices to load.
     */
    private Spinner smsForm() {
        Host.tap(main, "SMS");
        Spinner groups = view(R.id.spinner);
        Host.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 5);
        return groups;
    }

    @Test
    public void smsToPickedFlatsIsRecordedWithItsRecipients() {
        Spinner groups = smsForm();
        // Position 4 reveals the flat chooser.
        groups.setSelection(4);
        Host.waitFor(() -> Host.find(main.getWindow().getDecorView(), "Select Block Number") != null);
        // the flats arrive in the background: a user opening the chooser too early opens it again
        Host.waitFor(() -> {
            // Each round taps the chooser and succeeds once A-101 is listed; otherwise it
            // dismisses the early, empty dialog and tries again.
            Host.tap(main, "Select Block Number");
            if (Host.find(Host.dialog(), "A-101") != null) {
                return true;
            }
            ShadowDialog.getLatestDialog().dismiss();
            return false;
        });
        // Ticked flats are joined with commas into the text view after OK.
        Host.tap(Host.dialog(), "A-101");
        Host.tap(Host.dialog(), "B-102");
        Host.tap(Host.dialog(), "OK");
        assertEquals("A-101,B-102", ((TextView) view(R.id.text)).getText().toString());
        ((EditText) view(R.id.edtsms)).setText("Lift & pump maintenance on Friday, 9 to 11 am. #B+");
        // Only the toast tells that the send finished, so the store is read after it.
        Host.tap(main, "Send SMS");
        Host.waitFor(() -> "SMS Send Successfully".equals(Host.toast()));
        // The message is stored verbatim with its & # + characters. The two picked flats are
        // property ids 1 and 6 but give three numbers, so one flat can yield more than one
        // recipient.
        JsonNode sms = Host.db().withArray("smsMessages").get(0);
        assertEquals("Lift & pump maintenance on Friday, 9 to 11 am. #B+ [1,6] [\"9820011001\",\"9820011006\",\"9820012002\"]",
                sms.get("message").asText() + " " + sms.get("propertyIds") + " " + sms.get("recipients"));
        // After a successful send the message box is cleared and the group spinner goes back to
        // its first choice.
        assertEquals("", ((EditText) view(R.id.edtsms)).getText().toString());
        assertEquals(0, groups.getSelectedItemPosition());
    }

    @Test
    public void smsFormRefusesMissingInputAndShowsTheServersMessage() {
        Spinner groups = smsForm();
        groups.setSelection(4);
        Host.waitFor(() -> Host.find(main.getWindow().getDecorView(), "Select Block Number") != null);
        ((EditText) view(R.id.edtsms)).setText("Hello");
        // With the chooser shown but no flat ticked, the flat check fires even though a message is
        // typed.
        Host.tap(main, "Send SMS");
        assertEquals("Please Select Block Number", Host.toast());
        // Group 1 shows no chooser, so the empty message is what gets reported.
        groups.setSelection(1);
        Host.waitFor(() -> true);
        ((EditText) view(R.id.edtsms)).setText("");
        Host.tap(main, "Send SMS");
        assertEquals("Please Enter Message", Host.toast());

        // With tenants removed, group 2 resolves to nobody, the send reports no recipients and
        // nothing is recorded.
        Host.db().withArray("tenants").removeAll();
        groups.setSelection(2);
        Host.waitFor(() -> true);
        ((EditText) view(R.id.edtsms)).setText("Hello");
        Host.tap(main, "Send SMS");
        Host.waitFor(() -> "No recipients found.".equals(Host.toast()));
        assertEquals(0, Host.db().withArray("smsMessages").size());
    }

    @Test
    public void vehicleRegisterIsSortedByFlatSearchedAndCalled() {
        Host.tap(main, "Vehicle");
        RecyclerView rows = view(R.id.rv_vehicle_list);
        // The vehicle register loads four rows.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 4);
        StringBuilder order = new StringBuilder();
        // Reads the fragment's static vehicleDetails list directly to check that rows are ordered
        // by flat name.
        VehicleMenuFragment.vehicleDetails.forEach(v -> order.append(v.getPropertyName()).append(' ').append(v.getName()).append(';'));
        assertEquals("A-101 Rajesh Mehta;A-201 Neha Kapoor;A-202 Meena Iyer;B-102 Farhan Qureshi;", order.toString());

        ((EditText) view(R.id.ed_search_box)).setText("two");
        // Typing "two" filters the list to two rows; the holder is awaited before its views are
        // read.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        Host.waitFor(() -> rows.findViewHolderForAdapterPosition(0) != null);
        assertTrue(Host.find(rows, "B-102") != null && Host.find(rows, " - MH 46 CD 5678") != null);
        // The call button of the first filtered row dials that vehicle owner's number.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.call).performClick();
        assertEquals("tel:9820011004", started(main).getDataString());
    }

    @Test
    public void rulesShowTheSocietysHtml() {
        Host.tap(main, "Rules & Regulation");
        WebView web = view(R.id.webView);
        // The shadow records the last loadDataWithBaseURL call, so the page's HTML can be checked
        // without rendering it.
        Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<li>Quiet hours are 10 pm to 7 am.</li>"));
    }

    @Test
    public void rulesRenewAStaleTokenAndAskAgain() {
        // With a stale token the page still loads and the stored token changes, so the rules
        // request renews the token and asks again.
        SessionManager session = new SessionManager(main);
        session.set_Token("bearer stale");
        Host.tap(main, "Rules & Regulation");
        WebView web = view(R.id.webView);
        Host.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Quiet hours"));
        assertNotEquals("bearer stale", session.get_Token());
    }
}
