/*
 * Drives the accounting screens of MainActivity end to end under Robolectric. Each test signs in,
 * opens a screen from its tile, fills text fields, spinners and date dialogs, taps buttons, and
 * then checks the toast, the list on screen, and the rows and ledger balances held in Host.db().
 * The helpers hide the waiting: Host.waitFor polls a condition, choose waits for a spinner entry
 * before selecting it, date answers the picker dialog, and save taps a button and waits for a
 * given toast. Some tests set a stale bearer token mid-flow so that the next request is refused.
 * The ids and balances asserted come from the data present after Host.backend() runs in signIn.
 */
package com.rallerel.esadmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.fragment.AccountLedgerMenuFragment;
import com.rallerel.esadmin.fragment.Account_Entry;
import com.rallerel.esadmin.fragment.AddVoucherFragment;
import com.rallerel.esadmin.fragment.VoucherFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J64-J72: vouchers, ledgers and account entries, on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountingTest {
    /**
     * The signed-in activity, created fresh for each test; every screen is reached through it.
     */
    private MainActivity main;

    @Before
    public void signIn() {
        // Order matters here: Host.backend() runs before Host.signIn(), and get() on the sign-in
        // result yields the MainActivity.
        Host.backend();
        main = Host.signIn().get();
    }

    /**
     * Whatever fragment sits in container_body is the screen being shown; tests check its class to
     * know which screen they are on.
     */
    private Fragment shownFragment() {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    private View shown() {
        return shownFragment().getView();
    }

    /**
     * Waits until a view showing the name exists anywhere in the window, since tiles can appear
     * late, then taps it and returns the root of whatever fragment is shown afterwards.
     */
    private View tile(String name) {
        Host.waitFor(() -> Host.find(main.getWindow().getDecorView(), name) != null);
        Host.tap(main, name);
        return shown();
    }

    /**
     * Sets the text directly, which also runs any text watchers on the field, just as typing
     * would.
     */
    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /** Lets the screen draw a few frames, so selections fire and their requests go out. */
    private static void settle() {
        // A one-element array lets the lambda count its calls; the condition first holds on the
        // sixth check (6 > 5), so waitFor returns after six polls.
        int[] frames = {0};
        Host.waitFor(() -> ++frames[0] > 5);
    }

    /** Selects the spinner's entry showing this text, once its list has it. */
    private static void choose(View root, int id, String text) {
        // Spinner lists are filled by requests, so this waits until the entry is present; the
        // settle before and after gives pending selections, and the request the new selection
        // sends, time to finish.
        AbsSpinner spinner = root.findViewById(id);
        Host.waitFor(() -> position(spinner.getAdapter(), text) >= 0);
        settle();
        // as on a phone, the selection is reported once, when the spinner lays out
        spinner.setSelection(position(spinner.getAdapter(), text), false);
        settle();
    }

    /**
     * Items are matched through String.valueOf, that is, their toString; the first match wins, and
     * -1 means no match or an adapter that is still null.
     */
    private static int position(Adapter adapter, String text) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (text.equals(String.valueOf(adapter.getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** Opens the date field's picker and answers it with this date. */
    private static void date(View root, int id, int year, int month, int day) {
        // The click opens the app's date dialog. The month is one-based here and becomes
        // DatePicker's zero-based month, so May is passed as 5 and set as 4.
        root.findViewById(id).performClick();
        ((DatePicker) Host.dialog().findViewById(R.id.datepicker)).updateDate(year, month - 1, day);
        Host.tap(Host.dialog(), "OK");
    }

    private static void save(View root, int id, String message) {
        // The wait ends only when this exact toast text appears; a different message never
        // satisfies it.
        root.findViewById(id).performClick();
        Host.waitFor(() -> message.equals(Host.toast()));
    }

    /**
     * Scans the named collection for the first row whose id field equals the given id, and returns
     * null if none does. asInt yields 0 for a row with no id, so id 0 would match such a row.
     */
    private static ObjectNode row(String collection, int id) {
        for (JsonNode n : Host.db().withArray(collection)) {
            if (n.path("id").asInt() == id) {
                return (ObjectNode) n;
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException when no ledger has this id, because row returns null.
     */
    private static double balance(int ledger) {
        return row("ledgers", ledger).path("balance").asDouble();
    }

    /**
     * Counts the rows in the named collection of Host.db() at the moment of the call, so rows the
     * app stored during the test are included.
     */
    private static int size(String collection) {
        return Host.db().withArray(collection).size();
    }

    /**
     * Waits only for an adapter to exist, not for any rows; callers wait on the count themselves.
     */
    private static AdapterView<?> vouchers(View root) {
        AdapterView<?> list = root.findViewById(R.id.listvoucher);
        Host.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /** The Dr/Cr rows staged on the account entry screen. */
    private RecyclerView staged() {
        // Looked up from the current view on every call, because the screen's view can be rebuilt
        // between steps.
        return shown().findViewById(R.id.recyclerdb);
    }

    /** Picks the item in the latest picker dialog, after searching for it in the search field. */
    private static void pickFromDialog(int search, int list, String text) {
        // The dialog is captured before typing so that every step acts on the same dialog. Typing
        // the first four characters filters the list, and the tap waits until exactly one row is
        // in the adapter and laid out, so it hits the filtered row.
        View d = Host.dialog();
        Host.waitFor(() -> Host.find(d, text) != null);
        // substring(0, 4) needs a name of at least four characters.
        type(d, search, text.substring(0, 4));
        AdapterView<?> rows = d.findViewById(list);
        Host.waitFor(() -> rows.getAdapter().getCount() == 1 && rows.getChildCount() == 1);
        Host.tap(d, text);
    }

    @Test
    public void voucherSearchBeforeAnyListHasLoadedChangesNothing() {
        // the server refuses the list (a stale token), so no list is ever set
        new SessionManager(main).set_Token("bearer stale");
        View list = tile("Voucher");
        // Lets the refused request finish first, so the filter and the date then run with no list
        // set.
        Host.settle();
        type(list, R.id.edt_exp_name, "elec");
        date(list, R.id.edt_date, 2024, 4, 5);
        // Neither the text filter nor the date change creates an adapter when no list was ever
        // loaded.
        assertNull(((AdapterView<?>) list.findViewById(R.id.listvoucher)).getAdapter());
    }

    @Test
    public void voucherListFiltersAndAPaymentLowersTheDue() {
        View list = tile("Voucher");
        // Two vouchers are listed at first; the name filter, the date and the head each narrow
        // that list.
        Host.waitFor(() -> vouchers(list).getCount() == 2);
        type(list, R.id.edt_exp_name, "elec");
        assertEquals(1, vouchers(list).getCount());
        type(list, R.id.edt_exp_name, "");
        date(list, R.id.edt_date, 2024, 4, 5);
        // Clearing the name and choosing 5 April leaves one voucher; Fixed Asset on that date then
        // leaves none.
        assertEquals(1, vouchers(list).getCount());
        choose(list, R.id.spn_expenses_type, "Fixed Asset");
        assertEquals(0, vouchers(list).getCount());
        date(list, R.id.edt_date, 2024, 4, 12);
        // Moving to 12 April brings up the Fixed Asset voucher with 12000 due.
        Host.waitFor(() -> Host.find(list, "Due\nRs. 12000.0") != null);

        // a voucher with a due opens the pay dialog; part of it is paid in cash
        Host.tap(main, "Furniture & Fixtures");
        View pay = Host.dialog();
        assertEquals("Due Amount: 12000.0", ((TextView) pay.findViewById(R.id.edtdueamount)).getText().toString());
        choose(pay, R.id.spinpaytype, "Cash");
        choose(pay, R.id.spinpayment_account, "Cash in Hand");
        type(pay, R.id.edtpayingamount, "4500");
        pay.findViewById(R.id.btnpaymentreceived).performClick();
        // Paying 4500 of a 12000 due leaves 7500 stored, and paid records the 4500.
        Host.waitFor(() -> row("vouchers", 3).get("dueAmount").asDouble() == 7500.0);
        assertEquals(4500.0, row("vouchers", 3).get("paid").asDouble(), 0);
        Host.waitFor(() -> Host.find(shown(), "Due\nRs. 7500.0") != null);
        // on a cash basis: the asset ledger is debited and the cash credited
        assertEquals(4500.0, balance(5), 0);
        // Ledger 5 rises from 0 to 4500. Cash, ledger 1, starts at 28500 (the ledger test adds
        // 1500 to it and reads 30000), so the 4500 paid leaves 24000.
        assertEquals(24000.0, balance(1), 0);

        // the reload after a payment is refused (a stale token): no stale row is left to tap
        Host.tap(main, "Furniture & Fixtures");
        View again = Host.dialog();
        choose(again, R.id.spinpaytype, "Cash");
        choose(again, R.id.spinpayment_account, "Cash in Hand");
        // The token is spoiled after the spinners are chosen, so the payment request goes out with
        // it; the due stays at 7500 below, which shows the payment was not applied.
        new SessionManager(main).set_Token("bearer stale");
        again.findViewById(R.id.btnpaymentreceived).performClick();
        Host.waitFor(() -> "Data not Found".equals(Host.toast()));
        // When the reload is refused the list is emptied, so the voucher's row disappears instead
        // of staying stale.
        Host.waitFor(() -> Host.find(shown(), "Furniture & Fixtures") == null);
        assertEquals(7500.0, row("vouchers", 3).get("dueAmount").asDouble(), 0);
    }

    @Test
    public void payDialogRefusesWithTheAppsMessagesAndSendsNothing() {
        View list = tile("Voucher");
        Host.waitFor(() -> vouchers(list).getCount() == 2);
        Host.tap(main, "Repairs & Maintenance");
        View pay = Host.dialog();
        // The paying amount is prefilled with the whole due, 2800.0.
        assertEquals("2800.0", ((TextView) pay.findViewById(R.id.edtpayingamount)).getText().toString());
        // Refusals come one per tap, in this order: mode, cheque date, cheque number, empty
        // amount, zero, more than the due.
        save(pay, R.id.btnpaymentreceived, "Please Select Payment Mode");
        choose(pay, R.id.spinpaytype, "Cheque");
        save(pay, R.id.btnpaymentreceived, "Please Select Cheque Date");
        date(pay, R.id.edt_cheque_date, 2024, 5, 3);
        save(pay, R.id.btnpaymentreceived, "Please Enter Cheque Number");
        type(pay, R.id.edtchequeno, "004512");
        type(pay, R.id.edtpayingamount, "");
        save(pay, R.id.btnpaymentreceived, "Please Enter Paying Amount");
        // 0.5 draws the zero message, and 2800.5 is refused as more than the 2800 due.
        type(pay, R.id.edtpayingamount, "0.5");
        save(pay, R.id.btnpaymentreceived, "Paying amount cannot be zero");
        type(pay, R.id.edtpayingamount, "2800.5");
        save(pay, R.id.btnpaymentreceived, "Paying amount cannot be more than due amount");
        // Nothing was sent: the due is still 2800, and the ledger entries are still the 8 present
        // at the start.
        assertEquals(2800.0, row("vouchers", 1).get("dueAmount").asDouble(), 0);
        assertEquals(8, size("ledgerEntries"));
    }

    /** Opens "+" on the voucher list and chooses the head. */
    private View addVoucher(String head) {
        (shownFragment() instanceof VoucherFragment ? shown() : tile("Voucher")).findViewById(R.id.btnAdd).performClick();
        Host.waitFor(() -> shownFragment() instanceof AddVoucherFragment);
        choose(shown(), R.id.spn_expenses_type, head);
        return shown();
    }

    @Test
    public void expenseVoucherWithGstAndTdsIsStoredThenListed() {
        View add = addVoucher("Expense");
        date(add, R.id.edt_date, 2024, 5, 2);
        add.findViewById(R.id.edt_vendor).performClick();
        pickFromDialog(R.id.edtvendor, R.id.listvendor, "Bright Electricals");
        add.findViewById(R.id.edt_ledger).performClick();
        pickFromDialog(R.id.edtledger, R.id.list_ledger, "Electricity Charges");
        type(add, R.id.edt_amount, "1000");
        add.findViewById(R.id.cgsttds).performClick();
        type(add, R.id.edt_cgst_amount, "90");
        // Typing the cgst amount copies the same 90 into the sgst field.
        assertEquals("90", ((TextView) add.findViewById(R.id.edt_sgst_amount)).getText().toString());
        type(add, R.id.edt_igst_amount, "10");
        type(add, R.id.edt_tds_amount, "20");
        // The net is 1000 + 90 + 90 + 10 − 20 = 1170: the three tax parts are added to the amount
        // and tds is taken off.
        assertEquals("Net Amount: 1170.0", ((TextView) add.findViewById(R.id.edt_netAmount)).getText().toString());
        type(add, R.id.edtpaying_amt, "1000");
        choose(add, R.id.spn_payment_mode, "Cash");
        choose(add, R.id.spn_cash_flow_account, "Cash in Hand");
        type(add, R.id.edt_invoice_no, "BE/24/050");
        add.findViewById(R.id.btn_save).performClick();
        // Saving returns to the voucher list, and that is the signal that the request succeeded.
        Host.waitFor(() -> shownFragment() instanceof VoucherFragment);

        // The new voucher gets id 5, after the 4 vouchers present at the start.
        JsonNode v = row("vouchers", 5);
        assertEquals("Electricity Charges", v.get("description").asText());
        assertEquals(2, v.get("vendorId").asInt());
        // The picked date is stored as midnight in ISO form.
        assertEquals("2024-05-02T00:00:00", v.get("date").asText());
        assertEquals(1170.0, v.get("netAmount").asDouble(), 0);
        // The due is the net less what was paid: 1170 − 1000 = 170.
        assertEquals(170.0, v.get("dueAmount").asDouble(), 0);
        assertEquals(10.0, v.get("igst").asDouble(), 0);
        // Ledger 3 rises from 4200 to 5200 by the 1000 amount without the taxes, and cash falls
        // from 28500 to 27500 by the 1000 paid.
        assertEquals(5200.0, balance(3), 0);
        assertEquals(27500.0, balance(1), 0);
        // The new voucher makes three on the list, and its row shows the 170 due.
        Host.waitFor(() -> vouchers(shown()).getCount() == 3);
        assertNotNull(Host.find(shown(), "Due\nRs. 170.0"));
    }

    @Test
    public void fixedAssetAndInvestmentArePaidThroughPayVoucher() {
        View add = addVoucher("Fixed Asset");
        add.findViewById(R.id.edt_vendor).performClick();
        pickFromDialog(R.id.edtvendor, R.id.listvendor, "Sai Plumbing Works");
        add.findViewById(R.id.edt_ledger).performClick();
        pickFromDialog(R.id.edtledger, R.id.list_ledger, "Furniture & Fixtures");
        type(add, R.id.edt_no_of_unit, "2");
        type(add, R.id.edt_amount, "8000");
        type(add, R.id.edtpaying_amt, "5000");
        choose(add, R.id.spn_payment_mode, "Cash");
        choose(add, R.id.spn_cash_flow_account, "Cash in Hand");
        add.findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> shownFragment() instanceof VoucherFragment);
        JsonNode asset = row("vouchers", 5);
        // Fixed Asset is stored as head 4, and 8000 less the 5000 paid leaves 3000 due.
        assertEquals(4, asset.get("expenseHead").asInt());
        assertEquals(2, asset.get("noOfUnit").asInt());
        assertEquals(1, asset.get("vendorId").asInt());
        assertEquals(3000.0, asset.get("dueAmount").asDouble(), 0);

        // an investment on a new ledger, paid by cheque with the signed-in token
        add = addVoucher("Investment");
        add.findViewById(R.id.edt_ledger).performClick();
        // Add New Ledger switches the form to a typed name, which goes into edt_description.
        Host.tap(Host.dialog(), "Add New Ledger");
        type(add, R.id.edt_description, "Recurring Deposit");
        type(add, R.id.edt_investmentid, "RD-2024-07");
        type(add, R.id.edt_amount, "20000");
        // No paying amount is typed, yet the stored due is 0, so the whole 20000 counts as paid.
        choose(add, R.id.spn_payment_mode, "Cheque");
        choose(add, R.id.spn_cash_flow_account, "HDFC Bank - Savings A/c");
        date(add, R.id.edt_cheque_date, 2024, 5, 6);
        type(add, R.id.edt_checkno, "123456");
        add.findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> shownFragment() instanceof VoucherFragment);
        JsonNode investment = row("vouchers", 6);
        assertEquals("RD-2024-07", investment.get("investmentId").asText());
        assertEquals(0.0, investment.get("dueAmount").asDouble(), 0);
        assertEquals("123456", investment.get("chequeNo").asText());
        // The new ledger becomes id 14, right after the 13 listed at the start, and its balance is
        // the 20000 invested.
        assertEquals("Recurring Deposit", row("ledgers", 14).get("ledgerName").asText());
        assertEquals(20000.0, balance(14), 0);
        // The bank ledger falls from 145800 to 125800 by the 20000 cheque.
        assertEquals(125800.0, balance(2), 0);
        // Switching the list's head to Investment shows the voucher by its investment id.
        choose(shown(), R.id.spn_expenses_type, "Investment");
        Host.waitFor(() -> Host.find(shown(), "RD-2024-07") != null);
    }

    @Test
    public void addVoucherRefusesWithTheAppsMessages() {
        // Choosing the placeholder entry leaves no head selected, and that is the first refusal.
        View add = addVoucher("Select Expense Head");
        save(add, R.id.btn_save, "Please Select Expense Head");
        choose(add, R.id.spn_expenses_type, "Expense");
        save(add, R.id.btn_save, "Please Select Date");
        date(add, R.id.edt_date, 2024, 5, 2);
        save(add, R.id.btn_save, "Please Select Vendor");
        add.findViewById(R.id.edt_vendor).performClick();
        pickFromDialog(R.id.edtvendor, R.id.listvendor, "Bright Electricals");
        save(add, R.id.btn_save, "Please Select Ledger");
        add.findViewById(R.id.edt_ledger).performClick();
        Host.tap(Host.dialog(), "Add New Ledger");
        save(add, R.id.btn_save, "Please Enter Ledger Name");
        type(add, R.id.edt_description, "Lift AMC");
        save(add, R.id.btn_save, "Please Enter Amount");
        type(add, R.id.edt_amount, "3000");
        save(add, R.id.btn_save, "Please Select Payment Mode");
        choose(add, R.id.spn_payment_mode, "Cheque");
        save(add, R.id.btn_save, "Please Select Cheque Date");
        date(add, R.id.edt_cheque_date, 2024, 5, 6);
        save(add, R.id.btn_save, "Please Enter Cheque No");
        type(add, R.id.edt_checkno, "1234");
        // A four-digit cheque number is refused; it must have six digits.
        save(add, R.id.btn_save, "Please Enter 6 digit Cheque Number");
        type(add, R.id.edt_checkno, "123456");
        type(add, R.id.edtpaying_amt, "0");
        // Zero is refused, and 3000.5 is more than the net of 3000.
        save(add, R.id.btn_save, "Paying amount cannot be zero");
        type(add, R.id.edtpaying_amt, "3000.5");
        save(add, R.id.btn_save, "Paying amount cannot be more than net amount");
        // Still only the 4 vouchers present at the start, so none of the refused saves stored
        // anything.
        assertEquals(4, size("vouchers"));
    }

    @Test
    public void vendorAddedInlineIsOfferedInThePicker() {
        View add = addVoucher("Expense");
        add.findViewById(R.id.edt_vendor).performClick();
        Host.waitFor(() -> Host.find(Host.dialog(), "Bright Electricals") != null);
        Host.tap(Host.dialog(), "Add New Vendor");
        View form = Host.dialog();
        // Counted before the refused saves, so the check below shows they added no vendor.
        int vendors = size("vendors");
        save(form, R.id.btn_save, "Please Vendor Name");
        type(form, R.id.edtVendorName, "Green Thumb Gardens");
        save(form, R.id.btn_save, "Please Vendor Mobile No");
        type(form, R.id.edtMobile, "98200");
        // 98200 has five digits, and ten are required.
        save(form, R.id.btn_save, "Please Enter 10 Digit Mobile Number");
        assertEquals(vendors, size("vendors"));
        type(form, R.id.edtMobile, "9820031004");
        type(form, R.id.edtVendorType, "Gardener");
        form.findViewById(R.id.btn_save).performClick();
        Host.waitFor(() -> size("vendors") == vendors + 1);
        // The new vendor is looked up by an id one past the earlier count, and it carries society
        // 1 and the typed type.
        JsonNode v = row("vendors", vendors + 1);
        assertEquals("Gardener", v.get("vendorType").asText());
        assertEquals(1, v.get("societyId").asInt());

        add.findViewById(R.id.edt_vendor).performClick();
        pickFromDialog(R.id.edtvendor, R.id.listvendor, "Green Thumb Gardens");
        // Once picked, the vendor's name fills the vendor field of the voucher form.
        assertEquals("Green Thumb Gardens", ((TextView) add.findViewById(R.id.edt_vendor)).getText().toString());
    }

    @Test
    public void ledgerListByTypeAndSearchWithBalancesFromTheEntries() {
        // a receipt another screen posted: the cash balance follows it
        Host.db().withArray("ledgerEntries").addObject().put("id", 9).put("ledgerId", 1).put("date", "2024-05-01T10:00:00")
                .put("debitAmount", 1500.0).put("creditAmount", 0.0).put("narration", "Maintenance received from B-101");
        View list = tile("Account Ledger");
        RecyclerView rows = list.findViewById(R.id.listAccountLedger);
        // Thirteen ledgers are listed before any type is chosen.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 13);
        Host.waitFor(() -> Host.find(list, " 30000") != null);
        // Ledger 1 shows 30000 once the 1500 debit added above is counted.
        assertEquals(30000.0, balance(1), 0);
        choose(list, R.id.spinner_account, "Bank & Cash");
        // Bank & Cash narrows the list to 2 ledgers.
        Host.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        type(list, R.id.edt_ledger_search, "hdfc");
        // The search text "hdfc" matches "HDFC Bank - Savings A/c" regardless of case, leaving one
        // ledger, which shows 145800.
        assertEquals(1, rows.getAdapter().getItemCount());
        Host.waitFor(() -> Host.find(list, " 145800") != null);
        type(list, R.id.edt_ledger_search, "");
        assertEquals(2, rows.getAdapter().getItemCount());
        choose(list, R.id.spinner_account, "Members");
        Host.waitFor(() -> Host.find(list, " - A-101") != null);
        // Members shows a single ledger, whose label ends in " - A-101".
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    @Test
    public void ledgerStatementShowsBalancesAndTransactions() {
        View list = tile("Account Ledger");
        Host.waitFor(() -> Host.find(list, "HDFC Bank - Savings A/c") != null);
        Host.tap(main, "HDFC Bank - Savings A/c");
        Host.waitFor(() -> shownFragment() instanceof AccountLedgerMenuFragment);
        View statement = shown();
        // The statement shows the ledger's 145800 and 250000, and it lists two entries.
        Host.waitFor(() -> Host.find(statement, "Rs. 145800") != null);
        assertNotNull(Host.find(statement, "Rs. 250000"));
        AdapterView<?> entries = statement.findViewById(R.id.lv_accountledger);
        assertEquals(2, entries.getAdapter().getCount());
        // One of those entries is voucher 4 for Fixed Deposits, dated 15-04-2024 for 100000.
        Host.waitFor(() -> Host.find(statement, "Voucher 4: Fixed Deposits") != null);
        assertNotNull(Host.find(statement, "15-04-2024"));
        assertNotNull(Host.find(statement, " \u20B9 100000"));
        // the statement's view made again (as on coming back to it) loads the same two rows, not four
        Fragment menu = shownFragment();
        // Detaching and re-attaching rebuilds the same fragment's view, and the reloaded list must
        // replace its rows instead of adding to them.
        main.getSupportFragmentManager().beginTransaction().detach(menu).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(menu).commitNow();
        Host.settle();
        AdapterView<?> again = menu.getView().findViewById(R.id.lv_accountledger);
        assertEquals(2, again.getAdapter().getCount());

        // a ledger gone from the server gives the app's message
        main.getSupportFragmentManager().popBackStackImmediate();
        Host.waitFor(() -> Host.find(shown(), "Electricity Charges") != null);
        // remove(2) drops the third stored ledger by its position in the array, not by its id; the
        // tap on Electricity Charges then gets the refusal.
        Host.db().withArray("ledgers").remove(2);
        Host.tap(main, "Electricity Charges");
        Host.waitFor(() -> "Invalid Grant".equals(Host.toast()));
        // Besides the toast, the refused load shows the empty view.
        assertEquals(View.VISIBLE, shown().findViewById(R.id.empty).getVisibility());
    }

    /** Stages a Dr or Cr row on the ledger of this name. */
    private void stage(String drCr, String ledger, String amount) {
        choose(shown(), R.id.spintype, drCr);
        choose(shown(), R.id.spinlname, ledger);
        type(shown(), R.id.edt_amt, amount);
        shown().findViewById(R.id.btnadd).performClick();
        // A condition that is already true; it lets waitFor make a single pass before the next row
        // is staged.
        Host.waitFor(() -> true);
    }

    private View entryScreen(String kind) {
        tile("Account Entry");
        Host.waitFor(() -> shownFragment() instanceof Account_Entry);
        // the account types load first; a later answer would clear the rows of another kind
        Host.waitFor(() -> ((AdapterView<?>) shown().findViewById(R.id.spinacctype)).getCount() == 6);
        choose(shown(), R.id.spinacc, kind);
        return shown();
    }

    @Test
    public void journalRowsAreStagedEditedDeletedThenPosted() {
        View entry = entryScreen("Account Entry");
        choose(entry, R.id.spinacctype, "Payment");
        stage("Dr", "Electricity Charges", "700");
        // The cash credit row is staged without an amount, and it gets 700 in place below.
        stage("Cr", "Cash in Hand", "");
        stage("Cr", "HDFC Bank - Savings A/c", "50");
        Host.waitFor(() -> staged().getChildCount() == 3);
        // the cash row is given its amount in place, the bank row deleted
        ((TextView) staged().getChildAt(1).findViewById(R.id.edt_camt)).setText("700");
        staged().getChildAt(2).findViewById(R.id.del).performClick();
        Host.waitFor(() -> staged().getChildCount() == 2);
        // The credit total is 700, the cash row alone, once the 50 bank row is deleted.
        assertEquals("700", ((TextView) entry.findViewById(R.id.totalcr)).getText().toString());
        date(entry, R.id.edt_normal_date, 2024, 5, 4);
        choose(entry, R.id.spinpaymenttype, "Cash");
        type(entry, R.id.edt_remark, "Meter deposit");
        save(entry, R.id.btnasave, "Created");
        Host.waitFor(() -> !(shownFragment() instanceof Account_Entry));

        JsonNode posted = row("accountEntries", 1);
        // Type 3 is stored for Payment, and Amount 1400 equals the 700 debit plus the 700 credit.
        assertEquals(3, posted.get("accountentryid").asInt());
        assertEquals(1400, posted.get("Amount").asInt());
        // Two ledger details are posted, one for each staged row.
        assertEquals(2, posted.get("LedgerDetails").size());
        // The posted ledger entry gets id 9, after the 8 present at the start, and carries the
        // picked date.
        assertEquals("2024-05-04T00:00:00", row("ledgerEntries", 9).get("date").asText());
        // Ledger 3 rises from 4200 to 4900 and cash falls from 28500 to 27800.
        assertEquals(4900.0, balance(3), 0);
        assertEquals(27800.0, balance(1), 0);
    }

    @Test
    public void journalEntryRefusesWithTheAppsMessages() {
        View entry = entryScreen("Account Entry");
        choose(entry, R.id.spinacctype, "Contra");
        // Refusals come in this order: date, no rows, debit, credit, payment type, then for a
        // cheque its date, bank, number and the remark.
        save(entry, R.id.btnasave, "Enter Transaction Date");
        date(entry, R.id.edt_normal_date, 2024, 5, 4);
        save(entry, R.id.btnasave, "Please Add Data");
        stage("Dr", "HDFC Bank - Savings A/c", "");
        save(entry, R.id.btnasave, "Please Add Debit Amount");
        ((TextView) staged().getChildAt(0).findViewById(R.id.edt_damt)).setText("2000");
        save(entry, R.id.btnasave, "Please Add Credit Amount");
        stage("Cr", "Cash in Hand", "2000");
        save(entry, R.id.btnasave, "Please Select Payment Type");
        choose(entry, R.id.spinpaymenttype, "Cheque");
        save(entry, R.id.btnasave, "Selcet Cheque Date");
        date(entry, R.id.edt_check_date, 2024, 5, 4);
        save(entry, R.id.btnasave, "Enter Bank Name");
        type(entry, R.id.edt_bank_name, "HDFC");
        save(entry, R.id.btnasave, "Enter Cheque Number");
        type(entry, R.id.edt_Check_number, "778812");
        save(entry, R.id.btnasave, "Please Add Remark");
        // Online asks for a transaction number in place of cheque details.
        choose(entry, R.id.spinpaymenttype, "Online");
        save(entry, R.id.btnasave, "Enter Transaction Number");
        // None of the refused saves posted an entry.
        assertEquals(0, size("accountEntries"));
    }

    @Test
    public void gstEntryPrefilledFromTheGstLedgersIsPosted() {
        View entry = entryScreen("GST Entry");
        // The GST entry stages three rows by itself, with nothing typed.
        Host.waitFor(() -> staged().getChildCount() == 3);
        // Both totals are 5400, so the entry is balanced as it loads.
        assertEquals("5400", ((TextView) entry.findViewById(R.id.totaldr)).getText().toString());
        assertEquals("5400", ((TextView) entry.findViewById(R.id.totalcr)).getText().toString());
        date(entry, R.id.edt_normal_date, 2024, 5, 31);
        choose(entry, R.id.spinpaymenttype, "Cash");
        type(entry, R.id.edt_remark, "GST set-off May 2024");
        save(entry, R.id.btnasave, "Save successfully.");
        // Posting leaves ledgers 8 and 9 at 0 and ledger 10 at -3600.
        assertEquals(0.0, balance(8), 0);
        assertEquals(0.0, balance(9), 0);
        assertEquals(-3600.0, balance(10), 0);
    }

    /** A seeded flat's bill, "Maintenance Apr-Jun 2024", picked on the entry screen of the kind. */
    private View billOfFlat(String kind, String flat) {
        View entry = entryScreen(kind);
        // The property spinner lists each flat with its owner's name.
        choose(entry, R.id.spinproperty, flat);
        choose(entry, R.id.spinmaintenance, "Maintenance Apr-Jun 2024");
        date(entry, R.id.edt_normal_date, 2024, 5, 10);
        return entry;
    }

    @Test
    public void reversingADueLowersIt() {
        View entry = billOfFlat("Reverse Maintenance", "A-102 Priya Shah");
        // The bill's due of 4500.0 loads once the bill is picked.
        Host.waitFor(() -> "4500.0".contentEquals(((TextView) entry.findViewById(R.id.txtdue)).getText()));
        // The bill's start date is shown in day/month/year form.
        assertEquals("01/04/2024", ((TextView) entry.findViewById(R.id.txtstartdate)).getText().toString());
        save(entry, R.id.btnasave, "Please Enter Reverse Amount");
        type(entry, R.id.edt_Reverse_amt, "400");
        save(entry, R.id.btnasave, "Success");
        // The stored due on bill 2 becomes 4500 − 400 = 4100, and a reversal row of 400 is
        // recorded.
        assertEquals(4100.0, row("maintenanceDetails", 2).get("dueAmount").asDouble(), 0);
        assertEquals(400.0, row("dueReversals", 1).get("amount").asDouble(), 0);
    }

    @Test
    public void reversingAnAdvanceTakesItBackFromTheBill() {
        // B-202's bill of 4500 was paid 5000
        View entry = billOfFlat("Advance Maintenance", "B-202 Arjun Nair");
        Host.waitFor(() -> staged().getChildCount() == 2);
        // The debit total of 500 is the advance: 5000 paid less the 4500 billed.
        assertEquals("500", ((TextView) entry.findViewById(R.id.totaldr)).getText().toString());
        choose(entry, R.id.spinpaymenttype, "Cash");
        type(entry, R.id.edt_remark, "Advance refunded");
        // more than the advance: the server's message, and the screen stays
        ((TextView) staged().getChildAt(0).findViewById(R.id.edt_damt)).setText("900");
        save(entry, R.id.btnasave, "Reverse amount is more than the advance");
        // The refusal leaves the entry screen open so the amount can be corrected.
        assertTrue(shownFragment() instanceof Account_Entry);
        ((TextView) staged().getChildAt(0).findViewById(R.id.edt_damt)).setText("500");
        save(entry, R.id.btnasave, "Save successfully.");
        ObjectNode b = row("maintenanceDetails", 8);
        // After the 500 refund, paid drops to the bill's 4500 and the due stays 0.
        assertEquals(4500.0, b.get("paid").asDouble(), 0);
        assertEquals(0.0, b.get("dueAmount").asDouble(), 0);
        // Ledger 2 falls from 145800 to 145300 by the 500 refunded, and ledger 7 ends at -6000.
        assertEquals(145300.0, balance(2), 0);
        assertEquals(-6000.0, balance(7), 0);
    }
}
