/*
 * Lists a society's payment vouchers fetched from the server and lets the user filter them and pay
 * outstanding ones. getVoucherList fills voucherArrayList and attaches a VoucherDetailsAdapter.
 * The expense-head spinner, description text and date picker all call that adapter's filter.
 * Tapping a row that still has a due amount opens a payment dialog: choosing a mode loads cash or
 * bank ledgers through getCashAndBankLedger, the pay button validates the input and posts through
 * pay_voucherexp or pay_fixed_voucherexp, and success reloads the list. ExpendHead,
 * paymentLedgerId and cheque_date are fields written by listeners and read later when rows are
 * drawn and payloads are built, so they carry over between dialogs.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.rallerel.esadmin.DateMonthYearPicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.CashAndBankLedger;
import com.rallerel.esadmin.model.Voucher;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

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
 * Fragment for the voucher list screen. It uses the inherited sessionManager for the token and
 * society id, and the inherited showProgress and hideprogress, which each network path here pairs:
 * shown before a request and hidden in its completion branches.
 */
public class VoucherFragment extends BaseFragment{

    private ImageView btnAdd;
    FragmentManager fragmentManager ;
    FragmentTransaction fragmentTransaction;

    private ExpandableHeightListView listvoucher;

    private Activity activity;
    private Spinner spn_expenses_type;
    private EditText edt_exp_name,edt_date;

    private VoucherDetailsAdapter baseAdapter;
    /**
     * Expense head id set by the filter spinner: 2, 4 or 5 once a selection is handled, 0 before
     * that. It decides which vouchers the filter keeps, which row layout getView uses and which
     * payment request the dialog sends.
     */
    private int ExpendHead;
    /**
     * Holds the fetched vouchers, and this same list object becomes the adapter's live item list,
     * so filter rewrites it in place. Code that indexes it by a visible row position therefore
     * reads the voucher shown in that row.
     */
    private ArrayList<Voucher> voucherArrayList = new ArrayList<>();

    private boolean isProgress = true;
    private int spinAccount_pos;
    /**
     * Ledger id from the last pick in a payment dialog's account spinner; it stays from dialog to
     * dialog and is sent as both societyCashFlowAccount and paymentLedgerId.
     */
    private int paymentLedgerId;
    /**
     * Ledgers from the latest getCashAndBankLedger reply, kept in the same order as the names in
     * cashAndBankLedgers, so one spinner position indexes both lists.
     */
    private ArrayList<CashAndBankLedger> cashAndBankLedgerArrayList = new ArrayList<>();
    private ArrayList<String> cashAndBankLedgers = new ArrayList<>();
    /**
     * cheque_date is written only by the cheque picker's positive button and read only for Cheque
     * payments; transaction_date is reset to today in month/day/year form whenever a payment
     * dialog opens.
     */
    private String cheque_date,transaction_date;
    private ProgressDialog dialog;

    /**
     * Keeps the given activity; onCreateView replaces it with getActivity() once the view exists,
     * and getView later reads it for colour resources.
     */
    public static VoucherFragment newInstance(Activity activity) {
        VoucherFragment fragment = new VoucherFragment();

        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voucher, container, false);
        activity = getActivity();

        // init must run before initAction because the listeners attach to the views it looks up;
        // getVoucherList comes last, so the adapter it builds reads the filter inputs as they
        // stand when the reply arrives.
        MainActivity.setTitle("Voucher Details");
        init(view);
        initAction();
        getVoucherList();


        return view;
    }

    private void initAction() {
        // The date field can only be set through this picker. Positive writes the chosen date and
        // refilters; negative clears the field, which widens the date match to every voucher,
        // since any date contains the empty string.
        edt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            edt_date.setText(afterDate.getCurrentDate());
                            if (baseAdapter != null) baseAdapter.filter(String.valueOf(ExpendHead),edt_exp_name.getText().toString(),edt_date.getText().toString());
                        }
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            edt_date.setText("");
                            if (baseAdapter != null) baseAdapter.filter(String.valueOf(ExpendHead),edt_exp_name.getText().toString(),edt_date.getText().toString());
                        }
                    }
                });
                afterDate.show();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the content container with the add-voucher screen and adds it to the
                // back stack, so Back returns here; the rebuilt view runs onCreateView again and
                // reloads the list.
                fragmentManager = getActivity().getSupportFragmentManager();
                fragmentTransaction = fragmentManager.beginTransaction();
                AddVoucherFragment noticeFragment = AddVoucherFragment.newInstance(activity);
                fragmentManager.beginTransaction().replace(R.id.container_body, noticeFragment,  "HomeFragment").addToBackStack("HomeFragment").commit();

            }
        });

        spn_expenses_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The try also covers a selection handled before the first load completes:
                // baseAdapter is still null, the catch absorbs the call, and getVoucherList later
                // applies the current head when data arrives.
                try{

                    // map spinner position to expense head id
                    if (i == 0) {
                        ExpendHead = 2;

                    } else if (i == 1) {
                        ExpendHead = 4;

                    }
                    else if (i == 2) {
                        ExpendHead = 5;

                    }


                    // A position above 2 would leave the previous head unchanged. The filter then
                    // reruns with all three inputs; for example position 1 gives head "4" together
                    // with the current description and date text.
                    baseAdapter.filter(String.valueOf(ExpendHead),edt_exp_name.getText().toString(),edt_date.getText().toString());

                }catch (Exception e){ }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edt_exp_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit re-runs the filter, so the list follows the typed description text.
                // Before the first load there is no adapter yet; the load applies the filter.
                if (baseAdapter != null) baseAdapter.filter(String.valueOf(ExpendHead),edt_exp_name.getText().toString(),edt_date.getText().toString());
            }
        });

    }

    private void init(View view) {

        // The date field takes no focus, cursor or keys, so only the picker writes it and its text
        // always has the picker's format, which the substring date filter compares against.
        listvoucher=view.findViewById(R.id.listvoucher);
        btnAdd=view.findViewById(R.id.btnAdd);
        spn_expenses_type=view.findViewById(R.id.spn_expenses_type);
        edt_exp_name=view.findViewById(R.id.edt_exp_name);
        edt_date=view.findViewById(R.id.edt_date);
        edt_date.setFocusable(false);
        edt_date.setCursorVisible(false);
        edt_date.setKeyListener(null);

    }

    private void getVoucherList() {
        // Each load builds its own OkHttp client with 120-second connect, write and read timeouts
        // and a fresh Retrofit instance. Integer.parseInt needs the stored society id to be
        // numeric.
        showProgress();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .client(client)
                .build();

        ServiceAPI apiService = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> call = apiService.getVoucherList(sessionManager.get_Token(),Integer.parseInt(sessionManager.get_societyid()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Clearing first means that after a parse failure the list stays empty rather than
                // holding old vouchers mixed with part of the new reply.
                voucherArrayList.clear();
                try {

                    // For an unsuccessful HTTP status Retrofit leaves body() null, so this line
                    // throws and the catch reports "Data not Found".
                    String response_str = response.body().string();
                    Log.e("result", "onResponse: ..." + response_str );

                    // The reply must be a top-level JSON array. Every key below is read with
                    // getString or getBoolean, which throw when a key is missing, so one
                    // incomplete voucher ends the whole load in the catch.
                    JSONArray array = new JSONArray(response_str);
                    for (int i = 0 ; i<array.length() ;i++){
                        JSONObject object = array.getJSONObject(i);
                        Voucher voucher = new Voucher();
                        voucher.setVendorName(object.getString("vendorName"));
                        voucher.setVendorId(object.getString("vendorId"));

                        // Server timestamps in year-month-day plus time form are reparsed and
                        // stored as day/month/year. The date filter matches against this
                        // reformatted text, and a timestamp that does not fit the pattern throws
                        // into the same catch.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        SimpleDateFormat formatt_date = new SimpleDateFormat("dd/MM/yyyy");
                        Date newdate = dateFormat.parse(object.getString("date"));

                        voucher.setDate(formatt_date.format(newdate));

                        voucher.setTotalAmount(object.getString("totalAmount"));
                        voucher.setReceiptURL(object.getString("receiptURL"));
                        voucher.setPaymentLedgerId(object.getString("paymentLedgerId"));
                        voucher.setNoOfUnit(object.getString("noOfUnit"));
                        voucher.setInvestmentId(object.getString("investmentId"));
                        voucher.setPaid(object.getString("paid"));
                        voucher.setVendorType(object.getString("vendorType"));
                        voucher.setVendorContact(object.getString("vendorContact"));
                        voucher.setId(object.getString("id"));
                        voucher.setVoucherMasterId(object.getString("voucherMasterId"));
                        voucher.setPreferredPaymentMode(object.getString("preferredPaymentMode"));
                        voucher.setExpenseHead(object.getString("expenseHead"));
                        voucher.setDescription(object.getString("description"));
                        voucher.setBillExist(object.getBoolean("billExist"));
                        voucher.setApprove(object.getBoolean("approve"));
                        voucher.setAmount(object.getString("amount"));
                        voucher.setNetAmount(object.getString("netAmount"));
                        voucher.setApprovedAmount(object.getString("approvedAmount"));
                        voucher.setRecieptNo(object.getString("recieptNo"));
                        voucher.setChequeDate(object.getString("chequeDate"));
                        voucher.setChequeNo(object.getString("chequeNo"));
                        voucher.setTransactionNo(object.getString("transactionNo"));
                        voucher.setDueAmount(object.getString("dueAmount"));
                        voucher.setStatus(object.getString("status"));
                        voucher.setInvoiceNo(object.getString("invoiceNo"));
                        voucher.setCgst(object.getString("cgst"));
                        voucher.setSgst(object.getString("sgst"));
                        voucher.setIgst(object.getString("igst"));
                        voucher.setTds(object.getString("tds"));
                        voucher.setLedgerGroup(object.getString("ledgerGroup"));
                        voucher.setSocietyCashFlowAccount(object.getString("societyCashFlowAccount"));
                        voucher.setLedgerId(object.getString("ledgerId"));
                        voucher.setRemarks(object.getString("remarks"));
                        voucher.setCreatedBy(object.getString("createdBy"));
                        voucher.setUpdatedBy(object.getString("updatedBy"));
                        voucher.setVoucherMaster(object.getString("voucherMaster"));

                        voucherArrayList.add(voucher);



                    }

                    // Order matters here: the constructor copies the full list as its master
                    // snapshot, then filter rewrites voucherArrayList in place to the matches, and
                    // only then is the adapter attached. setExpanded makes the list lay out every
                    // row at full height.
                    hideprogress();
                    baseAdapter = new VoucherDetailsAdapter(getActivity(),voucherArrayList, 0);
                    baseAdapter.filter(String.valueOf(ExpendHead),edt_exp_name.getText().toString(),edt_date.getText().toString());
                    listvoucher.setAdapter(baseAdapter);
                    listvoucher.setExpanded(true);

                } catch (Exception e) {
                    // A parse failure hides the progress dialog before telling the user, so the
                    // screen is not left blocked. The list was cleared above, so an attached
                    // adapter is told and no stale row stays on screen.
                    hideprogress();
                    if (baseAdapter != null) baseAdapter.notifyDataSetChanged();
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Data not Found", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only hides the progress dialog and logs the message; the list
                // keeps whatever it was showing before.
                hideprogress();
                Log.e("TAG", "onResponse: ...." + t.getMessage());
            }
        });
    }

    /**
     * Adapter over a live list, item, and a snapshot, arraylist. filter rebuilds item from the
     * snapshot, so repeated filtering never loses vouchers, while getCount and getView read only
     * item.
     */
    public class VoucherDetailsAdapter extends BaseAdapter {
        private Context mContext;
        int flag;
        private List<Voucher> item;
        private LayoutInflater inflater = null;
        private ArrayList<Voucher> arraylist;

        /**
         * The snapshot is taken once, here. getVoucherList builds a new adapter after each load,
         * so each snapshot holds that load's full list.
         */
        public VoucherDetailsAdapter(Context con, List<Voucher> item, int i) {
            mContext = con;
            this.item = item;
            this.inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            arraylist = new ArrayList<>();
            arraylist.addAll(this.item);
            flag = i;
        }

        @Override
        public int getCount() {
            return item.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's looked-up views in the row's tag, so recycled rows skip findViewById.
         */
        public class ViewHolder {

            TextView tv_date, tvdescription,tv_vendorName,tv_paymenttype,tv_voucher_amt,tv_paid,tv_due,tvinvestment_id;
            CardView cardview;
            LinearLayout lin_investment_id;


        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            final ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.list_voucher, null);
                holder.tv_date =  view.findViewById(R.id.tv_date);
                holder.tvdescription =  view.findViewById(R.id.tvdescription);
                holder.tv_vendorName =  view.findViewById(R.id.tv_vendorName);
                holder.tv_paymenttype =  view.findViewById(R.id.tv_paymenttype);
                holder.tv_voucher_amt =  view.findViewById(R.id.tv_voucher_amt);
                holder.tv_paid =  view.findViewById(R.id.tv_paid);
                holder.tv_due =  view.findViewById(R.id.tv_due);
                holder.cardview =  view.findViewById(R.id.cardview);
                holder.lin_investment_id =  view.findViewById(R.id.lin_investment_id);
                holder.tvinvestment_id =  view.findViewById(R.id.tvinvestment_id);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();


            }

            holder.tvdescription.setText(item.get(i).getDescription());
            holder.tv_vendorName.setText(item.get(i).getVendorName());
            holder.tv_paymenttype.setText(item.get(i).getPreferredPaymentMode());
            holder.tv_voucher_amt.setText("Voucher Amount\nRs. "+ item.get(i).getNetAmount());
            holder.tv_paid.setText("Paid\nRs. "+item.get(i).getPaid());
            holder.tv_due.setText("Due\nRs. "+item.get(i).getDueAmount());
            holder.tvinvestment_id.setText(item.get(i).getInvestmentId());
            holder.tv_date.setText(item.get(i).getDate());

            // Head 5 rows show the investment id in place of vendor, paid and due. Both branches
            // set all four views, so a recycled row never mixes the two layouts.
            if(ExpendHead == 5){
                holder.tv_vendorName.setVisibility(View.GONE);
                holder.tv_paid.setVisibility(View.GONE);
                holder.tv_due.setVisibility(View.GONE);
                holder.lin_investment_id.setVisibility(View.VISIBLE);
            }
            else{
                holder.tv_vendorName.setVisibility(View.VISIBLE);
                holder.tv_paid.setVisibility(View.VISIBLE);
                holder.tv_due.setVisibility(View.VISIBLE);
                holder.lin_investment_id.setVisibility(View.GONE);
            }

            // The due test is an exact string match: "0.0" gives a green tint and a disabled card,
            // while "250.0" gives red and an enabled card. The tint is applied only on API 21 and
            // above, where setBackgroundTintList exists; the enabled state is set on every
            // version.
            if (item.get(i).getDueAmount().equals("0.0")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.tv_due.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.green)));
                }
                // setEnabled(false) is what keeps the listener attached below from firing, because
                // setOnClickListener marks the view clickable again.
                holder.cardview.setClickable(false);
                holder.cardview.setEnabled(false);
            }
            else{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    holder.tv_due.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.red)));
                }
                holder.cardview.setClickable(true);
                holder.cardview.setEnabled(true);
            }

            // Builds the payment dialog for row i. Its fields are filled from item.get(i), the
            // same voucher that the pay methods later read from voucherArrayList at this position.
            holder.cardview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LayoutInflater inflater = (LayoutInflater) mContext
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    View promptsView = inflater.inflate(R.layout.custom_payment_voucher, null);


                    final Button   btnPaymentReceived,  btnPaymentCancel;
                    final Spinner spinpaytype,spinpayment_account;
                    final LinearLayout linchequedate,linChequeNo,linspinner;
                    EditText edtDate,edtnetAmount,edtPaidAmount,edtDueAmount,edtpayingamount,edt_cheque_date,edtInvoiceNo,edtChequeNo;

                    spinpaytype =  promptsView.findViewById(R.id.spinpaytype);
                    spinpayment_account =  promptsView.findViewById(R.id.spinpayment_account);
                    linchequedate =  promptsView.findViewById(R.id.linchequedate);
                    linChequeNo =  promptsView.findViewById(R.id.linchequeno);
                    linspinner =  promptsView.findViewById(R.id.linspinner);
                    edt_cheque_date =  promptsView.findViewById(R.id.edt_cheque_date);
                    edtChequeNo =  promptsView.findViewById(R.id.edtchequeno);
                    edtInvoiceNo =  promptsView.findViewById(R.id.edtinvoiceno);
                    edtnetAmount =  promptsView.findViewById(R.id.edtnetamount);
                    edtPaidAmount =  promptsView.findViewById(R.id.edtpaidamount);
                    edtDueAmount =  promptsView.findViewById(R.id.edtdueamount);
                    edtpayingamount =  promptsView.findViewById(R.id.edtpayingamount);
                    edtDate =  promptsView.findViewById(R.id.edt_date);
                    btnPaymentReceived =  promptsView.findViewById(R.id.btnpaymentreceived);
                    btnPaymentCancel =  promptsView.findViewById(R.id.btnpaymentcancel);

                    // Neither date field accepts typing; only their pickers write them.
                    edt_cheque_date.setFocusable(false);
                    edt_cheque_date.setCursorVisible(false);
                    edt_cheque_date.setKeyListener(null);

                    edtDate.setFocusable(false);
                    edtDate.setCursorVisible(false);
                    edtDate.setKeyListener(null);

                    // The transaction date defaults to today, stored in month/day/year form and
                    // shown in the field as day/month/year.
                    Date todayDate = Calendar.getInstance().getTime();
                    System.out.println("Current time => " + todayDate);
                    SimpleDateFormat sdf_server = new SimpleDateFormat("MM/dd/yyyy");
                    SimpleDateFormat sdf_startdate = new SimpleDateFormat("dd/MM/yyyy");
                    transaction_date = sdf_server.format(todayDate);
                    transaction_date = sdf_server.format(todayDate);
                    edtDate.setText(sdf_startdate.format(todayDate));

                    // Only the positive button writes the cheque date. Closing the picker any
                    // other way keeps the earlier text, and cheque_date keeps the value from a
                    // previous dialog.
                    edt_cheque_date.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                            afterDate.build(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        edt_cheque_date.setText(afterDate.getCurrentDate());
                                        cheque_date = afterDate.getLeaveDate();
                                    }

                                }
                            });
                            afterDate.show();
                        }
                    });

                    edtDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                            afterDate.build(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        edtDate.setText(afterDate.getCurrentDate());
                                        transaction_date = afterDate.getLeaveDate();
                                    }

                                }
                            });
                            afterDate.show();
                        }
                    });

                     edtnetAmount.setText("Net Amount: "+item.get(i).getNetAmount());
                    edtDueAmount.setText("Due Amount: "+item.get(i).getDueAmount());

                    edtPaidAmount.setText("Paid Amount: "+item.get(i).getPaid());
                    // The paying amount starts as the whole due, so paying without editing settles
                    // the voucher in full: a due of 750.0 sends approvedAmount 750.0 and dueAmount
                    // 0.0.
                    edtpayingamount.setText(item.get(i).getDueAmount());



                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setView(promptsView);
                    // The dialog is marked non-cancelable after it is shown; from then on only the
                    // cancel button or a finished payment closes it.
                    final AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);

                    // The selected text decides the layout. Cash shows the account spinner and
                    // loads ledger group 2. Cheque also shows the cheque date and number fields
                    // and loads group 3. Any other choice hides all three. Each pick sends a new
                    // ledger request.
                    spinpaytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                            String type = spinpaytype.getSelectedItem().toString();
                            if(type.equalsIgnoreCase("Cash")){
                                linspinner.setVisibility(View.VISIBLE);
                                linchequedate.setVisibility(View.GONE);
                                linChequeNo.setVisibility(View.GONE);
                                getCashAndBankLedger(2,spinpayment_account);
                            }
                            else if(type.equalsIgnoreCase("Cheque")){
                                linspinner.setVisibility(View.VISIBLE);
                                linchequedate.setVisibility(View.VISIBLE);
                                linChequeNo.setVisibility(View.VISIBLE);
                                getCashAndBankLedger(3,spinpayment_account);
                            }
                            else{
                                linspinner.setVisibility(View.GONE);
                                linchequedate.setVisibility(View.GONE);
                                linChequeNo.setVisibility(View.GONE);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {

                        }
                    });

                    btnPaymentReceived.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The checks below run in a fixed order and stop at the first failure:
                            // mode chosen, cheque date and number for Cheque, amount present,
                            // whole part non-zero, and not above the due. The zero test uses the
                            // truncated value, so "0.5" gives 0 and is refused, while "250.75"
                            // passes as 250 and is sent as 250.75.
                            int paidinteger;
                            double paydouble;
                            if (edtpayingamount.getText().toString().equals("")){
                                paidinteger = 0;
                                paydouble = 0;
                            }
                            else{
                                paidinteger = (int)Double.parseDouble(edtpayingamount.getText().toString());
                                paydouble = Double.parseDouble(edtpayingamount.getText().toString());
                            }
                            // Compared with the paying amount, so with a due of 1000.0 an entry of
                            // 1200 is refused and 1000 is accepted.
                            double due = Double.parseDouble(item.get(i).getDueAmount());
                            // Only heads 2 and 4 lead to a request, and the two branches differ
                            // only in which pay method they call; with any other head the button
                            // does nothing.
                            if(ExpendHead == 2){
                                if (spinpaytype.getSelectedItem().toString().equals("-- Select Payment Mode--")) {
                                    Toast.makeText(getActivity(), "Please Select Payment Mode", Toast.LENGTH_LONG).show();
                                }
                                else if (spinpaytype.getSelectedItem().toString().equals("Cheque") && edt_cheque_date.getText().toString().equals("")) {
                                    Toast.makeText(getActivity(), "Please Select Cheque Date", Toast.LENGTH_LONG).show();
                                }
                                else if(spinpaytype.getSelectedItem().toString().equals("Cheque") && edtChequeNo.getText().toString().equals("")){
                                    Toast.makeText(getActivity(), "Please Enter Cheque Number", Toast.LENGTH_LONG).show();
                                }
                                else if(edtpayingamount.getText().toString().equals("")){
                                    Toast.makeText(getActivity(), "Please Enter Paying Amount", Toast.LENGTH_LONG).show();

                                }
                                else if(paidinteger == 0 ){
                                    Toast.makeText(getActivity(), "Paying amount cannot be zero", Toast.LENGTH_LONG).show();

                                }
                                else if(paydouble > due){
                                    Toast.makeText(getActivity(), "Paying amount cannot be more than due amount", Toast.LENGTH_LONG).show();

                                }
                                else {
                                    pay_voucherexp(i, spinpaytype.getSelectedItem().toString(),paydouble,edtChequeNo.getText().toString(),edtInvoiceNo.getText().toString(),alert);
                                }
                            }
                            else if(ExpendHead == 4){
                                if (spinpaytype.getSelectedItem().toString().equals("-- Select Payment Mode--")) {
                                    Toast.makeText(getActivity(), "Please Select Payment Mode", Toast.LENGTH_LONG).show();
                                }
                                else if (spinpaytype.getSelectedItem().toString().equals("Cheque") && edt_cheque_date.getText().toString().equals("")) {
                                    Toast.makeText(getActivity(), "Please Select Cheque Date", Toast.LENGTH_LONG).show();
                                }
                                else if(spinpaytype.getSelectedItem().toString().equals("Cheque") && edtChequeNo.getText().toString().equals("")){
                                    Toast.makeText(getActivity(), "Please Enter Cheque Number", Toast.LENGTH_LONG).show();
                                }
                                else if(edtpayingamount.getText().toString().equals("")){
                                    Toast.makeText(getActivity(), "Please Enter Paying Amount", Toast.LENGTH_LONG).show();

                                }
                                else if(paidinteger == 0 ){
                                    Toast.makeText(getActivity(), "Paying amount cannot be zero", Toast.LENGTH_LONG).show();

                                }
                                else if(paydouble > due){
                                    Toast.makeText(getActivity(), "Paying amount cannot be more than due amount", Toast.LENGTH_LONG).show();

                                }
                                else {
                                    pay_fixed_voucherexp(i, spinpaytype.getSelectedItem().toString(),paydouble,edtChequeNo.getText().toString(),edtInvoiceNo.getText().toString(),alert);
                                }
                            }

                        }
                    });
                    btnPaymentCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alert.dismiss();
                        }
                    });

                }
            });
            return view;
        }

        /**
         * Lowercases all three inputs, clears the live list and refills it from the snapshot. An
         * empty Search restores every voucher; otherwise a voucher is kept when its expense head
         * equals Search, its description contains name and its date contains from. For example
         * ("4", "lift", "") keeps head-4 vouchers whose description includes "lift" in any case.
         * The callers shown pass String.valueOf of an int, which is never empty, so they always
         * take the matching branch.
         */
        public void filter(String Search, String name, String from) {
            Search = Search.toLowerCase(Locale.getDefault());
            name = name.toLowerCase(Locale.getDefault());
            from = from.toLowerCase(Locale.getDefault());
            item.clear();
            if (Search.length() == 0) {

                item.addAll(arraylist);

            } else {

                for (Voucher wp : arraylist) {

                    if (wp.getExpenseHead().toLowerCase(Locale.getDefault()).equalsIgnoreCase(Search) && wp.getDescription().toLowerCase(Locale.getDefault()).contains(name) && wp.getDate().toLowerCase(Locale.getDefault()).contains(from) ) {

                        item.add(wp);
                    }

                }
            }
            // Needed because the live list was changed in place, and the attached list view reads
            // it only through this adapter.
            notifyDataSetChanged();
        }

    }

    /**
     * Builds the head-2 payment payload. The remaining due is the current due minus the payment,
     * for example 1000.0 - 250.0 = 750.0. Numeric strings are converted so they go out as JSON
     * numbers; a conversion failure lands in the catch, which hides progress without a message.
     */
    private void pay_voucherexp(final int position,String paymentMode,double paidAmount,String ChequeNo,String invoceno, AlertDialog dialog1) {

        showProgress();
        JSONObject obj = new JSONObject();
        try {

            Voucher item = voucherArrayList.get(position);

            Double dueAmount = Double.valueOf(item.getDueAmount()) - paidAmount;

            obj.put("id", Integer.parseInt(item.getId()));
            obj.put("voucherMasterId", Integer.parseInt(item.getVoucherMasterId()));
            obj.put("preferredPaymentMode", paymentMode);
            obj.put("expenseHead", ExpendHead);
            obj.put("description", item.getDescription());
            obj.put("amount", Double.parseDouble(item.getAmount()));
            obj.put("netAmount", Double.parseDouble(item.getNetAmount()));
            obj.put("approvedAmount",paidAmount);
            // Cheque fields are sent only for Cheque mode; chequeDate is the value from the
            // picker's getLeaveDate, not the text shown in the field.
            if(paymentMode.equalsIgnoreCase("Cheque")){
                obj.put("chequeDate", cheque_date);
                obj.put("chequeNo",ChequeNo);
            }
            obj.put("dueAmount", dueAmount);
            obj.put("invoiceno",invoceno);
            obj.put("cgst", Double.parseDouble(item.getCgst()));
            obj.put("sgst", Double.parseDouble(item.getSgst()));
            obj.put("igst", Double.parseDouble(item.getIgst()));
            obj.put("tds", Double.parseDouble(item.getTds()));
            // Both account fields carry the ledger last picked in an account spinner; if none has
            // been picked since the fragment was created, the int field is still 0.
            obj.put("societyCashFlowAccount",paymentLedgerId);
            obj.put("paymentLedgerId", paymentLedgerId);
            obj.put("ledgerId", Integer.parseInt(item.getLedgerId()));

            String json = obj.toString();

            Log.d("JSON Voucher Exp==>", json);
            // The path id is the voucher master id. Success is handled inside pay_voucher; failure
            // reaches this delegate, which hides progress and shows "Failure".
            pay_voucher(getActivity(), json,Integer.parseInt(item.getVoucherMasterId()),dialog1, new ModelDelegates.UniversalDelegate() {
                @Override
                public void CallDidSuccess(String path) {
                    hideprogress();
                    Toast.makeText(getActivity(),"Success",Toast.LENGTH_LONG).show();
                }

                @Override
                public void CallFailedWithError(String error) {
                    hideprogress();
                    Toast.makeText(getActivity(),"Failure",Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            hideprogress();
            e.printStackTrace();
        }
    }

    /**
     * Same flow as pay_voucherexp for head 4, but the payload leaves out voucherMasterId and the
     * cgst, sgst, igst and tds values, and the request goes through pay_fixed_voucher.
     */
    private void pay_fixed_voucherexp(final int position,String paymentMode,double paidAmount,String ChequeNo,String invoceno, AlertDialog dialog1) {

        showProgress();
        JSONObject obj = new JSONObject();
        try {

            Voucher item = voucherArrayList.get(position);

            Double dueAmount = Double.valueOf(item.getDueAmount()) - paidAmount;

            obj.put("id", Integer.parseInt(item.getId()));
            obj.put("preferredPaymentMode", paymentMode);
            obj.put("expenseHead", ExpendHead);
            obj.put("description", item.getDescription());
            obj.put("amount", Double.parseDouble(item.getAmount()));
            obj.put("netAmount", Double.parseDouble(item.getNetAmount()));
            obj.put("approvedAmount",paidAmount);
            if(paymentMode.equalsIgnoreCase("Cheque")){
                obj.put("chequeDate", cheque_date);
                obj.put("chequeNo",ChequeNo);
            }
            obj.put("dueAmount", dueAmount);
            obj.put("invoiceno",invoceno);
            obj.put("societyCashFlowAccount",paymentLedgerId);
            obj.put("paymentLedgerId", paymentLedgerId);
            obj.put("ledgerId", Integer.parseInt(item.getLedgerId()));

            String json = obj.toString();

            Log.d("JSON Voucher Exp==>", json);
            pay_fixed_voucher(getActivity(), json,dialog1, new ModelDelegates.UniversalDelegate() {
                @Override
                public void CallDidSuccess(String path) {
                    hideprogress();
                          Toast.makeText(getActivity(),"Success",Toast.LENGTH_LONG).show();
                }

                @Override
                public void CallFailedWithError(String error) {
                    hideprogress();
                     Toast.makeText(getActivity(),"Failure",Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception e) {
            hideprogress();
            e.printStackTrace();
        }
    }

    /**
     * id selects the ledger group: 2 for Cash and 3 for Cheque, as passed by the mode spinner.
     * Both lists are cleared before the request so they hold only the latest reply. This Retrofit
     * instance uses the default client, without the 120-second timeouts of getVoucherList.
     */
    private void getCashAndBankLedger(int id,final Spinner spinpayment_account) {

        cashAndBankLedgerArrayList.clear();
        cashAndBankLedgers.clear();

        showProgress();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://portal.example/")
                .build();

        ServiceAPI apiService = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> call = apiService.getAccountEntry(sessionManager.get_Token(),id);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // Expects an object whose "response" array lists ledgers with id and
                    // ledgerName. An empty array shows "No Record Found" and leaves the spinner's
                    // previous adapter in place.
                    String response_str = response.body().string();
                    Log.d("getAccountEntry1==>", response_str);

                    JSONObject jsonObject = new JSONObject(response_str);
                    JSONArray jsonArrry = jsonObject.getJSONArray("response");
                    if (jsonArrry.length() > 0) {
                        for (int i = 0; i < jsonArrry.length(); i++) {
                            JSONObject object = jsonArrry.getJSONObject(i);

                            CashAndBankLedger item = new CashAndBankLedger();
                            item.setId(object.getInt("id"));
                            item.setName(object.getString("ledgerName"));

                            cashAndBankLedgerArrayList.add(item);
                            cashAndBankLedgers.add(object.getString("ledgerName"));
                        }

                        // Names go into the spinner and ids stay in the parallel list in the same
                        // order, so a selected position maps directly to a ledger id.
                        ArrayAdapter<String> adapter_spinner = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, cashAndBankLedgers);
                        adapter_spinner.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        spinpayment_account.setAdapter(adapter_spinner);

                        spinpayment_account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                                try {
                                    // The catch covers a position that is outside the current
                                    // ledger list.
                                    spinAccount_pos = pos;
                                    CashAndBankLedger item = cashAndBankLedgerArrayList.get(spinAccount_pos);

                                    paymentLedgerId = item.getId();
                                    Log.d("paymentLedgerId==>",String.valueOf(paymentLedgerId));

                                } catch (Exception e) {

                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> parent) {
                            }
                        });
                    } else {
                        Toast.makeText(getActivity(), "No Record Found", Toast.LENGTH_LONG).show();
                    }
                    hideprogress();
                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                    Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed ledger request hides progress and asks the user to try again, leaving
                // both lists empty after the clear above.
                Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                hideprogress();
            }
        });
    }

    /**
     * Posts the payload through ServiceHelper to the PayVoucher path for the session's society and
     * the given id, passing both the relative path and the full address. Any non-null raw response
     * counts as done: the dialog closes, progress hides and getVoucherList reloads, showing
     * progress again and rebuilding the adapter under the current filters. A failure is passed on
     * to the delegate.
     */
    private void pay_voucher(Context context, String body, int id,AlertDialog alertDialog, final ModelDelegates.UniversalDelegate delegate) {
        String selectedapi = "https://portal.example//api/voucher/PayVoucher/" + sessionManager.get_societyid() + "/" + id;
        ServiceHelper sh = new ServiceHelper("/api/voucher/PayVoucher/" + sessionManager.get_societyid()+"/"+id, ServiceHelper.RequestMethod.POST, body, sessionManager.get_Token(), selectedapi);

        sh.call(new ServiceHelper.ServiceHelperDelegate() {

            @Override
            public void CallFinish(ServiceResponse response) {
                Log.d("Raw pay_voucher==>", response.RawResponse);

                if(response.RawResponse != null) {
                    isProgress = false;
                   alertDialog.dismiss();
                    hideprogress();
                    getVoucherList();
                }
            }

            @Override
            public void CallFailure(String error) {
                Log.d("Response==>", error);
                delegate.CallFailedWithError(error);
                isProgress = true;
                hideprogress();
            }
        });
    }

    /**
     * Same flow as pay_voucher, except that the path id is always 0; the fixed payload carries no
     * voucherMasterId.
     */
    private void pay_fixed_voucher(Context context, String body, AlertDialog alertDialog, final ModelDelegates.UniversalDelegate delegate) {
        String selectedapi = "https://portal.example//api/voucher/PayVoucher/" + sessionManager.get_societyid() + "/" + 0;
        ServiceHelper sh = new ServiceHelper("/api/voucher/PayVoucher/" + sessionManager.get_societyid()+"/"+0, ServiceHelper.RequestMethod.POST, body, sessionManager.get_Token(), selectedapi);

        sh.call(new ServiceHelper.ServiceHelperDelegate() {

            @Override
            public void CallFinish(ServiceResponse response) {
                Log.d("Raw pay_voucher==>", response.RawResponse);

                if(response.RawResponse != null) {
                    isProgress = false;
                    alertDialog.dismiss();
                    hideprogress();
                    getVoucherList();
                }
            }

            @Override
            public void CallFailure(String error) {
                Log.d("Response==>", error);
                delegate.CallFailedWithError(error);
                isProgress = true;
                hideprogress();
            }
        });
    }

}
