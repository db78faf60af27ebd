/*
 * Drives the maintenance screens of a signed-in MainActivity and checks both what they show and
 * what the backend stored. Each screen is reached through the Maintenance tab and one of its
 * tiles, and shown() reads the fragment in container_body again after each step of navigation.
 * Helpers wrap widget steps: pick sets a date through the picker dialog, select sets a spinner
 * without animation, set writes a text field, and drag plays a slow touch gesture. Results are
 * read from the JSON arrays in Host.db. Several tests index seeded rows directly, so they depend
 * on the order and sizes of the seed data.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.PaymentDetailsActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.fragment.AddMaintenanceFragment;
import com.rallerel.esadmin.fragment.PaymentDetailsFragment;
import com.rallerel.esadmin.fragment.PendingMaintenanceMenuFragment;
import com.rallerel.esadmin.fragment.ViewMaintenanceBillList;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J59-J63 and J75: maintenance bills, pending dues, reminders and payments. */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {
    /**
     * Signed-in activity that the helpers share; a new one is created before every test.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        // The backend is prepared before each sign-in. The size checks below, such as two bill
        // masters and ten bill details, count from the state it sets up.
        Host.backend();
        main = Host.signIn().get();
    }

    /**
     * Selects tab index 2, taps the tile with this text, and waits until the container holds the
     * wanted fragment and that fragment has a view. Callers search that view, so returning before
     * it exists would fail them.
     */
    private View open(String tile, Class<? extends Fragment> screen) {
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        Host.tap(main, tile);
        Host.waitFor(() -> screen.isInstance(shown()) && shown().getView() != null);
        return shown().getView();
    }

    /**
     * Read again on each call, because navigation replaces the fragment in the container.
     */
    private Fragment shown() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /**
     * The named collection in Host.db. Tests read it and also add or remove rows directly.
     */
    private static ArrayNode db(String collection) {
        return Host.db().withArray(collection);
    }

    /**
     * Reads a TextView's text as a String; the cast throws if the id belongs to another kind of
     * view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Sets a DateMonthYearPicker opened by tapping the field, and confirms it. */
    private static void pick(View field, int year, int month, int day) {
        field.performClick();
        // The condition is already true, so this only gives the click's work a pass before the
        // dialog is read.
        Host.waitFor(() -> true);
        // The DatePicker takes zero-based months, hence month - 1 below. For example, pick(field,
        // 2024, 5, 1) sets 1 May 2024.
        View picker = Host.dialog();
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(year, month - 1, day);
        // The confirm button is found by its label, so the dialog must show a button reading OK.
        Host.tap(picker, "OK");
    }

    /**
     * Positions count from zero in adapter order. For example, select(pay, R.id.spinpaytype, 1)
     * picks the second entry.
     */
    private static void select(View root, int spinner, int position) {
        // as a pick from the list does: the selection is reported once the spinner lays out
        ((Spinner) root.findViewById(spinner)).setSelection(position, false);
        Host.waitFor(() -> true);
    }

    /**
     * setText fires any TextWatcher on the field, and the search test relies on this: the list
     * filters as soon as edtsearch changes, with no wait.
     */
    private static void set(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** A finger drawn from one height to another and lifted after a rest, so nothing flings. */
    private static void drag(View view, int from, int to) {
        // All events share t as their down time, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        // Eleven events, 100 ms apart. At i = 0 the action is 0, which is ACTION_DOWN; the others
        // are moves, each a tenth further. drag(rows, 300, 100) passes y = 300, 280, 260 and so on
        // down to 100, with x fixed at 100.
        for (int i = 0; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, i == 0 ? 0 : MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 10, 0));
        }
        // The lift comes at 2000 ms, a full second after the last move at 1000 ms, so the finger
        // is at rest when lifted.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, to, 0));
        Host.waitFor(() -> true);
    }

    @Test
    public void billListIsPagedSearchedAndRefreshed() throws Exception {
        // Ten copies of the first seeded bill, with ids 3 to 12, give 12 bills: the seed's two
        // plus ten. That is more than one page of 10.
        ObjectNode seed = (ObjectNode) db("maintenanceMasters").get(0);
        for (int i = 3; i <= 12; i++) {
            db("maintenanceMasters").add(seed.deepCopy().put("id", i).put("name", "Water Charges " + i));
        }
        View list = open("Maintenance Bill", ViewMaintenanceBillList.class);
        RecyclerView rows = list.findViewById(R.id.recyclemaintenance);
        // The first page holds 10 rows.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        // newest first, the rest comes when the list rests at its end
        rows.scrollToPosition(9);
        Host.waitFor(() -> !rows.canScrollVertically(1));
        drag(rows, 300, 100);
        // The first page of 10 plus the remaining 2.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 12);
        rows.scrollToPosition(11);
        // Off-screen rows are not bound, so the list is scrolled to its last row before this
        // seeded bill is searched for.
        Host.waitFor(() -> Host.find(list, "Maintenance Apr-Jun 2024") != null);
        // The name's parent is the row view, which holds the other fields read below.
        View row = (View) Host.find(list, "Maintenance Apr-Jun 2024").getParent();
        // The amount is shown with the rupee sign and digit grouping; the dates are shown as
        // day/month/year.
        assertEquals("₹4,500.00", text(row, R.id.txtamount));
        assertEquals("Quarterly", text(row, R.id.txtduration));
        assertEquals("01/04/2024", text(row, R.id.txtfromdate));
        assertEquals("15/04/2024", text(row, R.id.txttodate));

        set(list, R.id.edtsearch, "club");
        // One of the twelve bills matches "club"; clearing the text brings back all twelve.
        assertEquals(1, rows.getAdapter().getItemCount());
        set(list, R.id.edtsearch, "");
        assertEquals(12, rows.getAdapter().getItemCount());

        // pull to refresh starts again from the first page, which now holds a new bill
        db("maintenanceMasters").add(seed.deepCopy().put("id", 13).put("name", "Lift Repair Fund"));
        rows.scrollToPosition(0);
        // The pull is taken only once the list is at its top.
        Host.waitFor(() -> !rows.canScrollVertically(-1));
        SwipeRefreshLayout swipe = list.findViewById(R.id.simpleSwipeRefreshLayout);
        // A long downward pull, from 100 to 1000, puts the layout into its refreshing state.
        drag(swipe, 100, 1000);
        assertTrue(swipe.isRefreshing());
        // the gesture hands over to the listener when its spinner animation ends, which needs drawing
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.waitFor(() -> Host.find(list, "Lift Repair Fund") != null);
        // After the refresh only the first page of 10 is loaded again, out of 13 bills.
        assertEquals(10, rows.getAdapter().getItemCount());
    }

    private View addForm() {
        // The add button on the bill list opens the bill form.
        open("Maintenance Bill", ViewMaintenanceBillList.class).findViewById(R.id.btnadd_maintenanve).performClick();
        Host.waitFor(() -> shown() instanceof AddMaintenanceFragment && shown().getView() != null);
        return shown().getView();
    }

    private static CheckBox box(GridView grid, String flat) {
        // Flat cells may fill in later, so the label is awaited; its parent is the cell, which
        // holds the checkbox.
        Host.waitFor(() -> Host.find(grid, flat) != null);
        return ((View) Host.find(grid, flat).getParent()).findViewById(R.id.checkb);
    }

    private static JsonNode last(String collection) {
        // The row added most recently. On an empty collection the index is -1, and Jackson's
        // ArrayNode.get returns null for an index out of range.
        return db(collection).get(db(collection).size() - 1);
    }

    @Test
    public void newBillRaisesTheDuesOfTheChosenFlats() {
        View form = addForm();
        set(form, R.id.edtName, "Sinking Fund 2024-25");
        set(form, R.id.edtamount, "3");
        // Start date 1 May 2024, due date 15 May 2024.
        pick(form.findViewById(R.id.edt_start_date), 2024, 5, 1);
        pick(form.findViewById(R.id.edt_due_date), 2024, 5, 15);
        select(form, R.id.spinDurationtype, 4);
        // Ticking area-wise makes the amount of 3 a rate per square foot, as the worked totals
        // below show.
        form.findViewById(R.id.areacheck).performClick();
        form.findViewById(R.id.gstcheck).performClick();
        select(form, R.id.spincgsttype, 3);
        select(form, R.id.spinigsttype, 1);
        form.findViewById(R.id.discountcheck).performClick();
        set(form, R.id.edt_discount_amount, "100");
        pick(form.findViewById(R.id.edt_discount_date), 2024, 5, 10);
        form.findViewById(R.id.penaltycheck).performClick();
        form.findViewById(R.id.checkPmonth).performClick();
        set(form, R.id.edt_penalty_amount, "50");
        pick(form.findViewById(R.id.edt_penalty_date), 2024, 5, 15);
        // Note types load from the backend. All three must be there before position 2 is picked,
        // and its text then fills edtnote.
        Host.waitFor(() -> ((Spinner) form.findViewById(R.id.spinnotetype)).getCount() == 3);
        select(form, R.id.spinnotetype, 2);
        assertEquals("Payments after the due date attract a penalty.", text(form, R.id.edtnote));
        form.findViewById(R.id.smscheck).performClick();
        // SMS templates load in the same way; picking position 1 sets the smsBody checked below.
        Host.waitFor(() -> ((Spinner) form.findViewById(R.id.spinsmstype)).getCount() == 2);
        select(form, R.id.spinsmstype, 1);
        // Individual: every flat, none chosen yet
        select(form, R.id.spintype, 4);
        GridView flats = form.findViewById(R.id.gridView_Pending);
        // B-101 and B-102 are property ids 5 and 6, as selBlocks [5,6] below confirms.
        box(flats, "B-101").performClick();
        box(flats, "B-102").performClick();
        Host.tap(form, "Save");
        // The toast counts the flats that were checked.
        Host.waitFor(() -> "Maintenance bill created for 2 flats".equals(Host.toast()));
        // After saving, the form returns to the bill list, which shows the new bill.
        Host.waitFor(() -> shown() instanceof ViewMaintenanceBillList && Host.find(shown().getView(), "Sinking Fund 2024-25") != null);

        JsonNode bill = last("maintenanceMasters");
        assertEquals("[5,6]", bill.path("selBlocks").toString());
        // A picked date is stored at midnight in ISO form.
        assertEquals("2024-05-15T00:00:00", bill.path("penaltyDate").asText());
        assertTrue(bill.path("areawise").asBoolean() && bill.path("isPenaltyPerMonth").asBoolean());
        assertEquals(2, bill.path("noteId").asInt());
        assertEquals("Dear member, your maintenance is overdue. Kindly pay at the earliest to avoid penalty.", bill.path("smsBody").asText());
        // 3 a sq ft on 650 and 850 sq ft, with 9% CGST, 9% SGST and 5% IGST
        JsonNode b101 = db("maintenanceDetails").get(10), b102 = last("maintenanceDetails");
        assertEquals(5, b101.path("propertyId").asInt());
        // 3 × 650 = 1950. Taxes of 9 + 9 + 5 = 23% add 448.5, giving 2398.5.
        assertEquals(2398.5, b101.path("amount").asDouble(), 0.001);
        assertEquals(6, b102.path("propertyId").asInt());
        // 3 × 850 = 2550, and adding 23% (586.5) gives 3136.5.
        assertEquals(3136.5, b102.path("dueAmount").asDouble(), 0.001);
    }

    private static void save(View form, String message) {
        // The toast is read with no wait, because a refusal is shown without a request.
        Host.tap(form, "Save");
        assertEquals(message, Host.toast());
    }

    @Test
    public void billFormNamesTheFirstMissingFieldAndSendsNothing() {
        View form = addForm();
        // Each Save names only the first field still missing. Filling that field moves the refusal
        // on to the next one in the form's order.
        save(form, "Please Enter Name ");
        set(form, R.id.edtName, "Water Charges");
        save(form, "Please Enter Amount ");
        set(form, R.id.edtamount, "500");
        set(form, R.id.edt_maintenancetype, "");
        save(form, "Please Enter Type");
        set(form, R.id.edt_maintenancetype, "1");
        save(form, "Please Select Start Date");
        set(form, R.id.edt_start_date, "01/06/2024");
        save(form, "Please Select Due Date");
        set(form, R.id.edt_due_date, "10/06/2024");
        // Ticking discount makes its amount and date required. Penalty and interest below work the
        // same way.
        form.findViewById(R.id.discountcheck).performClick();
        save(form, "Please Add Discount Amount");
        set(form, R.id.edt_discount_amount, "50");
        save(form, "Please Select Discount Date");
        set(form, R.id.edt_discount_date, "05/06/2024");
        form.findViewById(R.id.penaltycheck).performClick();
        save(form, "Please Add Penalty Amount");
        set(form, R.id.edt_penalty_amount, "20");
        save(form, "Please Select Penalty Date");
        set(form, R.id.edt_penalty_date, "10/06/2024");
        form.findViewById(R.id.interestcheck).performClick();
        save(form, "Please Add Interest Rate");
        set(form, R.id.edt_interest_rate, "18");
        save(form, "Please Select Interest Date");
        set(form, R.id.edt_interest_date, "30/06/2024");
        save(form, "Please Select Duration Type");
        select(form, R.id.spinDurationtype, 1);
        // Ticking GST makes the CGST and IGST choices required.
        form.findViewById(R.id.gstcheck).performClick();
        save(form, "Please Select CGST");
        select(form, R.id.spincgsttype, 1);
        save(form, "Please Select IGST");
        select(form, R.id.spinigsttype, 1);
        form.findViewById(R.id.smscheck).performClick();
        // The templates are awaited before edtMsg is cleared, so Save sees the empty text.
        Host.waitFor(() -> ((Spinner) form.findViewById(R.id.spinsmstype)).getCount() == 2);
        set(form, R.id.edtMsg, "");
        save(form, "Please Enter SMS Text");
        set(form, R.id.edtMsg, "Water charges are due");
        save(form, "Please Select Applicable To");
        // Still the seed's counts, so no refused save reached the backend.
        assertEquals(2, db("maintenanceMasters").size());
        assertEquals(10, db("maintenanceDetails").size());
    }

    @Test
    public void aBillOpensFilledAndReadOnly() {
        View list = open("Maintenance Bill", ViewMaintenanceBillList.class);
        Host.waitFor(() -> Host.find(list, "Maintenance Apr-Jun 2024") != null);
        // the first row, while the last one bound holds other dates
        Host.tap(list, "Clubhouse Charges 2024");
        Host.waitFor(() -> shown() instanceof AddMaintenanceFragment && shown().getView() != null);
        View form = shown().getView();
        assertEquals("Clubhouse Charges 2024", text(form, R.id.edtName));
        assertEquals("1200", text(form, R.id.edtamount));
        assertEquals("01/01/2024", text(form, R.id.edt_start_date));
        assertEquals("31/01/2024", text(form, R.id.edt_due_date));
        // The saved duration and applicable-to are restored as spinner positions.
        assertEquals(4, ((Spinner) form.findViewById(R.id.spinDurationtype)).getSelectedItemPosition());
        Spinner applicable = form.findViewById(R.id.spintype);
        assertEquals(2, applicable.getSelectedItemPosition());
        // An opened bill cannot change who it applies to, and its save button is hidden.
        assertFalse(applicable.isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.btnmsave).getVisibility());
        assertTrue(((CheckBox) form.findViewById(R.id.smscheck)).isChecked());
        Host.waitFor(() -> ((Spinner) form.findViewById(R.id.spinsmstype)).getCount() == 2);
        assertEquals("Clubhouse charges for 2024 are due by 31 January.", text(form, R.id.edtMsg));
        assertEquals("Payments after the due date attract a penalty.", text(form, R.id.edtnote));
        assertFalse(form.findViewById(R.id.edtnote).isEnabled());
        // the owners' flats, the billed ones checked
        GridView flats = form.findViewById(R.id.gridView_Pending);
        // The owners' eight flats make up the grid.
        Host.waitFor(() -> flats.getChildCount() == 8);
        assertTrue(box(flats, "A-102").isChecked());
        assertFalse(box(flats, "A-201").isChecked());
    }

    private GridView pendingGrid() {
        // The tile opens the pending-dues grid; its eight cells must be laid out before callers
        // search them.
        GridView cells = open("Pending Maintenance", PendingMaintenanceMenuFragment.class).findViewById(R.id.gridView_Pending);
        Host.waitFor(() -> cells.getChildCount() == 8);
        return cells;
    }

    private void assertCell(GridView cells, String flat, String balance, int colour) {
        // The label's parent is the cell, whose background tint shows the state of the balance.
        View cell = (View) Host.find(cells, flat).getParent();
        assertEquals(balance, text(cell, R.id.tvMAmt1));
        // The expected colour is resolved from the resource through the activity.
        assertEquals(main.getColor(colour), cell.getBackgroundTintList().getDefaultColor());
    }

    private void confirmReminder(View screen, int reminders) {
        // The confirmation dialog must show before Yes is tapped. The count checked afterwards is
        // the total of all reminders stored so far.
        Host.tap(screen, "Send Reminder");
        assertTrue(Host.find(Host.dialog(), "Are you sure you want to send reminder?") != null);
        Host.tap(Host.dialog(), "Yes");
        Host.waitFor(() -> "Pending Maintainance Reminder has been sent successfully".equals(Host.toast()));
        assertEquals(reminders, db("reminders").size());
    }

    @Test
    public void pendingGridTintsFlatsAndSendsReminders() {
        GridView cells = pendingGrid();
        // The tint follows the balance: zero is light sky, money owed is red, and a credit (a
        // negative balance) is green.
        assertCell(cells, "A-101", "0.00", R.color.light_sky);
        assertCell(cells, "A-102", "5916.00", R.color.red);
        assertCell(cells, "B-202", "-500.00", R.color.green);
        // Tapping a cell opens the dues dialog for that flat.
        Host.tap(cells, "A-102");
        View dues = Host.dialog();
        assertEquals("Amount : 5916.00", text(dues, R.id.txt_flat));
        dues.findViewById(R.id.dialogButtonreminder).performClick();
        Host.waitFor(() -> "Pending Maintainance Reminder has been sent to A-102 property".equals(Host.toast()));
        // A-102 is property id 2, and the stored amount matches the balance shown.
        assertEquals(2, last("reminders").path("propertyId").asInt());
        assertEquals(5916.0, last("reminders").path("amount").asDouble(), 0.001);

        View screen = shown().getView();
        // the tenants of flats with dues: A-201 and B-102
        select(screen, R.id.spinner, 2);
        // From 1 reminder to 3: one for each of the two tenants.
        confirmReminder(screen, 3);
        assertEquals(3, last("reminders").path("type").asInt());
        assertEquals("Amit Verma", last("reminders").path("name").asText());

        // Position 3 needs flats picked; without them, sending is refused.
        select(screen, R.id.spinner, 3);
        Host.tap(screen, "Send Reminder");
        assertEquals("Please Select Individual Block", Host.toast());
        Host.tap(screen, "Select Block Number");
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog flats = (AlertDialog) ShadowDialog.getLatestDialog();
        // List positions 0 and 5 are A-101 and B-102, as the joined text below shows.
        flats.getListView().setItemChecked(0, true);
        flats.getListView().setItemChecked(5, true);
        Host.tap(Host.dialog(), "OK");
        assertEquals("A-101,B-102", text(screen, R.id.text));
        // A-101 owes nothing, so only B-102 hears
        confirmReminder(screen, 4);
        // The total reaches 4, and the new reminder is for property 6, which is B-102.
        assertEquals(6, last("reminders").path("propertyId").asInt());
    }

    @Test
    public void pendingDuesRefuseAStaleTokenAndASettledFlat() {
        // The stored token is kept so it can be put back after the stale one is tried.
        SessionManager session = new SessionManager(main);
        String token = session.get_Token();
        // With this token the screen answers with the authorisation dialog and not with the grid.
        session.set_Token("bearer stale");
        open("Pending Maintenance", PendingMaintenanceMenuFragment.class);
        Host.waitFor(() -> Host.find(Host.dialog(), "You Are Not Authorize For This Action") != null);
        Host.tap(Host.dialog(), "Ok");

        // With the real token back, the grid loads as in the other tests.
        session.set_Token(token);
        GridView cells = pendingGrid();
        Host.tap(cells, "A-101");
        Host.dialog().findViewById(R.id.dialogButtonreminder).performClick();
        // The dialog closes, but no reminder is stored for a flat whose balance is 0.00.
        Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // String.valueOf turns a null toast into the text "null", so startsWith is never called on
        // null.
        assertFalse(String.valueOf(Host.toast()).startsWith("Pending Maintainance Reminder"));
        assertEquals(0, db("reminders").size());
    }

    private ListView payments(String flat) {
        // Opens the dues dialog for the flat, taps Pay, and returns the pending list of the
        // PaymentDetailsFragment it opens.
        GridView cells = pendingGrid();
        Host.tap(cells, flat);
        Host.dialog().findViewById(R.id.dialogButtonPay).performClick();
        Host.waitFor(() -> shown() instanceof PaymentDetailsFragment && shown().getView() != null);
        return shown().getView().findViewById(R.id.listpending);
    }

    private static View bill(ListView bills, String name) {
        Host.waitFor(() -> Host.find(bills, name) != null);
        // The name's grandparent is the row view, which holds the row's amount and buttons.
        return (View) Host.find(bills, name).getParent().getParent();
    }

    private Intent browsed() {
        // The next started activity must be a view intent; it is returned so the caller can check
        // its URL.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened;
    }

    @Test
    public void cashPaymentSettlesABill() throws Exception {
        ListView bills = payments("A-102");
        View club = bill(bills, "Clubhouse Charges 2024");
        // A-102 has two bills with dues.
        assertEquals(2, bills.getAdapter().getCount());
        // 1200 billed plus 18% GST of 216 gives 1416.
        assertEquals("Rs. 1416.0", text(club, R.id.tv_amount));
        club.findViewById(R.id.ic_edit).performClick();
        View breakdown = Host.dialog();
        assertEquals("GST :- 216.0", text(breakdown, R.id.tv_gst));
        assertEquals("Total Amount :- 1416.0", text(breakdown, R.id.tv_total_amount));
        Host.tap(breakdown, "Cancle");
        Host.tap(club, "Invoice");
        assertEquals("https://society-portal.example/invoices/Invoice_10.html", browsed().getDataString());
        Host.tap(club, "Receipt");
        // Nothing has been paid yet, so there is no receipt.
        assertEquals("Receipt Not Available", Host.toast());

        Host.tap(club, "Pay Now");
        View pay = Host.dialog();
        pick(pay.findViewById(R.id.edtrecdate), 2024, 2, 10);
        // Payment type position 1 leaves a single account, Cash in Hand.
        select(pay, R.id.spinpaytype, 1);
        Spinner account = pay.findViewById(R.id.spinpayment_account);
        Host.waitFor(() -> account.getCount() == 1);
        assertEquals("Cash in Hand", account.getSelectedItem());
        set(pay, R.id.edtamount, "1416");
        Host.tap(pay, "Receive");
        // Once paid in full, the bill leaves the pending list, which drops to one.
        Host.waitFor(() -> bills.getAdapter().getCount() == 1);

        // Index 9 is the detail row for A-102's clubhouse bill; paying 1416 brings its dueAmount
        // to 0.
        JsonNode row = db("maintenanceDetails").get(9);
        assertEquals(1416.0, row.path("paid").asDouble(), 0.001);
        assertEquals(0.0, row.path("dueAmount").asDouble(), 0.001);
        assertEquals(1, last("maintenancePayments").path("paymentType").asInt());
        JsonNode entry = last("ledgerEntries");
        assertEquals(1, entry.path("ledgerId").asInt());
        assertEquals(1416.0, entry.path("debitAmount").asDouble(), 0.001);
        // The ledger entry is dated on the receive date picked above and not on the day the test
        // runs.
        assertEquals("2024-02-10T00:00:00", entry.path("date").asText());

        // The Paid tab lists settled bills, with nothing left to pay.
        Host.tap(shown().getView(), "Paid");
        View paid = bill(bills, "Clubhouse Charges 2024");
        assertEquals("Rs. 0.0", text(paid, R.id.tv_amount));
        Host.tap(paid, "Receipt");
        Host.tap(Host.dialog(), "Receipt_5.html");
        String receipt = browsed().getDataString();
        assertEquals("https://society-portal.example/receipts/Receipt_5.html", receipt);
        // Fetches the receipt from its URL and checks that it records the 1416 paid.
        try (java.io.InputStream in = new java.net.URL(receipt).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("<td>Amount</td><td>1416.0</td>"));
        }
    }

    private static void receive(View pay, String message) {
        // Refusals are read at once, with no wait.
        Host.tap(pay, "Receive");
        assertEquals(message, Host.toast());
    }

    @Test
    public void payNowChecksItsFieldsAndTakesPartPaymentsAsOfADate() {
        // A-201 owes 2500 of the April bill, which now charges 100 a month from 15 April
        ((ObjectNode) db("maintenanceMasters").get(0)).put("isPenaltyChargable", true).put("isPenaltyPerMonth", true)
                .put("penaltyAmount", 100).put("penaltyDate", "2024-04-15T00:00:00");
        ListView bills = payments("A-201");
        View screen = shown().getView();
        // picked again when the first load, still in flight, shows today's figures over the picked day's
        Host.waitFor(() -> {
            pick(screen.findViewById(R.id.edt_date), 2024, 4, 10);
            Host.waitFor(() -> true);
            return bills.getAdapter() != null && bills.getAdapter().getCount() > 0 && "Rs. 2500.0".equals(text(bill(bills, "Maintenance Apr-Jun 2024"), R.id.tv_amount));
        });
        // On 20 May the row shows 2700 = 2500 + 200; the 200 is the penaltyAmount stored below.
        Host.waitFor(() -> {
            pick(screen.findViewById(R.id.edt_date), 2024, 5, 20);
            Host.waitFor(() -> true);
            return bills.getAdapter().getCount() > 0 && "Rs. 2700.0".equals(text(bill(bills, "Maintenance Apr-Jun 2024"), R.id.tv_amount));
        });

        Host.tap(bill(bills, "Maintenance Apr-Jun 2024"), "Pay Now");
        View pay = Host.dialog();
        receive(pay, "Please Select Receive Date");
        pick(pay.findViewById(R.id.edtrecdate), 2024, 5, 20);
        // The refusals follow the form's order: receive date, payment type, then the fields of the
        // chosen type.
        receive(pay, "Please Select Payment Type");
        select(pay, R.id.spinpaytype, 2);
        // Type 2 asks for cheque date, bank, a cheque number of exactly 6 digits, and then the
        // amount.
        receive(pay, "Please Select Cheque Date");
        pick(pay.findViewById(R.id.edtdate), 2024, 5, 18);
        receive(pay, "Please Enter Bank Name");
        set(pay, R.id.edtbankName, "Bank of Baroda");
        receive(pay, "Please Enter Cheque Number");
        set(pay, R.id.edtchequeno, "12345");
        receive(pay, "Please Enter Valid 6 digit Cheque Number");
        set(pay, R.id.edtchequeno, "123456");
        receive(pay, "Please Enter Amount");
        // Switching to type 3 drops the cheque fields and asks for a transaction number.
        select(pay, R.id.spinpaytype, 3);
        receive(pay, "Please Enter Transaction No");
        set(pay, R.id.edttransactionno, "UPI5520193");
        receive(pay, "Please Enter Amount");
        // Still the seed's four payments, so no refusal stored one.
        assertEquals(4, db("maintenancePayments").size());
        Spinner account = pay.findViewById(R.id.spinpayment_account);
        // For type 3 the account spinner settles on the bank account.
        Host.waitFor(() -> "HDFC Bank - Savings A/c".equals(account.getSelectedItem()));
        set(pay, R.id.edtamount, "1000");
        Host.tap(pay, "Receive");
        // 2700 − 1000 = 1700 left to pay.
        Host.waitFor(() -> "Rs. 1700.0".equals(text(bill(bills, "Maintenance Apr-Jun 2024"), R.id.tv_amount)));

        // Index 2 is A-201's April row: 4500 was billed and 2000 paid earlier, leaving 2500, and
        // the 1000 brings paid to 3000.
        JsonNode row = db("maintenanceDetails").get(2);
        assertEquals(3000.0, row.path("paid").asDouble(), 0.001);
        assertEquals(200.0, row.path("penaltyAmount").asDouble(), 0.001);
        assertEquals("UPI5520193", last("maintenancePayments").path("transactionNo").asText());
        // Ledger 2 takes this payment, where the cash payment above went to ledger 1.
        assertEquals(2, last("ledgerEntries").path("ledgerId").asInt());
    }

    @Test
    public void blockDuesScreenCalculatesAndOpensInvoicesAndReceipts() {
        // Started on its own, with property id 3 and an empty amount extra.
        PaymentDetailsActivity dues = Robolectric.buildActivity(PaymentDetailsActivity.class,
                new Intent().putExtra("propertyID", "3").putExtra("amount", "")).setup().get();
        RecyclerView rows = dues.findViewById(R.id.rv_make_payment);
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // The header shows the bill's 4500; the single row shows the 2500 still due.
        assertEquals("4500.00", text(dues.getWindow().getDecorView(), R.id.tv_amount));
        assertEquals("2500.00", text(rows.getChildAt(0), R.id.tv_amount));
        Host.tap(dues, "Calculate");
        // Calculate reloads the rows, and there is still one.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 1);
        // the permission request the screen makes at start
        shadowOf(dues).getNextStartedActivity();
        Host.tap(dues, "Invoice");
        Host.waitFor(() -> shadowOf(dues).peekNextStartedActivity() != null);
        assertEquals("https://society-portal.example/invoices/Invoice_3.html", shadowOf(dues).getNextStartedActivity().getDataString());
        // Opening the invoice also stores its file name on the detail row.
        assertEquals("Invoice_3.html", db("maintenanceDetails").get(2).path("invoiceFileName").asText());
        Host.tap(dues, "Receipt");
        // The receipt dialog lists this row's receipt file.
        assertTrue(Host.find(Host.dialog(), "Receipt_2.html") != null);
        Host.tap(dues, "Pay Now");
        // On this screen Pay Now only shows a toast.
        assertEquals("Click payement Details", Host.toast());
    }
}
