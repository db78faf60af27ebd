/*
 * Shows one owner's maintenance dues for a chosen transaction date, split across two tabs, and
 * lets the user record a payment against a row. onCreateView finds the views, sets up the tab and
 * date controls, reads three ids from the fragment arguments and starts the first fetch. Each
 * response is parsed into MaintainanceDetail rows, which go into a new MaintainanceDetailsAdapter;
 * that adapter is filtered by the active tab before it is attached. The adapter's row buttons open
 * dialogs for the cost breakdown, receipt files and a payment form, and the payment form posts
 * JSON and then reloads the dues. The fragment and adapter share maintainanceDetailArrayList,
 * transaction_date and isInbox, and the adapter changes all three.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.rallerel.esadmin.DateMonthYearPicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.CashAndBankLedger;
import com.rallerel.esadmin.model.MaintainanceDetail;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.text.ParseException;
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
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Uses sessionManager, showProgress and hideprogress from BaseFragment; the adapter below calls
 * them too, which is why it is a non-static inner class.
 */
public class PaymentDetailsFragment extends BaseFragment {
    private LinearLayout ll_inbox, ll_outbox;
    private TextView tv_inbox, tv_outbox;
    /**
     * Holds the rows of the latest response. It is the same list object the adapter receives as
     * item, so the adapter's filters clear and refill it in place.
     */
    private ArrayList<MaintainanceDetail> maintainanceDetailArrayList = new ArrayList<>();
    private MaintainanceDetailsAdapter baseAdapter;
    private ExpandableHeightListView listpending;
    /**
     * Starts at 0.0 and is copied as text into every row's total amount; nothing in this class
     * assigns it another value.
     */
    double count_amount = 0.0;
    /**
     * transaction_date is the last argument of each dues request: MM/dd/yyyy for today at start,
     * or the picker's getLeaveDate text after the user picks a date, here or in a payment dialog.
     */
    private String address, transaction_date, mobileno, partyname;
    private EditText edt_date;
    /**
     * Tracks which tab is active; every newly built adapter is filtered by it, so a reload keeps
     * the tab the user had chosen.
     */
    private boolean isInbox = true;
    private ProgressDialog dialog;
    /**
     * PropertyId, OwnerId and MaintananceId are read once by getBundle and passed unchanged to
     * every dues request.
     */
    private String PropertyId;
    private String OwnerId;
    private String MaintananceId;

    /**
     * Ignores both parameters and sets no arguments, so the caller must attach a Bundle holding
     * PropertyID, OwnerId and MaintananceId before the view is created, because getBundle reads
     * them.
     */
    public static PaymentDetailsFragment newInstance(String param1, String param2) {
        PaymentDetailsFragment fragment = new PaymentDetailsFragment();
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_payment_details, container, false);
        // Keeps the soft keyboard shown and resizes the window around it while this screen is
        // open.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MainActivity.setTitle("Maintenance Details");
        // Order matters: init finds the views initAction uses, initAction sets transaction_date,
        // and getBundle loads the ids, all before the first request reads them.
        init(v);
        initAction();
        getBundle();
        getMaintananceByOwner();
        return v;
    }

    /**
     * getArguments must be non-null here or this throws; a missing key just leaves the matching id
     * null.
     */
    private void getBundle() {
        PropertyId = getArguments().getString("PropertyID");
        OwnerId = getArguments().getString("OwnerId");
        MaintananceId = getArguments().getString("MaintananceId");
    }

    /**
     * Finds the tab and list views and draws the first tab as selected, matching the initial
     * isInbox value of true.
     */
    private void init(View v) {
        ll_inbox = (LinearLayout) v.findViewById(R.id.ll_inbox);
        ll_outbox = (LinearLayout) v.findViewById(R.id.ll_outbox);
        tv_inbox = (TextView) v.findViewById(R.id.tv_inbox);
        tv_outbox = (TextView) v.findViewById(R.id.tv_outbox);
        listpending = v.findViewById(R.id.listpending);
        edt_date = v.findViewById(R.id.edt_date);
        // Background tint lists exist from API 21, so on older devices only the text colours show
        // which tab is selected.
        if (Build.VERSION.SDK_INT >= 21) {
            ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }
        tv_inbox.setTextColor(getResources().getColor(R.color.white));
        tv_outbox.setTextColor(getResources().getColor(R.color.colorAccent));
    }

    private void initAction() {
        // Selecting the first tab keeps rows whose due amount text is not "0.0". If no response
        // has arrived yet, only the flag changes and the next adapter applies it.
        ll_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInbox = true;
                if (Build.VERSION.SDK_INT >= 21) {
                    ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }
                tv_inbox.setTextColor(getResources().getColor(R.color.white));
                tv_outbox.setTextColor(getResources().getColor(R.color.colorAccent));
                if (baseAdapter != null) {
                    baseAdapter.filter1("0.0");
                }

            }
        });

        // Selecting the second tab keeps only rows whose due amount text equals "0.0"; as with the
        // first tab, a missing adapter defers the filter to the next response.
        ll_outbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isInbox = false;
                if (Build.VERSION.SDK_INT >= 21) {
                    ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                }
                tv_outbox.setTextColor(getResources().getColor(R.color.white));
                tv_inbox.setTextColor(getResources().getColor(R.color.colorAccent));
                if (baseAdapter != null) {
                    baseAdapter.filter("0.0");
                }
            }
        });

        // The starting date is today, formatted twice: dd/MM/yyyy for the field and MM/dd/yyyy for
        // the request. For example, the fifth of March is shown as 05/03 and sent as 03/05, each
        // followed by the year.
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        SimpleDateFormat df1 = new SimpleDateFormat("MM/dd/yyyy");
        String formattedDate = df.format(c);
        String api_date = df1.format(c);
        edt_date.setText(formattedDate);
        transaction_date = api_date;

        // The date field takes no typing; it changes only through the picker that its click
        // listener opens.
        edt_date.setFocusable(false);
        edt_date.setCursorVisible(false);
        edt_date.setKeyListener(null);
        edt_date.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DateMonthYearPicker afterDate = null;
                afterDate = new DateMonthYearPicker(getActivity());
                final DateMonthYearPicker finalAfterDate = afterDate;
                afterDate.build(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button applies a choice: the picker's getCurrentDate
                        // text is shown, its getLeaveDate text becomes transaction_date, and the
                        // dues are fetched again for that date.
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            edt_date.setText(finalAfterDate.getCurrentDate());
                            transaction_date = finalAfterDate.getLeaveDate();
                            getMaintananceByOwner();
                        }
                    }
                });
                afterDate.show();
            }
        });
    }

    /**
     * Fetches the dues for the stored ids and transaction_date and builds a new, tab-filtered
     * adapter from them. Every call builds a new OkHttp client with 120-second timeouts and a new
     * Retrofit instance. The call is asynchronous, so tab clicks made before the response arrives
     * act on the previous adapter, which the response then replaces.
     */
    private void getMaintananceByOwner() {
        // A fresh list is started here, so the current adapter keeps its rows until the response
        // builds a new adapter.
        maintainanceDetailArrayList = new ArrayList<>();
        showProgress();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://society-portal.example/")
                .client(client)
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        Log.i("TAG", "getMaintananceByOwner: " + MaintananceId + "==" + OwnerId + "==" + PropertyId);
        Call<ResponseBody> call = serviceAPI.getMaintananceByOwner(sessionManager.get_Token(), MaintananceId, OwnerId, PropertyId, transaction_date);
        // Retrofit on Android delivers these callbacks on the main thread, so the list view can be
        // updated directly inside them.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an error status Retrofit returns a null body; the resulting exception is
                    // caught below and the previous rows stay shown.
                    String jsonResult = response.body().string();
                    Log.e("result", "onResponse: ..." + jsonResult);
                    // A missing maintanancedetails key, or any required field missing below,
                    // throws JSONException. The catch then drops the whole response, not just the
                    // faulty row.
                    JSONObject jobj = new JSONObject(jsonResult);
                    JSONArray response_obj = jobj.getJSONArray("maintanancedetails");
                    for (int i = 0; i < response_obj.length(); i++) {
                        JSONObject jsonObject = response_obj.getJSONObject(i);
                        MaintainanceDetail maintainance = new MaintainanceDetail();
                        // Records the row's index in the unfiltered response;
                        // getMaintananceByOwner1 later uses it to find the same row in a refetched
                        // list.
                        maintainance.setPositionid(i);
                        maintainance.setId(jsonObject.getInt("id"));
                        maintainance.setRecieptNo(jsonObject.getInt("recieptNo"));
                        maintainance.setMaintananceId(jsonObject.getInt("maintananceId"));
                        maintainance.setOwnerId(jsonObject.getInt("ownerId"));
                        maintainance.setPropertyId(jsonObject.getInt("propertyId"));
                        maintainance.setMaintananceMasterName(jsonObject.getString("maintananceMasterName"));
                        maintainance.setMaintenanceMasterAmount(jsonObject.getDouble("maintenanceMasterAmount"));
                        maintainance.setPaid(jsonObject.getDouble("paid"));
                        maintainance.setPayableAmount(jsonObject.getDouble("payableAmount"));
                        maintainance.setInvoiceFileName(jsonObject.getString("invoiceFileName"));
                        // getString returns the text "null" for a JSON null, so that and an empty
                        // string both map to account 0 before getInt could fail on them.
                        if (jsonObject.getString("societyCashFlowAccnt").equalsIgnoreCase("null") || jsonObject.getString("societyCashFlowAccnt").equalsIgnoreCase("")) {
                            maintainance.setSocietyCashFlowAccnt(0);
                        } else {
                            maintainance.setSocietyCashFlowAccnt(jsonObject.getInt("societyCashFlowAccnt"));
                        }
                        maintainance.setDurationType(jsonObject.getInt("durationType"));
                        maintainance.setStartDate(jsonObject.getString("startDate"));
                        maintainance.setEndDate(jsonObject.getString("endDate"));
                        // The due amount is stored both as a double for display and as its raw
                        // text; the tab filters compare only the text form.
                        maintainance.setDueAmount(jsonObject.getDouble("dueAmount"));
                        maintainance.setDueAmount1(jsonObject.getString("dueAmount"));
                        maintainance.setMaintenanceMasterAmount(jsonObject.getDouble("maintenanceMasterAmount"));
                        maintainance.setMaintenanceDetailId(jsonObject.getString("id"));
                        maintainance.setPenaltyAmount(jsonObject.getString("penaltyAmount"));
                        maintainance.setDiscountAmount(jsonObject.getString("discountAmount"));
                        // Strips the JSON-array wrapping from the invoice URL text by removing
                        // every [", every quote and every ], so ["a","b"] becomes a,b, which the
                        // receipt button later splits on commas.
                        String url=jsonObject.getString("invoiceURL").replaceAll("\\[\"","").replaceAll("\"","").replaceAll("]","");
                        Log.d("AbcUrl===>",url);
                        maintainance.setInvoiceURL(url);
                        maintainance.setOrderURL(jsonObject.getString("orderURL"));
                        // GST is the sum of the cgst, sgst and igst texts parsed as doubles; for
                        // example 9, 9 and 0 give 18.0, stored as "18.0". Text that is not a
                        // number, including "null", throws NumberFormatException and ends the
                        // whole parse in the catch.
                        double amogst = Double.valueOf(Double.parseDouble(jsonObject.getString("cgst")) + Double.parseDouble(jsonObject.getString("sgst")) + Double.parseDouble(jsonObject.getString("igst")));

                        maintainance.setGST(String.valueOf(amogst));
                        maintainance.setAmount(jsonObject.getString("amount"));
                        maintainance.setTotalAmount(String.valueOf(count_amount));
                        maintainance.setInterestRate(jsonObject.getString("interestRate"));
                        maintainanceDetailArrayList.add(maintainance);
                    }

                    hideprogress();
                    // The adapter receives maintainanceDetailArrayList itself and copies it into
                    // its backup list in the constructor, so the tab filter must run after
                    // construction or the backup would hold only the filtered rows.
                    baseAdapter = new MaintainanceDetailsAdapter(getActivity(), maintainanceDetailArrayList, 0);
                    if (isInbox) {
                        baseAdapter.filter1("0.0");
                    } else {
                        baseAdapter.filter("0.0");
                    }
                    listpending.setAdapter(baseAdapter);
                    // setExpanded makes the list measure the full height of all its rows instead
                    // of scrolling on its own.
                    listpending.setExpanded(true);
                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                    // The response can arrive after the fragment has left its activity, so the
                    // toast is shown only while getActivity is non-null.
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();
                Log.e("TAG", "onResponse: ...." + t.getMessage());
            }
        });
    }

    /**
     * Sends the same request and does the same parsing as getMaintananceByOwner, but is used while
     * a payment dialog is open. After parsing, the due amount of row pos in the full response is
     * written into that dialog's edtdueamount, and then the list is rebuilt as usual. pos is a
     * positionid, so it names the intended row only when the server returns rows in the same
     * order. A shorter response makes get throw, which the catch absorbs without a toast.
     */
    private void getMaintananceByOwner1(int pos, EditText edtdueamount) {
        maintainanceDetailArrayList = new ArrayList<>();
        showProgress();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://society-portal.example/")
                .client(client)
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = serviceAPI.getMaintananceByOwner(sessionManager.get_Token(), MaintananceId, OwnerId, PropertyId, transaction_date);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String jsonResult = response.body().string();
                    Log.e("result", "onResponse: ..." + jsonResult);
                    JSONObject jobj = new JSONObject(jsonResult);
                    JSONArray response_obj = jobj.getJSONArray("maintanancedetails");
                    for (int i = 0; i < response_obj.length(); i++) {
                        JSONObject jsonObject = response_obj.getJSONObject(i);
                        MaintainanceDetail maintainance = new MaintainanceDetail();
                        maintainance.setPositionid(i);
                        maintainance.setId(jsonObject.getInt("id"));
                        maintainance.setRecieptNo(jsonObject.getInt("recieptNo"));
                        maintainance.setMaintananceId(jsonObject.getInt("maintananceId"));
                        maintainance.setOwnerId(jsonObject.getInt("ownerId"));
                        maintainance.setPropertyId(jsonObject.getInt("propertyId"));
                        maintainance.setMaintananceMasterName(jsonObject.getString("maintananceMasterName"));
                        maintainance.setMaintenanceMasterAmount(jsonObject.getDouble("maintenanceMasterAmount"));
                        maintainance.setPaid(jsonObject.getDouble("paid"));
                        maintainance.setPayableAmount(jsonObject.getDouble("payableAmount"));
                        maintainance.setInvoiceFileName(jsonObject.getString("invoiceFileName"));
                        if (jsonObject.getString("societyCashFlowAccnt").equalsIgnoreCase("null") || jsonObject.getString("societyCashFlowAccnt").equalsIgnoreCase("")) {
                            maintainance.setSocietyCashFlowAccnt(0);
                        } else {
                            maintainance.setSocietyCashFlowAccnt(jsonObject.getInt("societyCashFlowAccnt"));
                        }
                        maintainance.setDurationType(jsonObject.getInt("durationType"));
                        maintainance.setStartDate(jsonObject.getString("startDate"));
                        maintainance.setEndDate(jsonObject.getString("endDate"));
                        maintainance.setDueAmount(jsonObject.getDouble("dueAmount"));
                        maintainance.setDueAmount1(jsonObject.getString("dueAmount"));
                        maintainance.setMaintenanceMasterAmount(jsonObject.getDouble("maintenanceMasterAmount"));
                        maintainance.setMaintenanceDetailId(jsonObject.getString("id"));
                        maintainance.setPenaltyAmount(jsonObject.getString("penaltyAmount"));
                        maintainance.setDiscountAmount(jsonObject.getString("discountAmount"));
                        String url=jsonObject.getString("invoiceURL").replaceAll("\\[\"","").replaceAll("\"","").replaceAll("]","");
                        Log.d("AbcUrl===>",url);
                        maintainance.setInvoiceURL(url);
                        maintainance.setOrderURL(jsonObject.getString("orderURL"));
                        double amogst = Double.valueOf(Double.parseDouble(jsonObject.getString("cgst")) + Double.parseDouble(jsonObject.getString("sgst")) + Double.parseDouble(jsonObject.getString("igst")));

                        maintainance.setGST(String.valueOf(amogst));
                        maintainance.setAmount(jsonObject.getString("amount"));
                        maintainance.setTotalAmount(String.valueOf(count_amount));
                        maintainance.setInterestRate(jsonObject.getString("interestRate"));
                        maintainanceDetailArrayList.add(maintainance);
                    }

                    hideprogress();
                    // Runs before the new adapter filters the list, so pos still indexes the full,
                    // unfiltered response.
                    String amount_d=String.valueOf(maintainanceDetailArrayList.get(pos).getDueAmount());
                    edtdueamount.setText(amount_d);
                    baseAdapter = new MaintainanceDetailsAdapter(getActivity(), maintainanceDetailArrayList, 0);
                    if (isInbox) {
                        baseAdapter.filter1("0.0");
                    } else {
                        baseAdapter.filter("0.0");
                    }
                    listpending.setAdapter(baseAdapter);
                    listpending.setExpanded(true);
                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();
                Log.e("TAG", "onResponse: ...." + t.getMessage());
            }
        });
    }

    /**
     * Binds one row per MaintainanceDetail and owns each row's dialogs: the cost breakdown, the
     * receipt chooser and the payment form. item is the visible list and is the fragment's own
     * list object; arraylist is the adapter's private copy of every row, and the filters refill
     * item from it.
     */
    public class MaintainanceDetailsAdapter extends BaseAdapter {
        /**
         * Positions chosen in the open payment dialog's type and account spinners. As adapter
         * fields they are shared by every row's dialog and keep the last dialog's values until
         * they are overwritten.
         */
        private int spinPayment_pos, spinAccount_pos;
        private Context mContext;
        private List<MaintainanceDetail> item;
        private LayoutInflater inflater = null;
        private ArrayList<MaintainanceDetail> arraylist;
        int flag;
        /**
         * Sent as PaymentType. The type spinner sets it to 1, 2 or 3 and leaves it unchanged when
         * position 0 is chosen.
         */
        private int PaymentType;
        /**
         * collection_date holds the picked cheque date as getLeaveDate text. receivedate is the
         * transaction date sent with a payment; it is reset from the fragment's transaction_date
         * each time a payment dialog opens.
         */
        private String collection_date = "", receivedate = "";
        /**
         * Set by the clearing-date picker and reset to empty whenever a payment type from 1 to 3
         * is chosen.
         */
        private String clear_date = "";

        /**
         * owners is kept by reference as item and copied into arraylist; the third argument is
         * only stored in flag. Filtering later changes owners itself, not a copy of it.
         */
        public MaintainanceDetailsAdapter(Context applicationContext, List<MaintainanceDetail> owners, int i) {
            mContext = applicationContext;
            item = owners;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.arraylist = new ArrayList<MaintainanceDetail>();
            this.arraylist.addAll(item);
            this.flag = i;
        }

        @Override
        public int getCount() {
            // Counts the filtered rows, so the list shows only what the last filter call left in
            // item.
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
         * Reuses recycled rows through the ViewHolder tag. It registers every listener again on
         * each bind, because the listeners capture position and a recycled view may now show a
         * different row.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            View rowView = convertView;
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.custom_make_payment, null);
                holder.tv_du_date = (TextView) rowView.findViewById(R.id.tv_du_date);
                holder.tv_m_name = (TextView) rowView.findViewById(R.id.tv_m_name);
                holder.tv_amount = (TextView) rowView.findViewById(R.id.tv_amount);
                holder.tv_bill_no = (TextView) rowView.findViewById(R.id.tv_bill_no);
                holder.btn_receipt = (Button) rowView.findViewById(R.id.btn_receipt);
                holder.btn_invoice = (Button) rowView.findViewById(R.id.btn_invoice);
                holder.btn_pay_now = (Button) rowView.findViewById(R.id.btn_pay_now);
                holder.ic_edit = (ImageView) rowView.findViewById(R.id.ic_edit);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) rowView.getTag();
            }
            String name = item.get(position).getMaintananceMasterName();
            // Server dates arrive as yyyy-MM-dd'T'HH:mm:ss and are shown as dd-MM-yyyy, so the
            // fifth of March appears as 05-03 followed by the year.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            String startdate = null, enddate = null;
            try {
                startdate = formatter.format(sdf.parse(item.get(position).getStartDate()));
                enddate = formatter.format(sdf.parse(item.get(position).getEndDate()));
                holder.tv_du_date.setText("Duration : " + startdate + " To " + enddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            holder.ic_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the filtered list and this row's index in it, so the breakdown shows
                    // the row that was tapped.
                    ViewData((ArrayList<MaintainanceDetail>) item, position);
                }
            });
            // Shows the double form of the due amount, for example "Rs. 1500.0".
            holder.tv_amount.setText("Rs. " + item.get(position).getDueAmount() + "");
            holder.tv_m_name.setText(name);
            holder.tv_bill_no.setText(item.get(position).getRecieptNo() + "");
            holder.btn_invoice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The invoice button opens the row's orderURL in a viewer; the text "null" or
                    // an empty string means there is nothing to open.
                    if (!item.get(position).getOrderURL().equals("null") && !item.get(position).getOrderURL().equals("")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.get(position).getOrderURL()));
                        mContext.startActivity(browserIntent);
                    } else {
                        Toast.makeText(mContext, "Invoice Not Available", Toast.LENGTH_LONG).show();
                    }
                }
            });

            holder.btn_receipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The receipt button works from invoiceURL, which parsing has already reduced
                    // to comma-separated entries; each entry becomes one line in a chooser dialog.
                    if (!item.get(position).getInvoiceURL().equals("null") && !item.get(position).getInvoiceURL().equals("")) {
                        final String[] allreciept=item.get(position).getInvoiceURL().split(",");
                        String lastWord[]=new String[allreciept.length];
                        for (int i = 0; i < allreciept.length; i++) {
                            // Each line's label is the text after the last backslash, with any
                            // forward slashes removed, so an entry such as dir\file.pdf is listed
                            // as file.pdf.
                            lastWord[i] = allreciept[i].substring(allreciept[i].lastIndexOf("\\") + 1).replaceAll("/","");
                            Log.d("LastWord===>",lastWord[i]);
                        }

                        final View v = LayoutInflater.from(mContext).inflate(R.layout.custom_block, null);
                        ListView listView = (ListView) v.findViewById(R.id.listblock);
                        ArrayAdapter arrayAdapter = new ArrayAdapter(mContext, android.R.layout.simple_list_item_1, lastWord);
                        listView.setAdapter(arrayAdapter);
                        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext)
                                .setPositiveButton("CLOSE", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        alertDialog.setView(v);
                        final AlertDialog alert = alertDialog.create();
                        alert.setTitle("View Receipt");
                        alert.setCanceledOnTouchOutside(false);
                        // With both cancel options off, the chooser closes only through its CLOSE
                        // button or by picking an entry.
                        alert.setCancelable(false);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Here position is the tapped entry in the chooser and hides the
                                // adapter row's position; it indexes allreciept, and that entry
                                // with every backslash removed is opened as the URL.
                                String image_url=allreciept[position].replaceAll("\\\\","");
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(image_url));
                                // If no installed app can view the URL, a toast is shown instead
                                // of an exception escaping; the chooser closes in either case.
                                try {
                                    mContext.startActivity(browserIntent);
                                } catch (ActivityNotFoundException e) {
                                    Toast.makeText(mContext, "No app found to open this file", Toast.LENGTH_LONG).show();
                                }
                                alert.dismiss();
                            }
                        });
                        alert.show();
                    } else {
                        Toast.makeText(mContext, "Receipt Not Available", Toast.LENGTH_LONG).show();
                    }
                }
            });

            holder.btn_pay_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the payment form for this row and fills it with the row's due amount.
                    // Type-specific fields are shown or hidden by the payment-type spinner, and
                    // the submit button checks them in a fixed order before posting.
                    LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View promptsView = li.inflate(R.layout.custom_payment_received, null);

                    final EditText edtcleardate=(EditText)promptsView.findViewById(R.id.edtcleardate);
                    final CheckBox chkb=(CheckBox)promptsView.findViewById(R.id.chkb);
                    final LinearLayout linclear=(LinearLayout)promptsView.findViewById(R.id.linchequeclear);
                    final Spinner payment_spin=(Spinner)promptsView.findViewById(R.id.spinpaytype);
                    final EditText edtreceive_date=(EditText)promptsView.findViewById(R.id.edtrecdate);
                    final EditText collection_date=(EditText)promptsView.findViewById(R.id.edtdate);
                    final EditText cheque_no=(EditText)promptsView.findViewById(R.id.edtchequeno);
                    final EditText amount_et=(EditText)promptsView.findViewById(R.id.edtamount);
                    final EditText remark_et=(EditText)promptsView.findViewById(R.id.edtremark);
                    final EditText transac_no_et=(EditText)promptsView.findViewById(R.id.edttransactionno);
                    final Button btn_payment_received=(Button)promptsView.findViewById(R.id.btnpaymentreceived);
                    final Button btn_payment_cancel=(Button)promptsView.findViewById(R.id.btnpaymentcancel);
                    final LinearLayout lindate=(LinearLayout)promptsView.findViewById(R.id.lindate);
                    final LinearLayout lincheque=(LinearLayout)promptsView.findViewById(R.id.lincheque);
                    final LinearLayout linspinner=(LinearLayout)promptsView.findViewById(R.id.linspinner);
                    final LinearLayout lintransactionno=(LinearLayout)promptsView.findViewById(R.id.lintransaction);
                    final Spinner spinpayment_account=(Spinner)promptsView.findViewById(R.id.spinpayment_account);
                    final EditText edtdueamount=(EditText)promptsView.findViewById(R.id.edtdueamount);
                    final LinearLayout linbank=(LinearLayout)promptsView.findViewById(R.id.linbank);
                    final EditText edtbank=(EditText)promptsView.findViewById(R.id.edtbankName);


                    // Both date fields reject typing and change only through their pickers.
                    collection_date.setFocusable(false);
                    collection_date.setCursorVisible(false);
                    collection_date.setKeyListener(null);
                    edtreceive_date.setFocusable(false);
                    edtreceive_date.setCursorVisible(false);
                    edtreceive_date.setKeyListener(null);
                    edtdueamount.setText(item.get(position).getDueAmount()+"");
                    item.get(position).getId();
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
                    alertDialogBuilder.setView(promptsView);
                    final AlertDialog alert = alertDialogBuilder.create();
                    // Cancelling is disabled after show, so the form closes only through its
                    // cancel button or a completed payment request.
                    alert.show();
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);

                    Date c = Calendar.getInstance().getTime();
                    System.out.println("Current time => " + c);
                    SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
                    String formattedDate = df.format(c);
                    // receivedate starts as the date the list was fetched for and changes only
                    // when a receive date is picked.
                    receivedate = transaction_date;

                    edtreceive_date.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            DateMonthYearPicker afterDate = null;
                            afterDate = new DateMonthYearPicker((Activity) mContext);
                            final DateMonthYearPicker finalAfterDate = afterDate;
                            afterDate.build(new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Picking a receive date also moves the fragment's date field
                                    // and transaction_date. It then reloads the dues for that date
                                    // and refreshes this form's due amount from the row with the
                                    // same positionid.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        Log.d("Position=====>",item.get(position).getPositionid()+"");
                                        edtreceive_date.setText(finalAfterDate.getCurrentDate());
                                        receivedate = finalAfterDate.getLeaveDate();
                                        edt_date.setText(finalAfterDate.getCurrentDate());
                                        transaction_date = finalAfterDate.getLeaveDate();
                                        getMaintananceByOwner1(item.get(position).getPositionid(),edtdueamount);
                                    }
                                }
                            });
                            afterDate.show();
                        }
                    });
                    payment_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                            // Position 0 hides every type-specific field and sets no PaymentType.
                            // Positions 1 to 3 set PaymentType to the same number, clear the
                            // entered cheque, bank, transaction and date values, and load ledgers
                            // of type 2 for position 1 and type 3 for positions 2 and 3.
                            spinPayment_pos = pos;
                            if (pos == 0) {
                                lindate.setVisibility(View.GONE);
                                lincheque.setVisibility(View.GONE);
                                linspinner.setVisibility(View.GONE);
                                linbank.setVisibility(View.GONE);
                                lintransactionno.setVisibility(View.GONE);
                                linclear.setVisibility(View.GONE);
                                chkb.setVisibility(View.GONE);
                            } else if (pos == 1) {
                                PaymentType = 1;
                                lindate.setVisibility(View.GONE);
                                lincheque.setVisibility(View.GONE);
                                linspinner.setVisibility(View.VISIBLE);
                                lintransactionno.setVisibility(View.GONE);
                                linbank.setVisibility(View.GONE);
                                linclear.setVisibility(View.GONE);
                                chkb.setVisibility(View.GONE);
                                collection_date.setText("");
                                cheque_no.setText("");
                                transac_no_et.setText("");
                                edtbank.setText("");
                                edtcleardate.setText("");
                                // The local EditText named collection_date hides this field, hence
                                // the qualified name when the stored cheque date is reset.
                                MaintainanceDetailsAdapter.this.collection_date = "";
                                clear_date="";
                                getCashAndBankLedger(2, spinpayment_account);
                            } else if (pos == 2) {
                                PaymentType = 2;
                                // Position 2 shows the cheque date, cheque number, bank and
                                // account fields plus the clearing checkbox; the clearing-date
                                // block stays hidden until the box is ticked.
                                lindate.setVisibility(View.VISIBLE);
                                lincheque.setVisibility(View.VISIBLE);
                                linspinner.setVisibility(View.VISIBLE);
                                linbank.setVisibility(View.VISIBLE);
                                linclear.setVisibility(View.GONE);
                                chkb.setVisibility(View.VISIBLE);
                                collection_date.setText("");
                                cheque_no.setText("");
                                transac_no_et.setText("");
                                edtbank.setText("");
                                edtcleardate.setText("");
                                clear_date="";
                                MaintainanceDetailsAdapter.this.collection_date = "";
                                getCashAndBankLedger(3, spinpayment_account);
                            } else if (pos == 3) {
                                PaymentType = 3;
                                lindate.setVisibility(View.GONE);
                                lincheque.setVisibility(View.GONE);
                                linspinner.setVisibility(View.VISIBLE);
                                // Position 3 shows the account spinner and the transaction number
                                // field; the cheque fields are hidden and their texts cleared.
                                lintransactionno.setVisibility(View.VISIBLE);
                                linbank.setVisibility(View.GONE);
                                chkb.setVisibility(View.GONE);
                                collection_date.setText("");
                                edtcleardate.setText("");
                                cheque_no.setText("");
                                transac_no_et.setText("");
                                edtbank.setText("");

                                MaintainanceDetailsAdapter.this.collection_date = "";
                                clear_date="";
                                getCashAndBankLedger(3, spinpayment_account);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> adapterView) {
                        }
                    });

                    collection_date.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            DateMonthYearPicker afterDate = null;
                            afterDate = new DateMonthYearPicker((Activity) mContext);
                            final DateMonthYearPicker finalAfterDate = afterDate;
                            afterDate.build(new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The cheque field shows the picker's display text, while the
                                    // adapter keeps the getLeaveDate text that is sent later.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        collection_date.setText(finalAfterDate.getCurrentDate());
                                        MaintainanceDetailsAdapter.this.collection_date = finalAfterDate.getLeaveDate();
                                    }
                                }
                            });
                            afterDate.show();
                        }
                    });

                    // Applies the checkbox's starting state to the clearing-date block before the
                    // click listener below takes over.
                    if(chkb.isChecked()){
                        linclear.setVisibility(View.VISIBLE);
                    }
                    else{
                        linclear.setVisibility(View.GONE);
                    }

                    chkb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if(chkb.isChecked()){
                                linclear.setVisibility(View.VISIBLE);
                            }
                            else{
                                linclear.setVisibility(View.GONE);
                            }
                        }
                    });

                    edtcleardate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            DateMonthYearPicker afterDate = null;
                            afterDate = new DateMonthYearPicker((Activity) mContext);
                            final DateMonthYearPicker finalAfterDate = afterDate;
                            afterDate.build(new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only a positive choice sets the clearing date; its display
                                    // text goes in the field and its getLeaveDate text in
                                    // clear_date.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        edtcleardate.setText(finalAfterDate.getCurrentDate());
                                        clear_date = finalAfterDate.getLeaveDate();
                                    }
                                }
                            });
                            afterDate.show();
                        }
                    });

                    btn_payment_received.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Checks run from top to bottom and stop at the first failure with a
                            // toast. For example, type 2 with a bank name but a five-digit cheque
                            // number fails at the six-digit check. Only after every check passes
                            // and a network is available is the amount text parsed as a double and
                            // sent.
                            if (edtreceive_date.getText().toString().equals("")) {
                                Toast.makeText(mContext, "Please Select Receive Date", Toast.LENGTH_LONG).show();
                            } else if (spinPayment_pos == 0) {
                                Toast.makeText(mContext, "Please Select Payment Type", Toast.LENGTH_LONG).show();
                            } else if (spinPayment_pos == 1 && amount_et.getText().toString().equals("")) {
                                Toast.makeText(mContext, "Please Enter Amount", Toast.LENGTH_LONG).show();
                            } else if (spinPayment_pos == 2 && collection_date.getText().toString().equals("")) {
                                Toast.makeText(mContext, "Please Select Cheque Date", Toast.LENGTH_LONG).show();
                            } else if (spinPayment_pos == 2 && edtbank.getText().toString().equals("")) {
                                Toast.makeText(mContext, "Please Enter Bank Name", Toast.LENGTH_LONG).show();
                            } else if (spinPayment_pos == 2 && cheque_no.getText().toString().equals("")) {
                                Toast.makeText(mContext, "Please Enter Cheque Number", Toast.LENGTH_LONG).show();
                            } else if (spinPayment_pos == 2 && cheque_no.length() != 6) {
                                Toast.makeText(mContext, "Please Enter Valid 6 digit Cheque Number", Toast.LENGTH_LONG).show();
                            } else if (spinPayment_pos == 2 && amount_et.getText().toString().equals("")) {
                                Toast.makeText(mContext, "Please Enter Amount", Toast.LENGTH_LONG).show();
                            } else if (spinPayment_pos == 3 && transac_no_et.getText().toString().equals("")) {
                                Toast.makeText(mContext, "Please Enter Transaction No", Toast.LENGTH_LONG).show();
                            } else if (spinPayment_pos == 3 && amount_et.getText().toString().equals("")) {
                                Toast.makeText(mContext, "Please Enter Amount", Toast.LENGTH_LONG).show();
                            }else {
                                boolean network = Utils.isNetworkAvailable(mContext);
                                if (network) {
                                    // Sends the adapter's stored cheque date rather than the
                                    // field's display text. The form is passed along so the
                                    // request can close it when it finishes.
                                    getJSONFormatData(position,Double.parseDouble(amount_et.getText().toString()),MaintainanceDetailsAdapter.this.collection_date,edtbank.getText().toString(),cheque_no.getText().toString(),transac_no_et.getText().toString(),remark_et.getText().toString(),alert);
                                } else {
                                    Toast.makeText(mContext, "Please check your internet connection", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });

                    btn_payment_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only closes the form; the adapter fields set while it was
                            // open keep their values.
                            alert.dismiss();
                        }
                    });
                }
            });

            return rowView;

        }

        /**
         * Builds a one-element JSON array describing a payment for row pos of the visible list and
         * passes its text to paymaintaiance. The array uses the entered paid amount, receivedate,
         * PaymentType and paymentLedgerId. Cheque fields are added only for spinner position 2 and
         * the transaction number only for position 3.
         */
        private void getJSONFormatData(int pos,double paid,String chequeDate, String bankName, String cheque_No, String transaction_NOTest, String remarkText, AlertDialog dialog) {
            MaintainanceDetail maintainanceDetail = item.get(pos);
            String startDate = "", endDate = "";
            Calendar c = Calendar.getInstance();
            // Start and end dates are sent as MM/dd/yyyy after parsing the server's
            // yyyy-MM-dd'T'HH:mm:ss text; a parse failure leaves that date, and any date after it,
            // as an empty string.
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            try {
                startDate = format.format(format1.parse(maintainanceDetail.getStartDate()));
                endDate = format.format(format1.parse(maintainanceDetail.getEndDate()));
            } catch (ParseException ex) {
                ex.printStackTrace();
            }
            try {
                JSONArray ownerMasterDetailsArray = new JSONArray();
                JSONObject ownerMasterDetailsObj = new JSONObject();
                ownerMasterDetailsObj.put("id", maintainanceDetail.getId());
                ownerMasterDetailsObj.put("maintananceId", maintainanceDetail.getMaintananceId());
                ownerMasterDetailsObj.put("ownerId", maintainanceDetail.getOwnerId());
                ownerMasterDetailsObj.put("propertyId", maintainanceDetail.getPropertyId());
                ownerMasterDetailsObj.put("maintananceMasterName", maintainanceDetail.getMaintananceMasterName());
                ownerMasterDetailsObj.put("maintenanceMasterAmount", maintainanceDetail.getMaintenanceMasterAmount());
                ownerMasterDetailsObj.put("paid", paid);
                ownerMasterDetailsObj.put("payableAmount", maintainanceDetail.getPayableAmount());
                // Putting null removes the key in org.json, so a missing invoice file name is left
                // out of the body instead of being sent as the text null.
                if (maintainanceDetail.getInvoiceFileName().equalsIgnoreCase("null") || maintainanceDetail.getInvoiceFileName().equalsIgnoreCase("")) {
                    ownerMasterDetailsObj.put("InvoiceFileName", null);
                } else {
                    ownerMasterDetailsObj.put("InvoiceFileName", maintainanceDetail.getInvoiceFileName());
                }
                ownerMasterDetailsObj.put("TransactionDate", receivedate);
                // paymentLedgerId is the id of the last entry chosen in an account spinner, or 0
                // if none has been chosen since this adapter was built.
                ownerMasterDetailsObj.put("SocietyCashFlowAccnt", paymentLedgerId);
                ownerMasterDetailsObj.put("RecieptNo", maintainanceDetail.getRecieptNo());
                ownerMasterDetailsObj.put("PaymentType", PaymentType);
                if (spinPayment_pos == 2) {
                    ownerMasterDetailsObj.put("bankName", bankName);
                    ownerMasterDetailsObj.put("chequeNo", cheque_No);
                    ownerMasterDetailsObj.put("chequeDate", chequeDate);
                } else if (spinPayment_pos == 3) {
                    ownerMasterDetailsObj.put("transactionNo", transaction_NOTest);
                }
                ownerMasterDetailsObj.put("remarks", remarkText);
                ownerMasterDetailsObj.put("amount", maintainanceDetail.getAmount());
                ownerMasterDetailsObj.put("durationType", maintainanceDetail.getDurationType());
                ownerMasterDetailsObj.put("startDate", startDate);
                ownerMasterDetailsObj.put("endDate", endDate);
                ownerMasterDetailsArray.put(ownerMasterDetailsObj);
                // Removes every slash that is immediately followed by a backslash from the
                // serialized text before it is logged and sent.
                String jsonArray = ownerMasterDetailsArray.toString().replaceAll("/\\\\", "");
                Log.d("JSONArray===>", jsonArray);
                paymaintaiance(mContext, jsonArray,dialog, new delegateObject());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Shows a toast naming the outcome of a payment request.
         */
        class delegateObject implements ModelDelegates.UniversalDelegate {

            @Override
            public void CallDidSuccess(String responseString) {
                Toast.makeText(mContext, "Success", Toast.LENGTH_LONG).show();

            }

            @Override
            public void CallFailedWithError(String responseString) {
                Toast.makeText(mContext, "Failure", Toast.LENGTH_LONG).show();

            }

        }

        // Keeps only the rows whose due amount matches the given text
        public void filter(String charText) {
            // The argument is lowercased with the default locale and compared case-insensitively
            // with each row's due amount text. Clearing item also empties the fragment's list,
            // because they are the same object. An empty argument restores every row. With "0.0",
            // a row whose text is "0.0" is kept and one with "1500.0" is dropped.
            charText = charText.toLowerCase(Locale.getDefault());
            item.clear();
            if (charText.length() == 0) {
                item.addAll(arraylist);
            } else {
                for (MaintainanceDetail wp : arraylist) {
                    if (wp.getDueAmount1().toLowerCase(Locale.getDefault()).equalsIgnoreCase(charText)) {
                        item.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public void filter1(String charText) {
            // The reverse of filter: rows whose due amount text differs from the argument are
            // kept, so "0.0" keeps "1500.0" and drops "0.0". Matching is on text, not on numeric
            // value.
            charText = charText.toLowerCase(Locale.getDefault());
            item.clear();
            if (charText.length() == 0) {
                item.addAll(arraylist);
            } else {
                for (MaintainanceDetail wp : arraylist) {
                    if (!wp.getDueAmount1().toLowerCase(Locale.getDefault()).equalsIgnoreCase(charText)) {
                        item.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Shows a breakdown of row pos of the given list using the stored values as they were
         * received, such as the summed GST text and interestRate as the interest line. Its one
         * button only closes the dialog.
         */
        public void ViewData(ArrayList<MaintainanceDetail> maintainnaceLevy, Integer pos) {

            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View promptsView = li.inflate(R.layout.custom_dialog_mydues, null);

            alertDialogBuilder.setView(promptsView);

            TextView tv_total_amount = (TextView) promptsView.findViewById(R.id.tv_total_amount);
            TextView tv_gst = (TextView) promptsView.findViewById(R.id.tv_gst);
            TextView tv_interest = (TextView) promptsView.findViewById(R.id.tv_interest);
            TextView tv_penulty = (TextView) promptsView.findViewById(R.id.tv_penulty);
            TextView tv_discount = (TextView) promptsView.findViewById(R.id.tv_discount);
            TextView tv_b_amount = (TextView) promptsView.findViewById(R.id.tv_b_amount);
            TextView tv_duration = (TextView) promptsView.findViewById(R.id.tv_duration);
            TextView tv_m_name = (TextView) promptsView.findViewById(R.id.tv_m_name);

            tv_m_name.setText("Maintainance Name :- " + maintainnaceLevy.get(pos).getMaintananceMasterName());
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            String startdate = null, enddate = null;
            try {
                startdate = formatter.format(sdf.parse(maintainnaceLevy.get(pos).getStartDate()));
                enddate = formatter.format(sdf.parse(maintainnaceLevy.get(pos).getEndDate()));
                tv_duration.setText("Duration : " + startdate + " To " + enddate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_b_amount.setText("Basic Amount :- " + maintainnaceLevy.get(pos).getMaintenanceMasterAmount());
            tv_discount.setText("Discount :- " + maintainnaceLevy.get(pos).getDiscountAmount());
            tv_penulty.setText("Penalty :- " + maintainnaceLevy.get(pos).getPenaltyAmount());
            tv_interest.setText("Interest :- " + maintainnaceLevy.get(pos).getInterestRate());
            tv_gst.setText("GST :- " + maintainnaceLevy.get(pos).getGST());
            tv_total_amount.setText("Total Amount :- " + maintainnaceLevy.get(pos).getAmount());
            alertDialogBuilder.setPositiveButton("Cancle", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alertDialogBuilder.show();
        }

        /**
         * Caches one row's views in the row's tag, so recycled rows skip the findViewById lookups.
         */
        public class ViewHolder {
            TextView tv_m_name, tv_amount, tv_du_date, tv_bill_no;
            Button btn_receipt, btn_invoice, btn_pay_now;
            ImageView ic_edit;
        }

        /**
         * Ledgers of the type loaded last, in the same order as the names in cashAndBankLedgers,
         * so a spinner position maps directly to its ledger id.
         */
        private ArrayList<CashAndBankLedger> cashAndBankLedgerArrayList = new ArrayList<>();
        private ArrayList<String> cashAndBankLedgers = new ArrayList<>();
        private int paymentLedgerId;

        /**
         * Loads the ledgers of ledgerType into the given account spinner; choosing an entry stores
         * its id in paymentLedgerId. The ledger list is cleared at once, before the response
         * arrives, so the spinner can briefly show old names that no longer have entries behind
         * them.
         */
        private void getCashAndBankLedger(int ledgerType, final Spinner spinpayment_account) {
            cashAndBankLedgerArrayList.clear();
            cashAndBankLedgers = new ArrayList<>();
            showProgress();
            // This Retrofit has no custom client, so the call uses OkHttp's default timeouts
            // rather than the 120-second ones used for the dues.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://society-portal.example/")
                    .build();
            ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
            Call<ResponseBody> call = serviceAPI.getAccountEntry(sessionManager.get_Token(), ledgerType);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String jsonResult = response.body().string();
                        Log.d("getAccountEntry==>", jsonResult);
                        JSONObject jobj = new JSONObject(jsonResult);
                        JSONArray jsonArray = jobj.getJSONArray("response");
                        // With an empty result, the spinner keeps its previous adapter and
                        // paymentLedgerId keeps its previous value; only a toast reports it.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                CashAndBankLedger cashAndBankLedger = new CashAndBankLedger();
                                cashAndBankLedger.setId(jsonObject.getInt("id"));
                                cashAndBankLedger.setName(jsonObject.getString("ledgerName"));
                                cashAndBankLedgerArrayList.add(cashAndBankLedger);
                                cashAndBankLedgers.add(jsonObject.getString("ledgerName"));
                            }
                            hideprogress();
                            ArrayAdapter<String> dataAdapterStatus = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, cashAndBankLedgers);
                            dataAdapterStatus.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinpayment_account.setAdapter(dataAdapterStatus);
                            spinpayment_account.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parentView, View selectedView, int selectedPos, long selectedId) {
                                    // A selection arriving while the ledger list is empty or
                                    // shorter throws an index error; the catch ignores that
                                    // selection and leaves paymentLedgerId as it was.
                                    try {
                                        spinAccount_pos = selectedPos;
                                        CashAndBankLedger cashAndBankLedger = cashAndBankLedgerArrayList.get(selectedPos);
                                        paymentLedgerId = cashAndBankLedger.getId();
                                        Log.d("paymentLedgerId==>", cashAndBankLedger.getName());
                                    } catch (Exception e) {
                                        return;
                                    }
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parentView) {
                                }
                            });
                        } else {
                            hideprogress();
                            Toast.makeText(mContext, "No Record Found", Toast.LENGTH_LONG).show();
                        }
                        hideprogress();
                    } catch (Exception ex) {
                        hideprogress();
                        ex.printStackTrace();
                        Toast.makeText(mContext, "Please try again", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    hideprogress();
                    Toast.makeText(mContext, "Please try again", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Posts the JSON array text, with the session token, to the maintenance payment endpoint.
         * A finished call with a non-null raw response closes the payment form, hides progress and
         * reloads the dues, so the list shows the server's new amounts. A failure shows the
         * delegate's Failure toast and closes the form.
         */
        public void paymaintaiance(Context mContext, String outputJSONArray, final AlertDialog alert, ModelDelegates.UniversalDelegate delegate) {
            showProgress();
            ServiceHelper helper = new ServiceHelper("api/maintanance/paymaintanances", ServiceHelper.RequestMethod.POST, outputJSONArray, sessionManager.get_Token(), "https://society-portal.example/api/maintanance/paymaintanances");
            helper.call(new ServiceHelper.ServiceHelperDelegate() {
                public void CallFinish(ServiceResponse response) {
                    if (response.RawResponse != null) {
                        alert.dismiss();
                        hideprogress();
                        getMaintananceByOwner();
                    }
                }

                public void CallFailure(String message) {
                    delegate.CallFailedWithError(message);
                    alert.dismiss();
                    hideprogress();
                }
            });
        }
    }
}
