/*
 * Exercises the admin dashboard and the poll screens: the outbox and inbox tabs, creating a poll,
 * voting, seeing who voted, and the vote report as a PDF. Each test signs in through Host, then
 * edits the arrays of Host.db() directly to set or break server state before checking the screens
 * and the stored rows. Screens started from the main activity are built with Robolectric from the
 * intent it queued. loaded() treats the closing of the latest dialog as the end of a screen's
 * request, so it is called only after a screen has shown its progress dialog. Another admin is
 * signed in by building the login screen and a fresh main activity from the intent it starts.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieEntry;
import com.rallerel.esadmin.activity.AddPollActivity;
import com.rallerel.esadmin.activity.LoginActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.ViewPollActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.fragment.Dashboard_admin;
import com.rallerel.esadmin.fragment.MainMenuFragment;
import com.rallerel.esadmin.fragment.PollFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** J20 dashboard, J31 poll inbox and outbox, J32 create a poll, J33 results and voting, J34 vote report. */
@RunWith(RobolectricTestRunner.class)
public class PollsTest {
    /**
     * User id of the signed-in admin, checked against the createBy and userId fields of stored
     * rows.
     */
    static final String ADMIN = "7d3c9a52-4e1b-4f0a-9c6d-000000000101";
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void signIn() {
        Host.backend();
        controller = Host.signIn();
        main = controller.get();
    }

    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private String text(int id) {
        return ((TextView) shown().getView().findViewById(id)).getText().toString();
    }

    private boolean shows(String text) {
        return Host.find(main.getWindow().getDecorView(), text) != null;
    }

    /** Waits for the screen's request: its progress dialog closes. */
    private static void loaded() {
        // Only the latest dialog is checked, so a newer dialog such as a picker would change what
        // this waits for.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private void openPolls() {
        // The tap comes after the home fragment is shown, because the Poll item exists only on
        // that screen.
        Host.waitFor(() -> shown() instanceof MainMenuFragment);
        Host.tap(main, "Poll");
        loaded();
        assertTrue(shown() instanceof PollFragment);
    }

    /** Taps a button of the poll row showing this subject and opens the screen it starts. */
    private ViewPollActivity openRow(String subject, String button) {
        Host.waitFor(() -> shows(subject));
        // Searching inside the parent of the subject text finds the button of that row, not an
        // identically labelled button in another row.
        Host.tap((View) Host.find(main.getWindow().getDecorView(), subject).getParent(), button);
        // getNextStartedActivity removes the intent, so each call builds the screen from the
        // latest tap.
        ViewPollActivity poll = Robolectric.buildActivity(ViewPollActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        loaded();
        return poll;
    }

    private static List<PieEntry> slices(View chart) throws Exception {
        // Reads the chart's private data field by reflection and returns the entries of its one
        // data set.
        Field data = PieChart.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((PieData) data.get(chart)).getDataSet().getEntries();
    }

    @Test
    public void dashboardComputesItsFiguresAndRefreshes() throws Exception {
        // first the society alone, without the rows the other areas seed
        for (String rows : new String[]{"maintenanceDetails", "vouchers", "staff", "visitors", "vehicles", "ledgers", "complaints"}) {
            // putArray replaces each array with an empty one, so the first figures come from the
            // society's members alone.
            Host.db().putArray(rows);
        }
        Host.tap(main, "Dashboard");
        Host.waitFor(() -> shown() instanceof Dashboard_admin && !text(R.id.txtOwner).isEmpty());
        // Expected values in the same order as ids below.
        String[] people = {"8", "2", "19", "9", "7", "3", "0"};
        int[] ids = {R.id.txtOwner, R.id.txttenent, R.id.txtmember, R.id.txtmale, R.id.txtfemale, R.id.txtchild, R.id.txtVecent};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(people[i], text(ids[i]));
        }
        assertEquals("₹0.00", text(R.id.txttotalmamt));
        // With no dues the total is zero and the income card stays hidden.
        assertEquals(View.GONE, shown().getView().findViewById(R.id.cardincome).getVisibility());

        // what the other areas have stored since, shown on a pull to refresh
        ObjectNode db = Host.db();
        ArrayNode dues = db.putArray("maintenanceDetails");
        // The expected figures fit these rows: total 1300+1700+1300 = 4300, collected 1300+0+2000
        // = 3300, pending 1700 on the unpaid flat, advance 2000−1300 = 700, payable GST
        // 117+117+153+153 = 540.
        dues.addObject().put("propertyId", 1).put("amount", 1300).put("paid", 1300).put("cgst", 117).put("sgst", 117);
        dues.addObject().put("propertyId", 2).put("amount", 1700).put("paid", 0).put("cgst", 153).put("sgst", 153);
        dues.addObject().put("propertyId", 3).put("amount", 1300).put("paid", 2000);
        // The voucher taxes give GST received of 90+90 = 180, and 540−180 = 360 is the amount
        // shown as GST to pay.
        db.putArray("vouchers").addObject().put("cgst", "90").put("sgst", "90");
        db.putArray("staff").addObject().put("id", 1);
        db.putArray("visitors").addObject().put("visitorId", 1);
        db.withArray("visitors").addObject().put("visitorId", 2);
        db.putArray("vehicles").addObject().put("vehicleType", "Two Wheeler");
        db.withArray("vehicles").addObject().put("vehicleType", "Four Wheeler");
        ArrayNode ledgers = db.putArray("ledgers");
        ledgers.addObject().put("id", 1).put("ledgerName", "Cash in Hand").put("type", 2).put("balance", 12500);
        ledgers.addObject().put("id", 2).put("ledgerName", "HDFC Bank").put("type", 3).put("balance", 85000);
        ledgers.addObject().put("id", 3).put("ledgerName", "Electricity").put("expenseHead", 2).put("balance", 4200);
        ledgers.addObject().put("id", 4).put("ledgerName", "Housekeeping").put("expenseHead", 2).put("balance", 18000);
        db.putArray("complaintCategories").addObject().put("id", 1).put("name", "Plumbing");
        db.putArray("complaints").addObject().put("categoryId", 1);
        db.withArray("complaints").addObject().put("categoryId", 1);
        SwipeRefreshLayout swipe = shown().getView().findViewById(R.id.swipdashboard);
        // The refresh listener is read by reflection and called directly, with no swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The total leaves zero only once the refreshed data has been applied.
        Host.waitFor(() -> !text(R.id.txttotalmamt).equals("₹0.00"));
        String[] money = {"₹4,300.00", "₹3,300.00", "₹1,700.00", "₹700.00", "₹540.00", "₹180.00", "₹360.00"};
        ids = new int[]{R.id.txttotalmamt, R.id.txtcollectamt, R.id.txtpendingamt, R.id.txtadvanceamt, R.id.txtpayableGstamt,
                R.id.txtgstrcvamt, R.id.txtpay};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(money[i], text(ids[i]));
        }
        assertEquals("1", text(R.id.txttotalstaff));
        assertEquals("2", text(R.id.txtvisitor));
        assertEquals("1", text(R.id.txttwowheel));
        assertEquals("1", text(R.id.txtFourwheel));
        List<PieEntry> expenses = slices(shown().getView().findViewById(R.id.chart1));
        // Entry 1 of the expense chart is the second expense-head ledger, at its balance of 18000.
        assertEquals("Housekeeping", expenses.get(1).getLabel());
        assertEquals(18000f, expenses.get(1).getValue(), 0);
        List<PieEntry> complaints = slices(shown().getView().findViewById(R.id.chart2));
        // Both complaints share one category, so the chart has a single slice worth 2.
        assertEquals(1, complaints.size());
        assertEquals("Plumbing", complaints.get(0).getLabel());
        assertEquals(2f, complaints.get(0).getValue(), 0);
        // cash before bank in the balance grid
        RecyclerView grid = shown().getView().findViewById(R.id.recyclerbank);
        // The grid holds two rows, the ledgers of types 2 and 3; the expense-head ledgers do not
        // appear in it.
        Host.waitFor(() -> grid.getChildCount() == 2);
        assertEquals("Cash in Hand", ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString());
        assertEquals("₹85,000.00", ((TextView) grid.getChildAt(1).findViewById(R.id.txtbankamt)).getText().toString());
    }

    @Test
    public void pushOpensMyPollsAndTheInboxHoldsOthers() {
        // A new intent whose data extra is POLL plays the part of a poll push and opens the screen
        // on its own-polls tab.
        controller.newIntent(new Intent().putExtra("data", "POLL"));
        loaded();
        assertTrue(shown() instanceof PollFragment);
        assertTrue(shows("Should we install solar panels on the terrace?"));
        assertTrue(shows(" - Owners"));
        assertTrue(shows("View"));
        assertTrue(shows("Download"));
        // Polls by other people stay out of the outbox.
        assertNull(Host.find(main.getWindow().getDecorView(), "Repaint the building exterior this year?"));
        Host.tap(main, "Inbox");
        loaded();
        assertTrue(shows("Repaint the building exterior this year?"));
        assertTrue(shows("Where should the Diwali get-together be held?"));
        assertTrue(shows(" - Priya Shah"));
        assertTrue(shows("Vote"));
        assertNull(Host.find(main.getWindow().getDecorView(), "Should we install solar panels on the terrace?"));
        assertNull(Host.find(main.getWindow().getDecorView(), "Download"));
        // After this removal the outbox has no rows left, so reloading it shows the empty toast.
        Host.db().withArray("polls").remove(1);
        Host.tap(main, "Outbox");
        loaded();
        assertEquals("No Data Found!!!", Host.toast());
    }

    @Test
    public void aResumeReloadsTheChosenTabAndAFailedLoadLeavesNoRows() {
        openPolls();
        Host.tap(main, "Inbox");
        loaded();
        // the next day's sign-in is refused (the password was changed elsewhere), so the screen stays and reloads its tab
        SessionManager session = new SessionManager(main);
        // An old login date and a changed password make the resume try a fresh sign-in, which the
        // server refuses.
        session.set_logindate("01/01/2000");
        session.set_login_pass("changed");
        controller.pause().resume();
        Host.waitFor(() -> "Invalid Grant".equals(Host.toast()));
        // settle lets the reload of the chosen tab finish before the rows are checked.
        Host.settle();
        assertTrue(shown() instanceof PollFragment);
        assertTrue(shows("Repaint the building exterior this year?"));
        assertNull(Host.find(main.getWindow().getDecorView(), "Should we install solar panels on the terrace?"));
        // a list the server refuses shows none of the old rows
        session.set_Token("bearer stale");
        Host.tap(main, "Outbox");
        Host.waitFor(() -> "Please try again".equals(Host.toast()));
        Host.settle();
        assertNull(Host.find(main.getWindow().getDecorView(), "Repaint the building exterior this year?"));
    }

    @Test
    public void createdPollShowsInMyOutboxAndInAnotherAdminsInbox() {
        openPolls();
        shown().getView().findViewById(R.id.btn_add_poll).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddPollActivity.class.getName(), intent.getComponent().getClassName());
        AddPollActivity add = Robolectric.buildActivity(AddPollActivity.class, intent).setup().get();
        ((TextView) add.findViewById(R.id.edt_subject)).setText("Allow pets in the garden?");
        // Option fields are the children of this layout; one filled option is refused.
        LinearLayout options = add.findViewById(R.id.ll_options);
        ((TextView) options.getChildAt(0)).setText("Yes");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Enter At Least Two Options", Host.toast());
        ((TextView) options.getChildAt(1)).setText("No");
        // Add Option appends a third field at index 2.
        Host.tap(add, "Add Option");
        ((TextView) options.getChildAt(2)).setText("Neutral");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("Please Select End Date", Host.toast());
        // The refused saves stored no poll.
        assertEquals(3, Host.db().withArray("polls").size());
        add.findViewById(R.id.edt_select_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months run from 0 to 11, so 11 is the twelfth month; the stored end time is
        // the last second of the picked day.
        picker.updateDate(2030, 11, 31);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitFor(() -> true);
        add.findViewById(R.id.btn_save).performClick();
        Host.waitFor(add::isFinishing);
        assertEquals("Poll Created Successfully.", Host.toast());
        // Index 3 is the poll appended after the three stored before.
        JsonNode poll = Host.db().withArray("polls").get(3);
        assertEquals("Allow pets in the garden?", poll.get("subject").asText());
        assertEquals("2030-12-31T23:59:59", poll.get("endDate").asText());
        assertEquals(ADMIN, poll.get("createBy").asText());
        assertEquals("All Members", poll.get("to").asText());
        assertEquals(12, Host.db().withArray("pollOptions").size());
        // back in the app (which returns home), the outbox shows it
        controller.pause().resume();
        openPolls();
        assertTrue(shows("Allow pets in the garden?"));

        // another admin of the society signs in and finds it in the inbox
        main.onDrawerItemSelected(null, 9);
        Host.waitFor(main::isFinishing);
        // A second user with role 1 in the same society, stored only after the sign-out.
        Host.db().withArray("users").addObject().put("id", 2).put("userId", "7d3c9a52-4e1b-4f0a-9c6d-000000000102")
                .put("username", "priya").put("password", "priya@123").put("fullName", "Priya Shah").put("roleId", 1)
                .put("userType", "0").put("societyId", 1).put("ownerId", 2).putArray("devices");
        // the logout forgot the language; the other admin picks English too
        new SessionManager(main).set_Language("en");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.edt_username)).setText("priya");
        ((TextView) login.findViewById(R.id.edt_password)).setText("priya@123");
        login.findViewById(R.id.btnLogin).performClick();
        Host.waitFor(login::isFinishing);
        // main now points to the new activity, while controller still holds the one that was
        // finished.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        openPolls();
        Host.tap(main, "Inbox");
        loaded();
        assertTrue(shows("Allow pets in the garden?"));
        // The inbox row shows the creating admin's name after the dash.
        assertTrue(shows(" - Rajesh Mehta"));
    }

    @Test
    public void aVoteIsCastOnceAndOnlyUntilTheEndDate() {
        openPolls();
        Host.tap(main, "Inbox");
        loaded();
        ViewPollActivity poll = openRow("Repaint the building exterior this year?", "Vote");
        RecyclerView answers = poll.findViewById(R.id.pollanswers);
        Host.waitFor(() -> answers.getChildCount() == 3);
        TextView vote = poll.findViewById(R.id.btn_vote);
        assertEquals("Vote", vote.getText().toString());
        // Voting with no option chosen is refused.
        vote.performClick();
        assertEquals("Please select your cast vote", Host.toast());
        // Choosing the second option is stored as option 8 of poll 3.
        answers.getChildAt(1).findViewById(R.id.btn_view_count1).performClick();
        vote.performClick();
        Host.waitFor(poll::isFinishing);
        assertEquals("Thank you for Voting!!!", Host.toast());
        // Index 6 is the seventh vote row, the one this vote appended.
        JsonNode cast = Host.db().withArray("pollVotes").get(6);
        assertEquals(3, cast.get("pollId").asInt());
        assertEquals(8, cast.get("optionId").asInt());
        assertEquals(ADMIN, cast.get("userId").asText());

        // back in the app the poll refuses a second vote
        controller.pause().resume();
        openPolls();
        Host.tap(main, "Inbox");
        loaded();
        poll = openRow("Repaint the building exterior this year?", "Vote");
        // Opening the same poll again says it was already voted on, and the button only goes back.
        assertEquals("Already Voted by you", Host.toast());
        assertEquals("Back", ((TextView) poll.findViewById(R.id.btn_vote)).getText().toString());
        // a poll past its end date takes no vote
        poll = openRow("Where should the Diwali get-together be held?", "Vote");
        assertEquals("Back", ((TextView) poll.findViewById(R.id.btn_vote)).getText().toString());
        poll.findViewById(R.id.btn_vote).performClick();
        // On a closed poll the button just closes the screen and stores no vote, so the count
        // stays at seven.
        assertTrue(poll.isFinishing());
        assertEquals(7, Host.db().withArray("pollVotes").size());
    }

    @Test
    public void myPollShowsCountsPerOptionAndWhoVoted() {
        openPolls();
        ViewPollActivity poll = openRow("Should we install solar panels on the terrace?", "View");
        // The counts per option appear as plain texts, and tapping a count opens the dialog of its
        // voters.
        Host.waitFor(() -> Host.find(poll.getWindow().getDecorView(), "2") != null);
        assertNotNull(Host.find(poll.getWindow().getDecorView(), "1"));
        Host.tap(poll, "2");
        View voters = Host.dialog();
        // The voters dialog is expected to span the full width of the poll screen.
        assertEquals(poll.getWindow().getDecorView().getWidth(), voters.getWidth());
        assertNotNull(Host.find(voters, "Priya Shah"));
        assertNotNull(Host.find(voters, "A-102"));
        assertNotNull(Host.find(voters, "Vikram Desai"));
        voters.findViewById(R.id.imgcancel).performClick();
        // An option with no votes shows a toast instead of a dialog.
        Host.tap(poll, "0");
        assertEquals("No Data ", Host.toast());
    }

    @Test
    public void voteReportIsAPdfOpenedInAViewer() throws Exception {
        openPolls();
        Host.tap(main, "Download");
        loaded();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        String pdf = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "EasySociety/2.pdf").toPath()),
                StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF-1.4"));
        assertTrue(pdf.endsWith("%%EOF\n"));
        assertTrue(pdf.contains("(Question: Should we install solar panels on the terrace?)"));
        // PDF literal strings escape parentheses with a backslash, written twice in Java source.
        assertTrue(pdf.contains("(Yes - 2 vote\\(s\\))"));
        assertTrue(pdf.contains("(    Priya Shah \\(A-102\\))"));
        // a poll the server no longer holds
        Host.db().withArray("polls").remove(1);
        Host.tap(main, "Download");
        loaded();
        assertEquals("Error ", Host.toast());
    }
}
