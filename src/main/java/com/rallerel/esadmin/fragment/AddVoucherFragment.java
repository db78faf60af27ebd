/*
 * Drives a voucher-entry screen. An expense-head spinner stores a code of 2, 4 or 5 in
 * ExpenseHead, and that code decides which form fields show and which submit path the save button
 * takes. The ledger and vendor pickers load lists through Retrofit into searchable dialogs and
 * keep the picked ids in fields. Choosing Cash or Cheque loads cash/bank ledgers, and the
 * spinner's selection sets paymentLedgerId. Text watchers rerun calculate, which keeps tax as the
 * net amount and copies it into the paying amount. Save validates the form, builds org.json
 * payloads and posts them through ServiceHelper; heads 4 and 5 then post a second pay request
 * using the id the first request returns.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.rallerel.esadmin.DateMonthYearPicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.CashAndBankLedger;
import com.rallerel.esadmin.model.VendorDataModel;
import com.rallerel.esadmin.model.VendorDetailModel;
import com.rallerel.esadmin.model.VoucherLedger;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Keeps the whole form's state in instance fields that the view listeners write and the submit
 * methods read. The submit methods therefore see only values picked or computed earlier, such as
 * ledgerId, vendorName, paymentLedgerId, cheque_date and tax. The two adapters are inner,
 * non-static classes, so each holds a reference to this fragment.
 */
public class AddVoucherFragment extends BaseFragment {

    int i=0;
    private int hour;
    private int minute;
    String str_bill_Exist;
    private String voucherVendorName;
    private RelativeLayout main;
    private Button btn_save,btn_calculate;
    private EditText edt_checkno,edt_cheque_date, edtdescription,edt_no_of_unit,edt_investmentid,
            edt_vendor, edt_ledger, edt_taxes,edt_netAmount, edt_amount, edt_tds_amount, edt_cgst_amount,
            edt_sgst_amount, edt_igst_amount, edtdate,edtpaying_amt,edtremarks,edt_select_date,edt_invoice_no;
    private Calendar myCalendarForStartDate;
    private DatePickerDialog datePickerDialogOfStartDate;
    String str_invoiceNo, str_approved_amnt, str_approve, voucherMasterId, str_description;
    /**
     * Set to true just before the app's system settings page is opened from the contact-permission
     * dialog. Because it is static, every instance of this fragment shares it.
     */
    public static boolean sentToSettings = false;
    /**
     * Request code sent with the contact permission request and matched in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_CALLBACK_CONSTANT = 100;
    /**
     * Request code used when the app-settings screen is opened from the Need Permissions dialog.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * The only permission asked for before the contact picker opens. Index 0 doubles as the
     * SharedPreferences key that records that the permission has been requested.
     */
    private static final String[] PERMISSION_FOR_CONTACT = {"android.permission.READ_CONTACTS"};
    private Activity activity;
    /**
     * Position last chosen in the cash/bank account spinner, kept next to paymentLedgerId.
     */
    private int spinAccount_pos;
    String str_selectedDay = null, str_selectedMonth = null,str_selectedYear = null;
    /**
     * Set only by the cheque-date picker's positive button, from getLeaveDate, while the field
     * itself shows getCurrentDate. The submit methods send this value, not the field text.
     */
    private String cheque_date;
    /**
     * paymentLedgerId comes only from the cash/bank spinner's selection listener and ledgerId only
     * from a tap in the ledger dialog. Both stay 0 until something is picked. When the ledger text
     * is Others, the submit methods send -1 instead of ledgerId.
     */
    private int paymentLedgerId,ledgerId;
    public static int max_min,expense = 1;
    /**
     * Holds the integer id of the vendor tapped in the vendor dialog, while the display name goes
     * to voucherVendorName. It is sent as vendorId or vendorName and is appended to the pay URL
     * for head 4.
     */
    private int vendorName;
    private Spinner spn_expenses_type, spn_payment_mode,spn_cash_flow_account;
    private String vendorType;
    private String vendorContact;
    private int expensehead;
    /**
     * Expense head code set by spn_expenses_type: 0 for the prompt row, then 2, 4 and 5 for
     * positions 1, 2 and 3. It picks the validation branch on save, is sent to the ledger request
     * to choose which ledgers load, and hides the invoice field for 0 and 5.
     */
    private int ExpenseHead;
    /**
     * Inputs of the Add New Vendor form. They are assigned when that form is built so that
     * onActivityResult can fill name and mobile from a picked contact.
     */
    private EditText edtVendorName, edtVendorType, edtMobile, edt_date1;
    private String socid;
    private LinearLayout lin_vendor;
    private String currentdate;

    LinearLayout lcgsttds;
    CheckBox chkbcgsttds;

    String transaction_date,paymentdate;

    /**
     * Parallel to vendor_list but starts with a Select Vendor entry, so its indices run one ahead.
     * Example: the first vendor is at vendor_list index 0 and at vendor_name index 1.
     */
    private ArrayList<String> vendor_name = new ArrayList<>();
    private ArrayList<VendorDataModel> vendor_list = new ArrayList<>();
    /**
     * voucherLedgerArrayList is handed to LedgerListAdapter as its live item list, so search
     * filtering rewrites it in place. voucherLedgers keeps only the names, in the same order as
     * they arrived.
     */
    private ArrayList<VoucherLedger> voucherLedgerArrayList = new ArrayList<>();
    private ArrayList<String> voucherLedgers = new ArrayList<>();
    /**
     * Id/name models and plain names for the cash/bank account spinner. Both are cleared at the
     * start of every getCashAndBankLedger call, so a mode change never mixes account types.
     */
    private ArrayList<CashAndBankLedger> cashAndBankLedgerArrayList = new ArrayList<>();
    private ArrayList<String> cashAndBankLedgers = new ArrayList<>();
    /**
     * Totals written by calculate: tax is the net amount (amount plus CGST, SGST and IGST minus
     * TDS) and taxamount is the GST sum. dueamount is recomputed by each submit method as tax
     * minus the paying amount.
     */
    private double tax = 0.0, cgst = 0.0, sgst = 0.0, igst = 0.0, amount = 0.0, tds = 0.0, taxamount = 0.0,dueamount = 0.0;
    ProgressDialog dialog;
    protected ArrayList<VendorDetailModel> vendorDetaillist = new ArrayList<>();
    /**
     * Rebuilt on each successful list load. Each dialog's search box filters through whichever
     * adapter is current at the time of typing.
     */
    private LedgerListAdapter ledgerListAdapter;
    private VendorListAdapter vendorListAdapter;
    private String ledgerName;
    /**
     * Writes a picked date as month-day-year joined by dashes, with a trailing space. A day below
     * 10 gets a leading zero, and 1 is added to the zero-based month. Example: dayOfMonth 5 and
     * monthOfYear 2 give 03-05- followed by the year.
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            if (dayOfMonth < 10) {
                String day = "0" + String.valueOf(dayOfMonth);
                str_selectedDay = day;
                Log.e("TAG", "onDateSet: " + day);
            } else {
                str_selectedDay = String.valueOf(dayOfMonth);
            }
            if (monthOfYear < 10) {
                str_selectedMonth = "0" + String.valueOf(monthOfYear + 1);
            } else {
                str_selectedMonth = String.valueOf(monthOfYear + 1);
            }
            edt_select_date.setText(new StringBuilder().append(str_selectedMonth).append("-")
                    .append(str_selectedDay).append("-").append(year).append(" "));
        }
    };
    /**
     * Creates the fragment and stores the given activity in its activity field. The rest of the
     * class reaches the host through getActivity().
     */
    public static AddVoucherFragment newInstance(Activity activity) {

        AddVoucherFragment fragment = new AddVoucherFragment();
        fragment.activity = activity;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_voucher, container, false);
        MainActivity.setTitle("Add Voucher");
        // Today's date in MM/dd/yyyy becomes the default for both transaction_date and
        // paymentdate, so head 2 can be saved without opening the date picker.
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        transaction_date = df.format(c);
        paymentdate = df.format(c);
        // initView must run first because initViewAction attaches listeners to the views that
        // initView looks up.
        initView(v);
        initViewAction();

        return v;
    }

    /**
     * Wires the save button, the GST/TDS checkbox, both spinners and the amount watchers. On a
     * view, a later setOnClickListener replaces an earlier one, so the edtdate listener set here
     * is the one that takes effect.
     */
    private void initViewAction() {
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // o is the paying amount truncated to int and n is its exact value. Empty or
                // non-numeric text leaves both at 0. Example: 0.5 gives o 0 and n 0.5, so the zero
                // check below rejects it.
                int o=0;
                double n=0;
                if(edtpaying_amt.getText().toString().equals(""))
                {
                    o= 0;
                    n=0;
                }else {
                    try {
                        o = (int) Double.parseDouble(edtpaying_amt.getText().toString());
                        n=Double.parseDouble(edtpaying_amt.getText().toString());
                    } catch (NumberFormatException e) {
                        o = 0;
                        n = 0;
                    }
                }

                // Checks run top to bottom and only the first one that fails shows a toast. A
                // submit method runs only when every check in the chosen head's branch passes. The
                // payment-mode prompt is detected by matching the spinner's first entry text
                // exactly. In cheque mode a picked date, a number and at least 6 characters are
                // required; only the length of the number is tested.
                if(ExpenseHead == 0)
                {
                    Toast.makeText(getActivity(), "Please Select Expense Head", Toast.LENGTH_LONG).show();

                }
                else if(ExpenseHead == 5)
                {
                    // Head 5 path: no vendor, unit or paying-amount checks. The paying-amount
                    // checks are not needed because this head hides the vendor row and disables
                    // the paying field, which calculate keeps equal to the net amount.
                    if(edt_ledger.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Select Ledger", Toast.LENGTH_LONG).show();

                    }else if(edt_ledger.getText().toString().equals("Others") && edtdescription.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter Ledger Name", Toast.LENGTH_LONG).show();
                    }else if(edt_amount.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                    }
                    else if(spn_payment_mode.getSelectedItem().toString().equals("-- Select Payment Mode--"))
                    {
                        Toast.makeText(getActivity(), "Please Select Payment Mode", Toast.LENGTH_LONG).show();
                    }
                    else if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")&&edt_cheque_date.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Select Cheque Date", Toast.LENGTH_LONG).show();

                    }else if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")&&edt_checkno.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter Cheque No", Toast.LENGTH_LONG).show();

                    }
                    else if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")&& edt_checkno.getText().toString().length()<6)
                    {
                        Toast.makeText(getActivity(),"Please Enter 6 digit Cheque Number",Toast.LENGTH_LONG).show();
                    }else {
                        add_investment();
                    }
                }
                else if(ExpenseHead == 4)
                {
                    // Head 4 path: adds vendor and unit-count checks and, unlike head 5, validates
                    // the paying amount as non-empty, non-zero and not above the net amount.
                    if(edt_vendor.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Select Vendor", Toast.LENGTH_LONG).show();

                    }else if(edt_ledger.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Select Ledger", Toast.LENGTH_LONG).show();

                    }else if(edt_ledger.getText().toString().equals("Others") && edtdescription.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter Ledger Name", Toast.LENGTH_LONG).show();
                    }else if(edt_no_of_unit.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter No of Unit", Toast.LENGTH_LONG).show();
                    }else if(edt_amount.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                    }
                    else if(spn_payment_mode.getSelectedItem().toString().equals("-- Select Payment Mode--"))
                    {
                        Toast.makeText(getActivity(), "Please Select Payment Mode", Toast.LENGTH_LONG).show();
                    }
                    else if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")&&edt_cheque_date.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Select Cheque Date", Toast.LENGTH_LONG).show();

                    }else if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")&&edt_checkno.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter Cheque No", Toast.LENGTH_LONG).show();

                    }else
                    if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")&&edt_checkno.getText().toString().length()<6)
                    {
                        Toast.makeText(getActivity(),"Please Enter 6 digit Cheque Number",Toast.LENGTH_LONG).show();
                    }
                    else
                    if(edtpaying_amt.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(),"Please Enter Paying Amount",Toast.LENGTH_LONG).show();
                    }
                    else if(edtpaying_amt.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(),"Please Enter Paying Amount",Toast.LENGTH_LONG).show();
                    }
                    else
                    if(o==0){
                        Toast.makeText(getActivity(),"Paying amount cannot be zero",Toast.LENGTH_LONG).show();
                    }else
                        if(n>tax){
                            Toast.makeText(getActivity(),"Paying amount cannot be more than net amount",Toast.LENGTH_LONG).show();
                        }
                    else {
                        add_fixed_assets();

                    }

                }
                else if(ExpenseHead == 2){
                    // Head 2 path: same as head 4 except that a date is required instead of a unit
                    // count. edtdate can only be filled by its picker because typing into it is
                    // disabled.
                    if(edtdate.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Select Date", Toast.LENGTH_LONG).show();

                    }else if(edt_vendor.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Select Vendor", Toast.LENGTH_LONG).show();

                    }else if(edt_ledger.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Select Ledger", Toast.LENGTH_LONG).show();

                    }else if(edt_ledger.getText().toString().equals("Others") && edtdescription.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter Ledger Name", Toast.LENGTH_LONG).show();
                    }else if(edt_amount.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter Amount", Toast.LENGTH_LONG).show();
                    }
                    else if(spn_payment_mode.getSelectedItem().toString().equals("-- Select Payment Mode--"))
                    {
                        Toast.makeText(getActivity(), "Please Select Payment Mode", Toast.LENGTH_LONG).show();
                    }
                    else if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")&&edt_cheque_date.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Select Cheque Date", Toast.LENGTH_LONG).show();

                    }else if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")&&edt_checkno.getText().toString().equals(""))
                    {
                        Toast.makeText(getActivity(), "Please Enter Cheque No", Toast.LENGTH_LONG).show();

                    }else
                    if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")&&edt_checkno.getText().toString().length()<6)
                    {
                        Toast.makeText(getActivity(),"Please Enter 6 digit Cheque Number",Toast.LENGTH_LONG).show();
                    }
                    else
                    if(o==0){
                        Toast.makeText(getActivity(),"Paying amount cannot be zero",Toast.LENGTH_LONG).show();
                    }else
                        if(n>tax){
                            Toast.makeText(getActivity(),"Paying amount cannot be more than net amount",Toast.LENGTH_LONG).show();

                        }
                    else {
                        add_voucher_details();
                    }
                }

            }
        });
        // Shows or hides the lcgsttds layout to match the checkbox's checked state after each
        // click.
        chkbcgsttds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(chkbcgsttds.isChecked()){
                    lcgsttds.setVisibility(View.VISIBLE);
                } else{
                    lcgsttds.setVisibility(View.GONE);
                }
            }
        });

        // Cash loads account type 2 and Cheque loads type 3 into spn_cash_flow_account. Any other
        // choice, including the prompt row, hides the account spinner, remarks and cheque inputs.
        // A new request is sent on every selection, even when the same mode is picked again.
        spn_payment_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String str = spn_payment_mode.getSelectedItem().toString();
                Log.e("spn_payment_mode", "initViewAction: "+str );
                if(str.equalsIgnoreCase("Cash")){
                    edt_checkno.setVisibility(View.GONE);
                    edt_cheque_date.setVisibility(View.GONE);
                    edtremarks.setVisibility(View.VISIBLE);
                    edt_invoice_no.setVisibility(View.VISIBLE);
                    spn_cash_flow_account.setVisibility(View.VISIBLE);
                    getCashAndBankLedger(2,spn_cash_flow_account);
                }else  if(str.equalsIgnoreCase("Cheque")){
                    edt_checkno.setVisibility(View.VISIBLE);
                    edt_cheque_date.setVisibility(View.VISIBLE);
                    spn_cash_flow_account.setVisibility(View.VISIBLE);
                    edtremarks.setVisibility(View.VISIBLE);
                    edt_invoice_no.setVisibility(View.VISIBLE);
                    getCashAndBankLedger(3,spn_cash_flow_account);
                }else {
                    edt_checkno.setVisibility(View.GONE);
                    spn_cash_flow_account.setVisibility(View.GONE);
                    edtremarks.setVisibility(View.GONE);
                    edt_invoice_no.setVisibility(View.GONE);
                    edt_checkno.setVisibility(View.GONE);
                    edt_cheque_date.setVisibility(View.GONE);
                }

               // Runs after the mode branch and overrides its invoice visibility, so the invoice
               // field stays hidden for heads 0 and 5 whatever mode is chosen.
               if(ExpenseHead == 0 || ExpenseHead == 5){
                   edt_invoice_no.setVisibility(View.GONE);
                }
               else {
                   edt_invoice_no.setVisibility(View.VISIBLE);
               }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Makes edtdate read-only so that only the picker can change it.
        edtdate.setFocusable(false);
        edtdate.setCursorVisible(false);
        edtdate.setKeyListener(null);

        // Copies each CGST edit into the SGST field before recalculating, so SGST matches CGST
        // after every CGST change. SGST has no watcher of its own, so this copy does not call back
        // into itself.
        edt_cgst_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{
                    edt_sgst_amount.setText(s);
                    calculate();
                }catch (Exception e){

                }
            }

            public void afterTextChanged(Editable s) {

            }
        });
        // A confirmed pick shows getCurrentDate in edtdate and stores getLeaveDate in
        // transaction_date. add_voucher_details sends transaction_date as its date.
        edtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            edtdate.setText(afterDate.getCurrentDate());
                            transaction_date = afterDate.getLeaveDate();

                        }
                    }
                });
                afterDate.show();
            }
        });

        // Each position shows the fields its head needs, clears the GST, TDS and ledger inputs,
        // recalculates, and records the head code. A ledger picked under another head is therefore
        // never carried over.
        spn_expenses_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The prompt row colors the spinner text with colorPrimary, hides every
                // head-specific field and disables the paying amount. With ExpenseHead at 0, save
                // shows only the select-head toast.
                if (i == 0) {

                    ((TextView)adapterView.getChildAt(0)).setTextColor(ContextCompat.getColor(getActivity(),R.color.colorPrimary));
                    edt_ledger.setVisibility(View.GONE);
                    edtdescription.setVisibility(View.GONE);
                    edt_no_of_unit.setVisibility(View.GONE);
                    chkbcgsttds.setVisibility(View.GONE);
                    lcgsttds.setVisibility(View.GONE);
                    edt_investmentid.setVisibility(View.GONE);
                    edt_cgst_amount.setVisibility(View.GONE);
                    edt_sgst_amount.setVisibility(View.GONE);
                    edt_igst_amount.setVisibility(View.GONE);
                    edt_tds_amount.setVisibility(View.GONE);
                    edt_invoice_no.setVisibility(View.GONE);
                    lin_vendor.setVisibility(View.GONE);
                    edtdate.setVisibility(View.GONE);
                    edt_date1.setVisibility(View.GONE);
                    edt_cgst_amount.setText("");
                    edt_igst_amount.setText("");
                    edt_sgst_amount.setText("");
                    edt_tds_amount.setText("");
                    edt_igst_amount.setText("");
                    edt_ledger.setText("");
                    edtpaying_amt.setEnabled(false);
                    // calculate does not read ExpenseHead, so running it before the code changes
                    // does not affect the totals.
                    calculate();
                    ExpenseHead = 0;

                } else if (i == 1) {
                    ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    // Position 1 maps to head 2. It shows the ledger, the vendor row, the GST/TDS
                    // inputs with their checkbox, edtdate and the invoice field, and enables the
                    // paying amount.
                    edtdescription.setVisibility(View.GONE);
                    edt_ledger.setVisibility(View.VISIBLE);
                    edt_no_of_unit.setVisibility(View.GONE);
                    edt_investmentid.setVisibility(View.GONE);
                    chkbcgsttds.setVisibility(View.VISIBLE);
                    edt_cgst_amount.setVisibility(View.VISIBLE);
                    edt_sgst_amount.setVisibility(View.VISIBLE);
                    edt_igst_amount.setVisibility(View.VISIBLE);
                    edt_tds_amount.setVisibility(View.VISIBLE);
                    edtdate.setVisibility(View.VISIBLE);
                    edt_date1.setVisibility(View.GONE);
                    lin_vendor.setVisibility(View.VISIBLE);
                    edt_invoice_no.setVisibility(View.VISIBLE);
                    edt_cgst_amount.setText("");
                    edt_igst_amount.setText("");
                    edt_sgst_amount.setText("");
                    edt_tds_amount.setText("");
                    edt_igst_amount.setText("");
                    edtpaying_amt.setEnabled(true);
                    edt_ledger.setText("");

                    calculate();
                    ExpenseHead = 2;
                } else if (i == 2) {
                    ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    // Position 2 maps to head 4. It shows the unit count and edt_date1, which is
                    // pre-filled with today, instead of edtdate. It hides the GST and TDS inputs
                    // and keeps the vendor row.
                    edtdescription.setVisibility(View.GONE);
                    edt_ledger.setVisibility(View.VISIBLE);
                    edt_no_of_unit.setVisibility(View.VISIBLE);
                    edt_investmentid.setVisibility(View.GONE);
                    chkbcgsttds.setVisibility(View.GONE);
                    lcgsttds.setVisibility(View.GONE);
                    edt_cgst_amount.setVisibility(View.GONE);
                    edt_sgst_amount.setVisibility(View.GONE);
                    edt_igst_amount.setVisibility(View.GONE);
                    edt_tds_amount.setVisibility(View.GONE);
                    edtdate.setVisibility(View.GONE);
                    edt_date1.setVisibility(View.VISIBLE);
                    lin_vendor.setVisibility(View.VISIBLE);
                    edt_invoice_no.setVisibility(View.VISIBLE);
                    edt_cgst_amount.setText("");
                    edt_igst_amount.setText("");
                    edt_sgst_amount.setText("");
                    edt_tds_amount.setText("");
                    edt_igst_amount.setText("");
                    edtpaying_amt.setEnabled(true);
                    edt_ledger.setText("");

                    calculate();
                    ExpenseHead = 4;                } else if (i == 3) {
                    ((TextView)adapterView.getChildAt(0)).setTextColor(Color.BLACK);
                    // Position 3 maps to head 5. It shows the investment id, hides the vendor row,
                    // the invoice field and both date fields, and disables the paying amount.
                    // calculate still fills the paying amount with the net total.
                    edtdescription.setVisibility(View.GONE);
                    edt_ledger.setVisibility(View.VISIBLE);
                    edt_no_of_unit.setVisibility(View.GONE);
                    edt_investmentid.setVisibility(View.VISIBLE);
                    chkbcgsttds.setVisibility(View.GONE);
                    lcgsttds.setVisibility(View.GONE);
                    edt_cgst_amount.setVisibility(View.GONE);
                    edt_sgst_amount.setVisibility(View.GONE);
                    edt_igst_amount.setVisibility(View.GONE);
                    edt_tds_amount.setVisibility(View.GONE);
                    edt_date1.setVisibility(View.GONE);
                    edtdate.setVisibility(View.GONE);
                    edtdate.setVisibility(View.GONE);
                    lin_vendor.setVisibility(View.GONE);
                    edt_invoice_no.setVisibility(View.GONE);
                    edt_cgst_amount.setText("");
                    edt_igst_amount.setText("");
                    edt_sgst_amount.setText("");
                    edt_tds_amount.setText("");
                    edt_igst_amount.setText("");
                    edtpaying_amt.setEnabled(false);
                    edt_ledger.setText("");

                    calculate();
                    ExpenseHead = 5;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Recalculates after every IGST change. A parse failure is printed rather than shown to
        // the user.
        edt_igst_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {

                    calculate();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Every amount edit recalculates and overwrites the paying amount with the new net total,
        // replacing a partial payment typed earlier.
        edt_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                calculate();

            }
        });
        // TDS edits are subtracted from the net on recalculation, so the paying amount drops by
        // the same figure.
        edt_tds_amount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                calculate();
            }
        });
    }

    /**
     * Opens the system contact picker with request code 7, the only code onActivityResult handles.
     */
    private void proceedAfterPermission(){
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, 7);
    }

    /**
     * Reads amount, CGST, SGST, IGST and TDS, treating empty fields as 0. It then sets tax to
     * amount + CGST + SGST + IGST − TDS and taxamount to the GST sum, and writes both labels and
     * the paying amount. Example: amount 1000, CGST 90 (mirrored to SGST 90), IGST 0 and TDS 20
     * give Net Amount 1160.0, Taxes 180.0 and paying text 1160.0.
     */
    private void calculate() {

        // A parse failure, such as a lone decimal point, abandons the update. Fields assigned
        // before the failing parse keep their new values, while later fields and all the text
        // views keep their old ones.
        try {
            if (edt_amount.getText().toString().equals("")){
                amount = 0.0;
            }else {
                amount = Double.parseDouble(edt_amount.getText().toString());
            }
            // SGST is read only when CGST is non-empty, so an SGST value with an empty CGST counts
            // as 0.
            if (edt_cgst_amount.getText().toString().equals("")) {
                cgst = 0.0;
                sgst = 0.0;
            } else {
                cgst = Double.parseDouble(edt_cgst_amount.getText().toString());
                sgst = Double.parseDouble(edt_sgst_amount.getText().toString());
            }
            if (edt_igst_amount.getText().toString().equals("")){
                igst = 0.0;
            }else{
                igst = Double.parseDouble(edt_igst_amount.getText().toString());
            }
            if (edt_tds_amount.getText().toString().equals("")){
                tds = 0.0;
            }else{
                tds = Double.parseDouble(edt_tds_amount.getText().toString());
            }
            // The net can go negative when TDS exceeds the other parts. Example: amount 100 and
            // TDS 150 give -50.0.
            tax = amount + cgst + sgst + igst - tds;
            taxamount = cgst + sgst + igst;
            edt_netAmount.setText("Net Amount: " + tax);
            edt_taxes.setText("Taxes: " + taxamount);
            edtpaying_amt.setText(String.valueOf(tax));


        } catch (Exception e) {

        }

    }

    /**
     * Looks up all views and hides the head-specific fields until a head is chosen. It makes the
     * picker-driven fields read-only and wires the ledger, vendor and date dialogs. It seeds
     * currentdate as MM/dd/yyyy and edt_date1's text as dd/MM/yyyy.
     */
    private void initView(View v) {
        main = (RelativeLayout) v.findViewById(R.id.main);
        btn_save = (Button) v.findViewById(R.id.btn_save);
        edt_checkno = (EditText) v.findViewById(R.id.edt_checkno);
        lcgsttds = (LinearLayout) v.findViewById(R.id.Lcgsttds);
        chkbcgsttds = (CheckBox)v.findViewById(R.id.cgsttds);
        edt_cheque_date = (EditText) v.findViewById(R.id.edt_cheque_date);
        edtdescription = (EditText) v.findViewById(R.id.edt_description);
        edt_vendor = (EditText) v.findViewById(R.id.edt_vendor);
        spn_payment_mode = (Spinner) v.findViewById(R.id.spn_payment_mode);
        spn_cash_flow_account = (Spinner) v.findViewById(R.id.spn_cash_flow_account);
        spn_expenses_type = (Spinner) v.findViewById(R.id.spn_expenses_type);
        edt_ledger = (EditText) v.findViewById(R.id.edt_ledger);
        edt_no_of_unit = (EditText) v.findViewById(R.id.edt_no_of_unit);
        edt_investmentid = (EditText) v.findViewById(R.id.edt_investmentid);
        edt_amount = (EditText) v.findViewById(R.id.edt_amount);
        edt_cgst_amount = (EditText) v.findViewById(R.id.edt_cgst_amount);
        edt_sgst_amount = (EditText) v.findViewById(R.id.edt_sgst_amount);
        edt_igst_amount = (EditText) v.findViewById(R.id.edt_igst_amount);
        edt_tds_amount = (EditText) v.findViewById(R.id.edt_tds_amount);
        edtdate = (EditText) v.findViewById(R.id.edt_date);
        edt_taxes = (EditText) v.findViewById(R.id.edt_taxes);
        edtpaying_amt = (EditText) v.findViewById(R.id.edtpaying_amt);
        edt_cheque_date = (EditText) v.findViewById(R.id.edt_cheque_date);
        edtremarks = (EditText) v.findViewById(R.id.edt_remarks);
        edt_invoice_no = (EditText) v.findViewById(R.id.edt_invoice_no);
        edt_date1 = (EditText) v.findViewById(R.id.edt_date1);
        lin_vendor = (LinearLayout) v.findViewById(R.id.lin_vendor);

        edt_ledger.setVisibility(View.GONE);
        edtdescription.setVisibility(View.GONE);
        edt_no_of_unit.setVisibility(View.GONE);
        edt_investmentid.setVisibility(View.GONE);
        edt_cgst_amount.setVisibility(View.GONE);
        edt_sgst_amount.setVisibility(View.GONE);
        edt_igst_amount.setVisibility(View.GONE);
        edt_tds_amount.setVisibility(View.GONE);
        edtdate.setVisibility(View.GONE);
        edt_date1.setVisibility(View.GONE);

        // The vendor and ledger fields have no focus, cursor or key listener, so only their
        // dialogs can change their text.
        edt_vendor.setFocusable(false);
        edt_vendor.setCursorVisible(false);
        edt_vendor.setKeyListener(null);

        edt_ledger.setFocusable(false);
        edt_ledger.setCursorVisible(false);
        edt_ledger.setKeyListener(null);
        // Each click sends a new ledger request for the current ExpenseHead and shows the dialog
        // at once. A progress bar stays visible until the response arrives and the list is filled.
        edt_ledger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    View view = getLayoutInflater().inflate(R.layout.custom_ledger_list, null);
                    final EditText edtledger = (EditText) view.findViewById(R.id.edtledger);
                    final ListView list_ledger = (ListView) view.findViewById(R.id.list_ledger);
                    final ProgressBar progress_voucher = (ProgressBar)view.findViewById(R.id.progress_voucher);
                    final TextView txtprogress = (TextView)view.findViewById(R.id.txtprogress);
                    // Clearing first prevents a reopened dialog from showing entries fetched for
                    // an earlier head.
                    voucherLedgerArrayList.clear();
                    voucherLedgers.clear();
                    // Built without a converter, so the call returns a raw ResponseBody that is
                    // parsed by hand with org.json.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://voucher-api.example/")
                            .build();
                    ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);

                    Call<ResponseBody> call = serviceAPI.getLedger(sessionManager.get_Token(), ExpenseHead);

                    call.enqueue(new Callback<ResponseBody>() {

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                Log.d("getAccountEntry==>", "" + String.valueOf(response.body()));
                                // Expects a JSON object whose response key holds an array of
                                // objects with id and ledgerName. A null body or a missing key
                                // throws into the catch, which hides the progress views and asks
                                // the user to try again.
                                String str = response.body().string();
                                JSONObject object = new JSONObject(str);
                                JSONArray jsonArray = object.getJSONArray("response");
                                if (jsonArray.length() > 0) {
                                    for (int  i=0; i<jsonArray.length(); i++){
                                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                                        VoucherLedger ledger = new VoucherLedger();
                                        ledger.setId(jsonObject.getInt("id"));
                                        ledger.setLedgerName(jsonObject.getString("ledgerName"));
                                        voucherLedgerArrayList.add(ledger);
                                        voucherLedgers.add(jsonObject.getString("ledgerName"));
                                    }
                                    progress_voucher.setVisibility(View.GONE);
                                    txtprogress.setVisibility(View.GONE);
                                    // The adapter receives voucherLedgerArrayList itself, not a
                                    // copy, so its filter edits the same list that the item-click
                                    // handler reads by position.
                                    ledgerListAdapter = new LedgerListAdapter(getActivity(),voucherLedgerArrayList,0);
                                    list_ledger.setAdapter(ledgerListAdapter);
                                    list_ledger.setVisibility(View.VISIBLE);
                                } else {
                                    Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                                    progress_voucher.setVisibility(View.GONE);
                                    txtprogress.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                                progress_voucher.setVisibility(View.GONE);
                                txtprogress.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                            // The failure path shows a toast and dismisses dialog only when that
                            // field is non-null. It leaves the dialog's progress views as they
                            // are.
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // CLOSE only adjusts the description field: shown with a border when the
                    // ledger text is Others, hidden otherwise. The dialog cannot be canceled by
                    // touch or back press, so a button or a list tap is the way out.
                    builder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(edt_ledger.getText().toString().equalsIgnoreCase("Others")){
                                edtdescription.setVisibility(View.VISIBLE);
                                edtdescription.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                            }else {
                                edtdescription.setVisibility(View.GONE);
                            }
                        }
                    });
                    // Switches to a typed ledger. Setting the text to Others makes the submit
                    // methods send ledgerId -1 together with the description typed below.
                    builder.setNegativeButton("Add New Ledger", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            edt_ledger.setText("Others");
                            edtdescription.setVisibility(View.VISIBLE);
                            edtdescription.setBackground(getActivity().getResources().getDrawable(R.drawable.border));
                        }
                    });
                    builder.setView(view);
                    final AlertDialog alert = builder.create();
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);
                    alert.show();
                    // Filters case-insensitively on each keystroke. Exceptions, such as a null
                    // adapter before the first list loads, are swallowed.
                    edtledger.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            try {
                                String text = edtledger.getText().toString().toLowerCase(Locale.getDefault());
                                ledgerListAdapter.filter(text);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    // Reads by position from voucherLedgerArrayList. Because the adapter filters
                    // that same list, position i is the i-th visible row. Example: a search for
                    // ele that leaves only Electricity puts it at position 0, and tapping it
                    // stores that entry's id and name.
                    list_ledger.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            edt_ledger.setText(voucherLedgerArrayList.get(i).getLedgerName());
                            ledgerId = voucherLedgerArrayList.get(i).getId();
                            ledgerName = voucherLedgerArrayList.get(i).getLedgerName();
                            edtdescription.setVisibility(View.GONE);
                            alert.dismiss();
                        }
                    });
                }catch (Exception e){}

            }
        });
        // Follows the same pattern as the ledger dialog, but the request uses a client with
        // 120-second connect, write and read timeouts. It sends the session's society id parsed as
        // an int, together with the user id. A society id that is not numeric throws here, and the
        // outer catch swallows it, so no dialog opens.
        edt_vendor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    View view = getLayoutInflater().inflate(R.layout.custom_vendor_list, null);
                    final EditText edtvendor = (EditText) view.findViewById(R.id.edtvendor);
                    final ListView listvendor = (ListView) view.findViewById(R.id.listvendor);
                    final ProgressBar progress_vendor = (ProgressBar)view.findViewById(R.id.progress_vendor);
                    final TextView txtvendor = (TextView)view.findViewById(R.id.txtvendor);
                    vendor_list.clear();
                    vendor_name.clear();

                    vendor_name.add("Select Vendor");
                    OkHttpClient httpClient = new OkHttpClient.Builder()
                            .connectTimeout(120, TimeUnit.SECONDS)  // connect timeout
                            .writeTimeout(120, TimeUnit.SECONDS)    // write timeout
                            .readTimeout(120, TimeUnit.SECONDS)     // read timeout
                            .build();
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl("https://voucher-api.example/")
                            .client(httpClient)
                            .build();

                    ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);


                    Call<ResponseBody> call = serviceAPI.getVendorListing(sessionManager.get_Token(), Integer.parseInt(sessionManager.get_societyid()), sessionManager.get_userid());

                    call.enqueue(new Callback<ResponseBody>() {

                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // An unsuccessful status is only logged. Retrofit then returns a null
                            // body, so the parse below throws and the catch hides the progress
                            // views.
                            if (!response.isSuccessful()) {
                                try {
                                    throw new IOException("Unexpected code " + response);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                String str = response.body().string();
                                JSONObject object = new JSONObject(str);
                                // Expects response.data to be an array of vendor objects with id,
                                // vendorName, vendorType, mobileNumber and societyId. Each key
                                // must be present, or getInt or getString throws and the whole
                                // list is dropped into the catch.
                                JSONObject res=object.getJSONObject("response");
                                JSONArray jsonArray=res.getJSONArray("data");
                                Log.e("jsonArray", "onResponse: "+jsonArray.toString() );
                                if (jsonArray.length() > 0) {
                                    for (int i=0; i<jsonArray.length(); i++){
                                        JSONObject jsonObject= jsonArray.getJSONObject(i);
                                        VendorDataModel vendorDataModel = new VendorDataModel();
                                        vendorDataModel.setId(jsonObject.getInt("id"));
                                        vendorDataModel.setVendorName(jsonObject.getString("vendorName"));
                                        vendorDataModel.setVendorType(jsonObject.getString("vendorType"));
                                        vendorDataModel.setMobileNumber(jsonObject.getString("mobileNumber"));
                                        vendorDataModel.setSocietyId(jsonObject.getString("societyId"));
                                        vendor_name.add(jsonObject.getString("vendorName"));
                                        vendor_list.add(vendorDataModel);
                                    }
                                    progress_vendor.setVisibility(View.GONE);
                                    txtvendor.setVisibility(View.GONE);
                                    listvendor.setVisibility(View.VISIBLE);
                                    // As with ledgers, the adapter wraps vendor_list itself, so
                                    // search results and tap positions refer to the same list.
                                    vendorListAdapter = new VendorListAdapter(getActivity(),vendor_list,0);
                                    listvendor.setAdapter(vendorListAdapter);
                                } else {
                                    progress_vendor.setVisibility(View.GONE);
                                    txtvendor.setVisibility(View.GONE);
                                    Toast.makeText(getActivity(), "Vendor Data not Availble.Please Add Vendor", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                progress_vendor.setVisibility(View.GONE);
                                txtvendor.setVisibility(View.GONE);
                            }
                        }
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("TAG", "onResponse: ...." +t.getMessage() );
                            progress_vendor.setVisibility(View.GONE);
                            txtvendor.setVisibility(View.GONE);
                        }
                    });
                    edtvendor.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                            try {
                                String text = edtvendor.getText().toString().toLowerCase(Locale.getDefault());
                                vendorListAdapter.filter(text);
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {

                        }
                    });
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    // Builds a separate form that cannot be canceled by touch or back press. Its
                    // inputs are kept in instance fields so that a contact picked later can fill
                    // them.
                    builder.setNegativeButton("Add New Vendor", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            View custom_view = inflater.inflate(R.layout.custom_add_vendor, null);
                            edtVendorName = custom_view.findViewById(R.id.edtVendorName);
                            edtMobile = custom_view.findViewById(R.id.edtMobile);
                            edtVendorType = custom_view.findViewById(R.id.edtVendorType);
                            ImageView imgaddvendor = custom_view.findViewById(R.id.imgaddvendor);
                            Button btn_save = custom_view.findViewById(R.id.btn_save);
                            Button btn_cancel = custom_view.findViewById(R.id.btn_cancel);
                            imgaddvendor.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // When contact access is missing, one of three steps runs. If
                                    // Android asks for a rationale, the permission is requested
                                    // again. Otherwise, if the preferences flag shows it was asked
                                    // before, a dialog offers the app's settings page. Otherwise
                                    // it is requested for the first time. With access already
                                    // granted, the picker opens directly.
                                    if (ActivityCompat.checkSelfPermission(getActivity(), PERMISSION_FOR_CONTACT[0]) != PackageManager.PERMISSION_GRANTED) {
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSION_FOR_CONTACT[0])) {
                                            ActivityCompat.requestPermissions(getActivity(), PERMISSION_FOR_CONTACT, PERMISSION_CALLBACK_CONSTANT);
                                        } else if (permissionStatus.getBoolean(PERMISSION_FOR_CONTACT[0], false)) {
                                            //Previously Permission Request was cancelled with 'Dont Ask Again',
                                            // Redirect to Settings after showing Information about why you need the permission
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setTitle("Need Permissions");
                                            builder.setMessage("This app needs Contact Permiision.");
                                            builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    sentToSettings = true;
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                    Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                                                    intent.setData(uri);
                                                    startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                                                }
                                            });
                                            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });

                                            builder.show();
                                        } else {
                                            //just request the permission
                                            ActivityCompat.requestPermissions(getActivity(), PERMISSION_FOR_CONTACT, PERMISSION_CALLBACK_CONSTANT);
                                        }

                                        // Runs in every missing-permission case. commit writes
                                        // synchronously, so the flag is stored before the next tap
                                        // reads it.
                                        SharedPreferences.Editor editor = permissionStatus.edit();
                                        editor.putBoolean(PERMISSION_FOR_CONTACT[0], true);
                                        editor.commit();
                                    } else {
                                        //You already have the permission, just go ahead.
                                        proceedAfterPermission();
                                    }
                                }
                            });
                            final AlertDialog.Builder builderForm = new AlertDialog.Builder(getActivity());
                            builderForm.setView(custom_view);
                            final AlertDialog dialog1 = builderForm.create();
                            dialog1.show();

                            dialog1.setCanceledOnTouchOutside(false);
                            dialog1.setCancelable(false);

                            btn_save.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Name and mobile must be non-empty and the mobile at least 10
                                    // characters long. Network availability is checked last, and
                                    // only then is the vendor posted.
                                    if (edtVendorName.getText().toString().equals("")) {
                                        Toast.makeText(getActivity(), "Please Vendor Name", Toast.LENGTH_LONG).show();
                                    } else if (edtMobile.getText().toString().equals("")) {
                                        Toast.makeText(getActivity(), "Please Vendor Mobile No", Toast.LENGTH_LONG).show();
                                    } else if (edtMobile.getText().toString().length() < 10) {
                                        Toast.makeText(getActivity(), "Please Enter 10 Digit Mobile Number", Toast.LENGTH_LONG).show();
                                    } else if (Utils.isNetworkAvailable(getActivity())) {
                                        doCall(dialog1);
                                    } else {
                                        Toast.makeText(getActivity(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog1.dismiss();
                                }
                            });
                        }
                    });
                    builder.setView(view);
                    final AlertDialog alert = builder.create();
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);
                    alert.show();
                    // Stores the vendor's id in vendorName and its display name in
                    // voucherVendorName. The position indexes vendor_list, which the adapter
                    // filters in place.
                    listvendor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            vendorName = vendor_list.get(i).getId();
                            voucherVendorName = vendor_list.get(i).getVendorName();
                            edt_vendor.setText(vendor_list.get(i).getVendorName());
                            alert.dismiss();
                        }
                    });
                }catch (Exception e){

                }


            }
        });

        // Looked up here, before initViewAction registers the watchers, so calculate never runs
        // while edt_netAmount is still unassigned.
        edt_netAmount = (EditText) v.findViewById(R.id.edt_netAmount);
        myCalendarForStartDate = Calendar.getInstance();
        hour = myCalendarForStartDate.get(Calendar.HOUR_OF_DAY);
        minute = myCalendarForStartDate.get(Calendar.MINUTE);
        edt_cheque_date.setFocusable(false);
        edt_cheque_date.setCursorVisible(false);
        edt_cheque_date.setKeyListener(null);
        edt_date1.setFocusable(false);
        edt_date1.setCursorVisible(false);
        edt_date1.setKeyListener(null);
        edtdate.setFocusable(false);
        edtdate.setCursorVisible(false);
        edtdate.setKeyListener(null);

        // currentdate uses MM/dd/yyyy and is sent as date by add_fixed_assets, while edt_date1
        // displays dd/MM/yyyy. A confirmed pick replaces both with the picker's own formats.
        Date sdf = Calendar.getInstance().getTime();
        System.out.println("Current time => " + sdf);
        SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        SimpleDateFormat df1 = new SimpleDateFormat("dd/MM/yyyy");
        currentdate = df.format(sdf);
        edt_date1.setText(df1.format(sdf));

        // The field shows getCurrentDate and cheque_date receives getLeaveDate. The cheque save
        // checks test the field, and the submit methods send cheque_date.
        edt_cheque_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            edt_cheque_date.setText(afterDate.getCurrentDate());
                            cheque_date = afterDate.getLeaveDate();

                        }
                    }
                });
                afterDate.show();
            }
        });
        edtdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            edtdate.setText(afterDate.getCurrentDate());
                            currentdate = afterDate.getLeaveDate();

                        }
                    }
                });
                afterDate.show();
            }
        });
        // Shown for head 4. A confirmed pick stores getLeaveDate in currentdate, which
        // add_fixed_assets sends as date.
        edt_date1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            edt_date1.setText(afterDate.getCurrentDate());
                            currentdate = afterDate.getLeaveDate();
                        }
                    }
                });
                afterDate.show();
            }
        });

    }
    private void showDatePicker() {
        myCalendarForStartDate.set(Calendar.DATE, myCalendarForStartDate.get(Calendar.DAY_OF_MONTH));
        datePickerDialogOfStartDate.setTitle(null);
        datePickerDialogOfStartDate.show();
    }

    /**
     * Fetches ledgers for an account type (2 from Cash, 3 from Cheque) and fills the given
     * spinner. paymentLedgerId changes only in the spinner's selection listener, so it keeps its
     * previous value until a row is selected. The progress dialog is shown before the request, and
     * the success, empty, error and failure paths each hide it.
     */
    private void getCashAndBankLedger(final int account,final Spinner spn_cash_flow_account) {

        cashAndBankLedgerArrayList.clear();
        cashAndBankLedgers.clear();

        showProgress();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://voucher-api.example/")
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> call = serviceAPI.getAccountEntry(sessionManager.get_Token(), account);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String str = response.body().string();
                    Log.d("getAccountEntry1==>",str);
                    JSONObject object = new JSONObject(str);
                    // Same shape as the ledger response: a response array of objects with id and
                    // ledgerName.
                    JSONArray jsonArray = object.getJSONArray("response");
                    if (jsonArray.length() > 0) {
                        for (int  i=0; i<jsonArray.length(); i++){
                            JSONObject jsonObject= jsonArray.getJSONObject(i);
                            CashAndBankLedger cashAndBankLedger = new CashAndBankLedger();
                            cashAndBankLedger.setId(jsonObject.getInt("id"));
                            cashAndBankLedger.setName(jsonObject.getString("ledgerName"));
                            cashAndBankLedgerArrayList.add(cashAndBankLedger);
                            cashAndBankLedgers.add(jsonObject.getString("ledgerName"));
                        }
                        // Names and models are added in the same order, so a spinner position
                        // indexes cashAndBankLedgerArrayList directly.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, cashAndBankLedgers);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spn_cash_flow_account.setAdapter(adapter);
                        spn_cash_flow_account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                try {
                                    // Position and id are stored together. The catch swallows any
                                    // out-of-range position.
                                    spinAccount_pos = position;
                                    CashAndBankLedger customModel = cashAndBankLedgerArrayList.get(position);
                                    paymentLedgerId = customModel.getId();
                                    Log.d("paymentLedgerId==>",String.valueOf(paymentLedgerId));
                                }catch (Exception e){

                                }
                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {

                            }
                        });
                    } else {
                        // With no rows, the spinner keeps whatever adapter and selection it had
                        // before, and paymentLedgerId keeps its old value.
                        hideprogress();
                        Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                    }
                    hideprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    hideprogress();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                hideprogress();
            }
        });
    }

    /**
     * Posts a head-2 voucher: one VoucherDetails entry wrapped in an object with vendorId, date
     * and the array. Totals come from the last calculate run, and ledger, vendor and account ids
     * come from the pickers. The watchers rerun calculate on every input change, so the totals
     * match the visible fields.
     */
    private void add_voucher_details() {
        showProgress();

        dueamount = 0.0;

        // Example: a net of 1160 and a paying amount of 1000 give dueAmount 160. The save checks
        // reject a paying amount above the net, so this is never negative when called from save.
        dueamount = tax - Double.parseDouble(edtpaying_amt.getText().toString());
        JSONArray VoucherDetails = new JSONArray();

        try {
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("preferredPaymentMode", spn_payment_mode.getSelectedItem().toString());
                jsonObject1.put("expenseHead", ExpenseHead);
                // Others means a typed ledger: its description text is sent and ledgerId becomes
                // -1. Otherwise the picked ledger's name and id are sent.
                if(edt_ledger.getText().toString().equals("Others")){
                    jsonObject1.put("description", edtdescription.getText().toString());
                }else {
                    jsonObject1.put("description", ledgerName);
                }
                jsonObject1.put("amount", amount);
                jsonObject1.put("netAmount", tax);
                jsonObject1.put("dueAmount", dueamount);
                jsonObject1.put("invoiceNo", edt_invoice_no.getText().toString());
                jsonObject1.put("cgst", cgst);
                jsonObject1.put("sgst", sgst);
                jsonObject1.put("igst", igst);
                jsonObject1.put("tds", tds);
                if(edt_ledger.getText().toString().equals("Others")){
                    jsonObject1.put("ledgerId", -1);
                }else {
                    jsonObject1.put("ledgerId", ledgerId);
                }

                jsonObject1.put("remarks", edtremarks.getText().toString());
                jsonObject1.put("vendorId", vendorName);
                jsonObject1.put("vendorName", voucherVendorName);
                jsonObject1.put("vendorType", vendorType);
                jsonObject1.put("vendorContact", vendorContact);
                // The same account id goes under both societyCashFlowAccount and paymentLedgerId.
                jsonObject1.put("societyCashFlowAccount", paymentLedgerId);
                jsonObject1.put("paymentLedgerId", paymentLedgerId);
                jsonObject1.put("approvedAmount", Double.parseDouble(edtpaying_amt.getText().toString()));
                 // Cheque fields are added only in cheque mode. The save checks require a filled
                 // cheque-date field there, and only the picker fills it, so cheque_date is set by
                 // this point.
                 if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")) {
                    jsonObject1.put("chequeDate", cheque_date);
                    jsonObject1.put("chequeNo", edt_checkno.getText().toString());
                }
                VoucherDetails.put(jsonObject1);
            // The outer object repeats the vendor id and adds transaction_date, which is today
            // unless edtdate's picker changed it.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vendorId", vendorName);
            jsonObject.put("date", transaction_date);
            jsonObject.put("VoucherDetails", VoucherDetails);

            String jsonExpenses = jsonObject.toString();

            Log.d("JSONExpenses==>", jsonExpenses);

            add_voucher_details_info(getActivity(), jsonExpenses, new ModelDelegates.UniversalDelegate() {
                @Override
                public void CallDidSuccess(String result) {
                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
                    hideprogress();
                }

                @Override
                public void CallFailedWithError(String Error) {
                    Toast.makeText(getActivity(), "Failure", Toast.LENGTH_LONG).show();
                    hideprogress();
                }
            });

        } catch (Exception e) {
            hideprogress();
            e.printStackTrace();
        }
    }
    /**
     * Sends the first of two requests for head 4. add_fixed_asset then passes the returned id to
     * pay_fixedasset. Cheque number and date are included whatever the mode; org.json omits a null
     * cheque_date.
     */
    private void add_fixed_assets() {
        try {
                JSONObject jsonObject1 = new JSONObject();

                // vendorName here is the picked vendor's integer id.
                jsonObject1.put("vendorName", vendorName);
                if(edt_ledger.getText().toString().equals("Others")){
                    jsonObject1.put("ledgerId", -1);
                    jsonObject1.put("assetName", edtdescription.getText().toString());
                }else {
                    jsonObject1.put("ledgerId", ledgerId);
                    jsonObject1.put("assetName", ledgerName);
                }
                // Integer.parseInt rejects a unit count such as 2.5. The catch only prints the
                // error, so nothing is sent and no toast appears.
                jsonObject1.put("noOfUnit", Integer.parseInt(edt_no_of_unit.getText().toString()));
                jsonObject1.put("assetAmount",Double.parseDouble(edt_amount.getText().toString()));
                jsonObject1.put("preferredPaymentMode", spn_payment_mode.getSelectedItem().toString());
                jsonObject1.put("societyCashFlowAccount",paymentLedgerId); //spinner id
                jsonObject1.put("chequeNum", edt_checkno.getText().toString());
                jsonObject1.put("chequeDate", cheque_date);
                jsonObject1.put("date", currentdate);
                jsonObject1.put("invoiceNo", edt_invoice_no.getText().toString());
                jsonObject1.put("societyId", Integer.parseInt(sessionManager.get_societyid()));
                jsonObject1.put("remarks", edtremarks.getText().toString());

            String jsonExpenses = jsonObject1.toString();

            Log.d("JSONFixedAsset==>", jsonExpenses);

            add_fixed_asset(getActivity(), jsonExpenses, new ModelDelegates.UniversalDelegate() {
                @Override
                public void CallDidSuccess(String result) {
                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
                }

                @Override
                public void CallFailedWithError(String Error) {
                    Toast.makeText(getActivity(), "Failure", Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Head 5 counterpart of add_fixed_assets. It posts the investment, and add_investment(Context,
     * ...) then passes the returned id to payvoucher_investment. Cheque fields are added only in
     * cheque mode.
     */
    private void add_investment() {
        try {
            JSONObject jsonObject1 = new JSONObject();
            if(edt_ledger.getText().toString().equals("Others")){
                jsonObject1.put("ledgerId", -1);
                jsonObject1.put("investmentName", edtdescription.getText().toString());
            }else {
                jsonObject1.put("ledgerId", ledgerId);
                jsonObject1.put("investmentName", ledgerName);
            }
            jsonObject1.put("investmentId", edt_investmentid.getText().toString());
            jsonObject1.put("investmentAmount", Double.parseDouble(edt_amount.getText().toString()));
            jsonObject1.put("preferredPaymentMode", spn_payment_mode.getSelectedItem().toString());
            jsonObject1.put("societyCashFlowAccount",paymentLedgerId); //spinner id
            if (spn_payment_mode.getSelectedItem().toString().equals("Cheque")) {
                jsonObject1.put("chequeNum", edt_checkno.getText().toString());
                jsonObject1.put("chequeDate", cheque_date);
            }

            // Sent as the paying field's text. For this head calculate keeps it equal to the net
            // amount, and with GST and TDS cleared that equals the amount. Example: amount 5000
            // sends 5000.0.
            jsonObject1.put("ApprovedAmount", edtpaying_amt.getText().toString());
            jsonObject1.put("remarks", edtremarks.getText().toString());

            String jsonExpenses = jsonObject1.toString();

            Log.d("JSONAddInvestment==>", jsonExpenses);

            add_investment(getActivity(), jsonExpenses, new ModelDelegates.UniversalDelegate() {
                @Override
                public void CallDidSuccess(String result) {
                    hideprogress();
                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();


                }

                @Override
                public void CallFailedWithError(String Error) {
                    hideprogress();
                    Toast.makeText(getActivity(), "Failure", Toast.LENGTH_LONG).show();
                }
            });

        } catch (Exception e) {
            hideprogress();
            e.printStackTrace();
        }
    }

    /**
     * Searchable adapter over a live list. item is the caller's list, and arraylist is a snapshot
     * taken at construction, so filter can rebuild item from the full set. getItem and getItemId
     * both return the position, not the ledger.
     */
    public class LedgerListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Context mContext;
        private List<VoucherLedger> item;
        private ArrayList<VoucherLedger> arraylist;
        int flag;

        public LedgerListAdapter(Context context, List<VoucherLedger> item, int Flag) {
            this.mContext = context;
            this.item = item;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arraylist = new ArrayList<>();
            arraylist.addAll(item);
            flag = Flag;
        }
        @Override
        public int getCount() {
            return item.size();
        }
        @Override
        public Object getItem(int i) {
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final LedgerListAdapter.ViewHolder holder;
            if (view == null) {
                holder = new LedgerListAdapter.ViewHolder();
                view = inflater.inflate(R.layout.ledger_list, null);
                holder.fname = (TextView) view.findViewById(R.id.ledger_name);
                view.setTag(holder);
            } else {
                holder = (LedgerListAdapter.ViewHolder) view.getTag();
            }
            holder.fname.setText(item.get(i).getLedgerName());
            return view;
        }
        public class ViewHolder {
            TextView fname;
        }
        /**
         * Lower-cases the query, empties item, and refills it with every snapshot entry for an
         * empty query or with those whose lower-cased name contains the query. Example: ele keeps
         * Electricity and Elevator repair and drops Water. notifyDataSetChanged then redraws the
         * list.
         */
        public void filter(String charText) {
            try {
                charText = charText.toLowerCase(Locale.getDefault());
                item.clear();
                if (charText.length() == 0) {
                    item.addAll(arraylist);
                } else {
                    for (VoucherLedger wp : arraylist) {
                        if (wp.getLedgerName().toLowerCase(Locale.getDefault()).contains(charText)) {
                            item.add(wp);
                        }
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Same design as LedgerListAdapter, applied to vendors. It matches on vendor name and inflates
     * member_list rows.
     */
    public class VendorListAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private Context mContext;
        private List<VendorDataModel> item;
        private ArrayList<VendorDataModel> arraylist;
        int flag;

        public VendorListAdapter(Context context, List<VendorDataModel> item, int Flag) {
            this.mContext = context;
            this.item = item;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arraylist = new ArrayList<>();
            arraylist.addAll(item);
            flag = Flag;
        }
        @Override
        public int getCount() {
            return item.size();
        }
        @Override
        public Object getItem(int i) {
            return i;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            final VendorListAdapter.ViewHolder holder;
            if (view == null) {
                holder = new VendorListAdapter.ViewHolder();
                view = inflater.inflate(R.layout.member_list, null);
                holder.fname = (TextView) view.findViewById(R.id.product_name);
                view.setTag(holder);
            } else {
                holder = (VendorListAdapter.ViewHolder) view.getTag();
            }
            holder.fname.setText(item.get(i).getVendorName());
            return view;
        }
        public class ViewHolder {
            TextView fname;
        }
        /**
         * Works exactly like the ledger filter, comparing lower-cased vendor names against the
         * lower-cased query.
         */
        public void filter(String charText) {
            try {
                charText = charText.toLowerCase(Locale.getDefault());
                item.clear();
                if (charText.length() == 0) {
                    item.addAll(arraylist);
                } else {
                    for (VendorDataModel wp : arraylist) {
                        if (wp.getVendorName().toLowerCase(Locale.getDefault()).contains(charText)) {
                            item.add(wp);
                        }
                    }
                }
                notifyDataSetChanged();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Posts the voucher JSON with the session token. A non-null raw response hides progress and
     * pops this fragment off the back stack immediately. On failure the delegate receives the
     * error text.
     */
    public void add_voucher_details_info(Context mContext, String Json_, final ModelDelegates.UniversalDelegate delegate) {
        ServiceHelper service = new ServiceHelper("api/Voucher/AddVoucher", ServiceHelper.RequestMethod.POST, Json_, sessionManager.get_Token(), "https://voucher-api.example/api/Voucher/AddVoucher");
        service.call(new ServiceHelper.ServiceHelperDelegate() {
            public void CallFinish(ServiceResponse response) {
                if (response.RawResponse != null) {

                    Log.d("id===>", response.RawResponse);
                    hideprogress();
                    getFragmentManager().popBackStackImmediate();
                }
            }

            public void CallFailure(String error) {
                hideprogress();
                delegate.CallFailedWithError(error);
            }
        });
    }
    /**
     * Shows progress, posts the investment, and treats the raw response as the new record's
     * integer id, which it passes to payvoucher_investment. The pay request therefore starts only
     * after this post has answered.
     */
    public void add_investment(Context mContext, String Json_, final ModelDelegates.UniversalDelegate delegate) {
        showProgress();
        ServiceHelper service = new ServiceHelper("api/voucher/AddInvestment", ServiceHelper.RequestMethod.POST, Json_,
                sessionManager.get_Token(), "https://voucher-api.example/api/voucher/AddInvestment");
        service.call(new ServiceHelper.ServiceHelperDelegate() {
            public void CallFinish(ServiceResponse response) {
                if (response.RawResponse != null) {
                    hideprogress();
                    Log.d("Raw add_investment==>", response.RawResponse);
                    // The raw response text must be a plain integer for parseInt to accept it as
                    // the investment id.
                    payvoucher_investment(Integer.parseInt(response.RawResponse));
                }
            }

            public void CallFailure(String error) {
                hideprogress();
                delegate.CallFailedWithError(error);
            }
        });
    }

    /**
     * Fixed-asset equivalent of the method above. It logs the raw response and then hands the
     * parsed id to pay_fixedasset.
     */
    public void add_fixed_asset(Context mContext, String Json_, final ModelDelegates.UniversalDelegate delegate) {
        showProgress();
        ServiceHelper service = new ServiceHelper("api/voucher/AddFixedAsset", ServiceHelper.RequestMethod.POST, Json_,
                sessionManager.get_Token(), "https://voucher-api.example/api/voucher/AddFixedAsset");
        service.call(new ServiceHelper.ServiceHelperDelegate() {
            public void CallFinish(ServiceResponse response) {
                Log.d("Response==>",String.valueOf(response.RawResponse));
                if (response.RawResponse != null) {
                    hideprogress();
                    pay_fixedasset(Integer.parseInt(response.RawResponse));
                }
            }

            public void CallFailure(String error) {
                Log.d("Response==>",error);
                hideprogress();
                delegate.CallFailedWithError(error);
            }
        });
    }

    /**
     * Builds the payment for the investment just created, keyed by the returned id. dueAmount is
     * tax minus the paying amount, which is 0 for this head because the paying field holds the net
     * amount.
     */
    private void payvoucher_investment(int investmentid) {
        dueamount = tax - Double.parseDouble(edtpaying_amt.getText().toString());

        JSONObject object = new JSONObject();
        try {
            object.put("id", investmentid);
            object.put("preferredPaymentMode", spn_payment_mode.getSelectedItem().toString());
            object.put("expenseHead", ExpenseHead);
            if(edt_ledger.getText().toString().equals("Others")){
                object.put("description", edtdescription.getText().toString());
            }else {
                object.put("description", ledgerName);
            }
            object.put("amount", amount);
            object.put("netAmount", tax);
            object.put("approvedAmount", Double.parseDouble(edtpaying_amt.getText().toString()));
            if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")) {
                object.put("chequeDate", cheque_date);
                object.put("chequeNo", edt_checkno.getText().toString());
            }
            object.put("dueAmount", dueamount);
            object.put("societyCashFlowAccount", paymentLedgerId);
            object.put("paymentLedgerId", paymentLedgerId);
            if(edt_ledger.getText().toString().equals("Others")){
                object.put("ledgerId", -1);
            }else {
                object.put("ledgerId", ledgerId);
            }

            String jsonExpenses = object.toString();

            Log.d("JSONExpenses==>", jsonExpenses);

            pay_voucher_investment(getActivity(), jsonExpenses, new ModelDelegates.UniversalDelegate() {
                @Override
                public void CallDidSuccess(String result) {
                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();

                }

                @Override
                public void CallFailedWithError(String Error) {
                    Toast.makeText(getActivity(), "Failure", Toast.LENGTH_LONG).show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts to the pay endpoint with the session's society id and 0 as the last path segment,
     * where pay_fixed_asset puts the vendor id. A non-null raw response pops this fragment.
     */
    public void pay_voucher_investment(Context mContext, String Json_, final ModelDelegates.UniversalDelegate delegate) {
        String Serv = "https://voucher-api.example//api/voucher/PayVoucher/" + sessionManager.get_societyid() + "/0";
        ServiceHelper service = new ServiceHelper("/api/voucher/PayVoucher", ServiceHelper.RequestMethod.POST, Json_, sessionManager.get_Token(), Serv);
        service.call(new ServiceHelper.ServiceHelperDelegate() {
            public void CallFinish(ServiceResponse response) {
                Log.d("Raw pay_voucher==>", String.valueOf(response.RawResponse));
                if (response.RawResponse != null) {
                    hideprogress();
                    getFragmentManager().popBackStackImmediate();
                }
            }

            public void CallFailure(String error) {
                Log.d("Response==>",error);
                hideprogress();
                delegate.CallFailedWithError(error);
            }
        });
    }


    /**
     * Same body as payvoucher_investment plus invoiceno. The id is the one add_fixed_asset
     * received.
     */
    private void pay_fixedasset(int investmentid) {
        dueamount = tax - Double.parseDouble(edtpaying_amt.getText().toString());

        JSONObject object = new JSONObject();
        try {
            object.put("id", investmentid);
            object.put("preferredPaymentMode", spn_payment_mode.getSelectedItem().toString());
            object.put("expenseHead", ExpenseHead);
            if(edt_ledger.getText().toString().equals("Others")){
                object.put("description", edtdescription.getText().toString());
            }else {
                object.put("description", ledgerName);
            }
            object.put("amount", amount);
            object.put("netAmount", tax);
            object.put("approvedAmount", Double.parseDouble(edtpaying_amt.getText().toString()));
            if(spn_payment_mode.getSelectedItem().toString().equals("Cheque")) {
                object.put("chequeDate", cheque_date);
                object.put("chequeNo", edt_checkno.getText().toString());
            }
            object.put("dueAmount", dueamount);
            object.put("invoiceno", edt_invoice_no.getText().toString());
            object.put("societyCashFlowAccount", paymentLedgerId);
            object.put("paymentLedgerId", paymentLedgerId);
            if(edt_ledger.getText().toString().equals("Others")){
                object.put("ledgerId", -1);
            }else {
                object.put("ledgerId", ledgerId);
            }

            String jsonExpenses = object.toString();

            Log.d("JSONFixed Assets==>", jsonExpenses);

            pay_fixed_asset(getActivity(), jsonExpenses, new ModelDelegates.UniversalDelegate() {
                @Override
                public void CallDidSuccess(String result) {
                    Toast.makeText(getActivity(), "Success", Toast.LENGTH_LONG).show();
                    hideprogress();
                }

                @Override
                public void CallFailedWithError(String Error) {
                    Toast.makeText(getActivity(), "Failure", Toast.LENGTH_LONG).show();
                    hideprogress();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            hideprogress();
        }
    }

    /**
     * Appends the society id and the vendor id (vendorName) to both the relative path and the full
     * URL passed to ServiceHelper.
     */
    public void pay_fixed_asset(Context mContext, String Json_, final ModelDelegates.UniversalDelegate delegate) {
        String Serv = "https://voucher-api.example//api/voucher/PayVoucher/" + sessionManager.get_societyid() + "/" + vendorName;
        Log.d("Url===>", Serv);
        ServiceHelper service = new ServiceHelper("/api/voucher/PayVoucher/"+ sessionManager.get_societyid() + "/" + vendorName, ServiceHelper.RequestMethod.POST, Json_, sessionManager.get_Token(), Serv);
        service.call(new ServiceHelper.ServiceHelperDelegate() {
            public void CallFinish(ServiceResponse response) {
                Log.d("Raw pay_voucher==>", String.valueOf(response.RawResponse));
                if (response.RawResponse != null) {
                    hideprogress();
                    getFragmentManager().popBackStackImmediate();
                }
            }

            public void CallFailure(String error) {
                Log.d("Response==>",error);
                hideprogress();
                delegate.CallFailedWithError(error);
            }
        });
    }

    /**
     * Only PERMISSION_CALLBACK_CONSTANT is handled; other request codes fall through the switch
     * and do nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_CALLBACK_CONSTANT:
                //check if all permissions are granted
                boolean allgranted = false;
                // allgranted ends true only if the results are non-empty and every entry is
                // granted. An empty array, which Android delivers when the request is interrupted,
                // leaves it false.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        allgranted = true;
                    } else {
                        allgranted = false;
                        break;
                    }
                }

                if (allgranted) {
                    proceedAfterPermission();
                } else {
                    // When Android still wants a rationale, the request repeats at once. Otherwise
                    // nothing more happens here.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSION_FOR_CONTACT[0])) {
                        ActivityCompat.requestPermissions(getActivity(), PERMISSION_FOR_CONTACT, PERMISSION_CALLBACK_CONSTANT);
                    }
                }
                break;
        }
    }

    /**
     * Handles only the contact picker (code 7) with RESULT_OK. It reads the contact's display name
     * and, when the contact has a phone, each of its numbers. The form ends up with the last
     * number listed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            if (resultCode == Activity.RESULT_OK) {

                try {
                    Uri contactData = data.getData();
                    Cursor cursor = getActivity().getContentResolver().query(contactData, null, null, null, null);
                    if (cursor.moveToFirst()) {
                        String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String userId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // HAS_PHONE_NUMBER is read as text and converted, so only the value 1
                        // triggers the phone lookup.
                        if (Integer.valueOf(hasPhone) == 1) {
                            Cursor phones = getActivity().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + userId, null, null);
                            while (phones.moveToNext()) {
                                String Selected_mobile = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                edtVendorName.setText(contactName);
                                // Removes every +91 and all whitespace. Example: +91 12345 67890
                                // becomes 1234567890, which passes the 10-character check in the
                                // vendor form.
                                edtMobile.setText(Selected_mobile.replaceAll("\\+91", "").replaceAll("\\s+", ""));
                            }
                            phones.close();
                        }
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Builds the vendor JSON from the form, sending the optional fields as empty strings and
     * SocietyId as the session's string, then posts it. Success hides progress and closes the
     * form. Failure only hides progress, leaving the form open for another try.
     */
    public void doCall(final AlertDialog dialog) {

        showProgress();
        String Vendor_Name = edtVendorName.getText().toString();
        String Vendor_Type = edtVendorType.getText().toString();
        String Vendor_mobile = edtMobile.getText().toString();
        JSONObject object = null;
        try {
            object = new JSONObject();

            object.put("VendorName", Vendor_Name);
            object.put("VendorType", Vendor_Type);
            object.put("VendorGroup", "");
            object.put("ContactPersonName", "");
            object.put("MobileNumber", Vendor_mobile);
            object.put("EmailId", "");
            object.put("OtherContactNumber", "");
            object.put("VendorAddress", "");
            object.put("City", "");
            object.put("IsMemberVisible", true);
            object.put("Area", "");
            object.put("SocietyId", sessionManager.get_societyid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Abc==>", object.toString());

        addVisitor(getActivity(), object.toString(), new ModelDelegates.UniversalDelegate() {
            @Override
            public void CallDidSuccess(String result) {
                hideprogress();
                dialog.dismiss();
            }

            @Override
            public void CallFailedWithError(String Error) {
                hideprogress();
            }
        });
    }
    /**
     * Posts JSON to the vendor endpoint and decides the outcome from the response's Message field
     * rather than the raw body.
     */
    public void addVisitor(Context mContext, String Json_,
                           final ModelDelegates.UniversalDelegate delegate) {
        ServiceHelper service = new ServiceHelper("api/vendor/post", ServiceHelper.RequestMethod.POST, Json_,
                sessionManager.get_Token(), "https://voucher-api.example/api/vendor/post");
        service.call(new ServiceHelper.ServiceHelperDelegate() {
            public void CallFinish(ServiceResponse response) {

                if (response.Message != null) {
                    String Response = response.Message;

                    try {
                        // Only the exact text Loaded Successfully counts as success. Any other
                        // message passes the raw body to CallFailedWithError, and a null Message
                        // calls neither delegate method.
                        if (Response != null && Response.equals("Loaded Successfully")) {
                            delegate.CallDidSuccess(response.RawResponse);
                        } else {
                            delegate.CallFailedWithError(response.RawResponse);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        delegate.CallFailedWithError(response.Message);
                    }
                }
            }

            public void CallFailure(String error) {
                delegate.CallFailedWithError(error);
            }
        });
    }
}
