/*
 * Shows the maintenance dues of one property. It looks up an owner for the property, fetches that
 * owner's maintenance entries up to a chosen date, sums their amount, penalty, discount and
 * interest into four totals, and lists the entries a few at a time. onCreate reads the intent
 * extras and then calls initView, which calls getWorker when a property ID was passed. getWorker's
 * callback sets OwnerID and calls getMaintananceByOwner, which fills makepayment and copies its
 * first three entries into makepayment_swipe, the list the adapter shows. Each pull-to-refresh
 * copies the next three entries, and the calculate button clears both lists and refetches for the
 * date in Curr_date, which the date picker rewrites.
 */
package com.rallerel.esadmin.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.adapter.MakePaymentCustomAdapter;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.BlockNumber;
import com.rallerel.esadmin.model.PaymentDataModel;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PaymentDetailsActivity extends BaseActivity {


    /**
     * Full list of parsed entries from the last maintenance fetch. It is static, so it outlives a
     * single activity instance, and getMaintananceByOwner only appends to it, so every caller
     * clears it first.
     */
    public static ArrayList<PaymentDataModel> makepayment = new ArrayList<>();
    /**
     * The slice of makepayment that the adapter actually displays; it grows by up to three entries
     * per pull-to-refresh.
     */
    public static ArrayList<PaymentDataModel> makepayment_swipe = new ArrayList<>();

    /**
     * Exclusive end index of the shown slice. It is reset to 3 after each fetch and raised by 3 on
     * each refresh, and is static like the lists.
     */
    public static int swipe = 3;
    /**
     * Start index used while copying the next slice in onRefresh; onRefresh sets it from swipe
     * first, so its earlier value does not matter.
     */
    public static int last_swipe = 0;
    SwipeRefreshLayout mSwipeRefreshLayout;


    private RecyclerView rv_make_payment;

    private MakePaymentCustomAdapter mAdapter;

    private TextView tv_amount;

    private TextView tv_penulty;
    private TextView tv_discount;
    private TextView tv_interest;
    private Button btn_calculate;

    private ArrayList<BlockNumber> blockNumbers = new ArrayList<>();

    String Curr_date;


    /**
     * Running sums of the entries' amount, penaltyAmount, discountAmount and interestRate fields;
     * they are reset to zero at the start of each maintenance response.
     */
    double count_amount = 0.00;

    double penaltyAmount = 0.00;
    double discountAmount = 0.00;
    double interestRate = 0.00;
    ProgressDialog dialog = null;
    /**
     * Defaults to an empty string, so the check in initView skips the owner lookup when the intent
     * carries no extras.
     */
    String PropertyID = "";
    /**
     * Amount passed by the caller; when non-empty it overrides the summed total shown in
     * tv_amount.
     */
    String amount = "";

    private EditText edt_select_date;
    private Calendar myCalendarForStartDate;
    private DatePickerDialog datePickerDialogOfStartDate;
    private int hour;
    private int minute;
    /**
     * Zero-padded day and month from the last date picked; the date field's text is built from
     * these.
     */
    String str_selectedDay = null;
    String str_selectedMonth = null;
    String str_selectedYear = null;

    /**
     * OwnerID comes from the owners response; blockID is copied from PropertyID and sent with both
     * requests.
     */
    String OwnerID, blockID, flatno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Payment Details");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts MainActivity as a new screen rather than finishing this one.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
        // Default request date is today as two-digit month, two-digit day and four-digit year,
        // joined by hyphens.
        Date date = new Date();
        SimpleDateFormat SDF = new SimpleDateFormat("MM-dd-yyyy");
        Curr_date = SDF.format(date);
        Log.e("Curr_date", "onCreate: " + Curr_date);
        tv_amount = (TextView) findViewById(R.id.tv_amount);
        try {
            // Extras are read before initView, because initView uses PropertyID to decide whether
            // to start the owner lookup.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                PropertyID = bundle.getString("propertyID");
                amount = bundle.getString("amount");
                tv_amount.setText(amount);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {

        tv_penulty = (TextView) findViewById(R.id.tv_penulty);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        tv_interest = (TextView) findViewById(R.id.tv_interest);
        edt_select_date = (EditText) findViewById(R.id.edt_select_date);
        btn_calculate = (Button) findViewById(R.id.btn_calculate);

        //date picker
        myCalendarForStartDate = Calendar.getInstance();
        hour = myCalendarForStartDate.get(Calendar.HOUR_OF_DAY);
        minute = myCalendarForStartDate.get(Calendar.MINUTE);


        edt_select_date.setText(Curr_date);

        // The picker opens on today's date, and the min date set below blocks any day earlier than
        // when the screen was opened.
        datePickerDialogOfStartDate = new DatePickerDialog(this,
                datePickerListener, myCalendarForStartDate
                .get(Calendar.YEAR), myCalendarForStartDate
                .get(Calendar.MONTH), myCalendarForStartDate
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialogOfStartDate.getDatePicker().setMinDate(myCalendarForStartDate.getTimeInMillis());

        edt_select_date.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch is consumed by returning true, so the field's own touch handling
                // never runs; the picker opens only on finger-up, once per tap.
                if (MotionEvent.ACTION_UP == event.getAction()) {
                    showDatePicker();
                }
                return true;
            }
        });


        //here i will call the getmaintaannce by owner id and property id
        if (!PropertyID.equals("")) {
            // The property ID doubles as the block ID for both requests. The lookup is
            // asynchronous, so its callback runs after mAdapter below has been assigned.
            blockID = PropertyID;
            if (Utils.isNetworkAvailable(PaymentDetailsActivity.this)) {
                getWorker();
            } else {
                Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
            }
        }

        rv_make_payment = (RecyclerView) findViewById(R.id.rv_make_payment);
        rv_make_payment.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_make_payment.setLayoutManager(linearLayoutManager);
        // The adapter is bound to makepayment_swipe, not the full list, so only the copied slice
        // is displayed. The click handler only shows a toast.
        mAdapter = new MakePaymentCustomAdapter(PaymentDetailsActivity.this, makepayment_swipe, new MakePaymentCustomAdapter.MakePaymentCustomAdapterHandler() {
            @Override
            public void openPaytmScreen(PaymentDataModel key) {
                Toast.makeText(PaymentDetailsActivity.this, "Click payement Details", Toast.LENGTH_LONG).show();
            }
        });
        rv_make_payment.setAdapter(mAdapter);

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.sr_layout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Worked example: with swipe at 3, last_swipe becomes 3 and swipe becomes 6, so
                // entries 3, 4 and 5 are copied. If the full list is shorter, get throws at the
                // first missing index, the catch ends the loop, and entries copied so far stay.
                last_swipe = swipe;
                swipe = swipe + 3;
                // The spinner is hidden at once because the copying below is synchronous.
                mSwipeRefreshLayout.setRefreshing(false);
                try {
                    for (int i = last_swipe; i < swipe; i++) {
                        makepayment_swipe.add(makepayment.get(last_swipe));
                        last_swipe++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                    mAdapter.notifyDataSetChanged();

            }
        });

        btn_calculate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are cleared before refetching, because getMaintananceByOwner appends
                // to makepayment and copies its first entries into the visible list.
                makepayment_swipe.clear();
                makepayment.clear();
                mAdapter.notifyDataSetChanged();
                if (Utils.isNetworkAvailable(PaymentDetailsActivity.this)) {
                    // Uses the OwnerID already set by getWorker and the current Curr_date.
                    getMaintananceByOwner();
                } else {
                    Toast.makeText(PaymentDetailsActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // Days below 10 get a leading zero, so 5 becomes "05".
            if (selectedDay < 10) {
                str_selectedDay = "0" + String.valueOf(selectedDay);
                Log.e("str_selectedDay", "onDateSet: " + str_selectedDay);


                Curr_date = str_selectedMonth + "-" + str_selectedDay + "-" + selectedYear + " ";
            } else {
                str_selectedDay = String.valueOf(selectedDay);
            }
            // selectedMonth + 1 is added as an int before string concatenation starts, and
            // DatePicker months are zero-based, so index 2 gives 3. This unpadded form remains in
            // Curr_date only for months 10 to 12, where no padding is needed.
            Curr_date = selectedMonth + 1 + "-" + str_selectedDay + "-" + selectedYear + " ";
            Log.e("selectedMonth", "onDateSet: " + String.valueOf(selectedMonth + 1));
            // Months below 10 get a leading zero and Curr_date is rebuilt. It therefore always
            // ends as two-digit month, two-digit day, year and a trailing space: month index 2
            // with day 5 gives "03-05-", then the year and a space.
            if (selectedMonth + 1 < 10) {
                String value = 0 + String.valueOf(selectedMonth + 1);
                Log.e("selectedMonth", "value: " + value);
                str_selectedMonth = value;

                Curr_date = str_selectedMonth + "-" + str_selectedDay + "-" + selectedYear + " ";
            } else {
                str_selectedMonth = String.valueOf(selectedMonth + 1);
            }

            // The field shows the same string as Curr_date; the new date is used only when the
            // calculate button triggers a fetch.
            edt_select_date.setText(str_selectedMonth + "-" + str_selectedDay + "-" + selectedYear + " ");
        }
    };

    private void showDatePicker() {
        myCalendarForStartDate.set(Calendar.DAY_OF_MONTH, myCalendarForStartDate
                .get(Calendar.DAY_OF_MONTH));
        datePickerDialogOfStartDate.setTitle(null);
        // Shows the dialog built in initView, which keeps its listener and min date.
        datePickerDialogOfStartDate.show();
    }


    private void getWorker() {
        // Each request builds its own client with 120-second connect, read and write timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl("https://societyhub.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI api = adapter.create(ServiceAPI.class);
        // Sends the session token and the block ID; the response lists the owners for that block.
        retrofit2.Call<ResponseBody> call = api.getOwners(sessionManager.get_Token(), blockID);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For an unsuccessful HTTP response Retrofit's body() is null, so this throws
                    // and the catch below only logs it; nothing on screen changes.
                    String repo = response.body().string();
                    JSONObject jsonObject1 = new JSONObject(repo);

                    String status = jsonObject1.getString("status");
                    // Only status "1" is handled; any other status leaves the screen as it was.
                    if (status.equalsIgnoreCase("1")) {
                        JSONObject obj = jsonObject1.getJSONObject("response");
                        if (obj != null) {
                            JSONArray array = obj.getJSONArray("owners");

                            // OwnerID is overwritten on each pass, so the last owner in the array
                            // is the one used. With an empty array it keeps its previous value,
                            // which is null on first load.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject tmp = array.getJSONObject(i);
                                OwnerID = tmp.getString("id");
                            }
                            // The lists are cleared before the maintenance fetch, because that
                            // fetch only appends.
                            makepayment_swipe.clear();
                            makepayment.clear();
                            mAdapter.notifyDataSetChanged();
                            // Without an owner ID, the screen is left through onBackPressed.
                            if (OwnerID != null && !OwnerID.equals("")) {
                                getMaintananceByOwner();
                            } else {
                                onBackPressed();
                            }

                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; this request showed no progress dialog, so
                // there is none to hide.
                Log.e("Called", "onFailure: ");
            }
        });
    }

    private void getMaintananceByOwner() {
        // The progress dialog is hidden on every path below: after parsing, in both catches, and
        // in onFailure.
        showProgress();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit adapter = new Retrofit.Builder()
                .baseUrl("https://societyhub.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI api = adapter.create(ServiceAPI.class);
        // Sends the token, the fixed value "-1", the owner ID, the block ID and Curr_date, which
        // carries a trailing space after a date has been picked.
        retrofit2.Call<ResponseBody> call = api.getMaintananceByOwner(sessionManager.get_Token(), "-1", OwnerID, blockID, Curr_date);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String repo = response.body().string();
                    JSONObject jsonObject1 = new JSONObject(repo);
                    JSONArray jsonArray = jsonObject1.getJSONArray("maintanancedetails");
                    Log.e("maintanancedetails", "onResponse: ..." + jsonArray);
                    // totals are recomputed for each loaded list
                    count_amount = 0.00;
                    penaltyAmount = 0.00;
                    discountAmount = 0.00;
                    interestRate = 0.00;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                        // Each numeric field arrives as a string and is parsed. A missing key or
                        // non-numeric text throws, which skips the rest of the loop and every text
                        // update below, while entries already added stay in makepayment.
                        count_amount = count_amount + Double.parseDouble(jsonObject2.getString("amount"));
                        penaltyAmount = penaltyAmount + Double.parseDouble(jsonObject2.getString("penaltyAmount"));
                        discountAmount = discountAmount + Double.parseDouble(jsonObject2.getString("discountAmount"));
                        interestRate = interestRate + Double.parseDouble(jsonObject2.getString("interestRate"));
                        PaymentDataModel paymentDataModel = new PaymentDataModel();
                        paymentDataModel.setRecieptNo(jsonObject2.getString("recieptNo"));
                        paymentDataModel.setStartDate(jsonObject2.getString("startDate"));
                        paymentDataModel.setEndDate(jsonObject2.getString("endDate"));
                        paymentDataModel.setDueAmount(jsonObject2.getString("dueAmount"));
                        paymentDataModel.setOrderURL(jsonObject2.getString("orderURL"));
                        paymentDataModel.setMaintainance_name(jsonObject2.getString("maintananceMasterName"));
                        paymentDataModel.setMaintenanceMasterAmount(jsonObject2.getString("maintenanceMasterAmount"));
                        paymentDataModel.setMaintenanceDetailId(jsonObject2.getString("id"));
                        String invoice = jsonObject2.getString("invoiceURL");
                        // Strips JSON array punctuation from the invoice field: ["a.pdf"] becomes
                        // a.pdf, and with several URLs the commas remain, so ["a","b"] becomes
                        // a,b.
                        String abcUrl = invoice.replaceAll("\\[\"", "").replaceAll("\"", "").replaceAll("]", "");
                        Log.d("AbcUrl===>", abcUrl);
                        paymentDataModel.setInvoiceURL(abcUrl);
                        paymentDataModel.setAmount(jsonObject2.getString("amount"));
                        paymentDataModel.setDiscountAmount(jsonObject2.getString("discountAmount"));
                        paymentDataModel.setPenaltyAmount(jsonObject2.getString("penaltyAmount"));
                        paymentDataModel.setInterestRate(jsonObject2.getString("interestRate"));

                        // The three tax parts are summed and stored as Double text, so 9 + 9 + 0
                        // gives "18.0".
                        Double allgst = Double.parseDouble(jsonObject2.getString("cgst")) + Double.parseDouble(jsonObject2.getString("sgst")) + Double.parseDouble(jsonObject2.getString("igst"));
                        String all_gst = String.valueOf(allgst);
                        paymentDataModel.setGST(all_gst);

                        makepayment.add(paymentDataModel);
                    }

                    hideprogress();
                    // A caller-supplied amount wins over the summed total. Both are shown with two
                    // decimals, so 1250.5 becomes "1250.50".
                    if (amount == null || amount.equals("")) {
                        if (count_amount >= 0) {
                            tv_amount.setText(String.format("%.2f", count_amount));
                        }
                    } else {
                        tv_amount.setText(String.format("%.2f", Double.parseDouble(amount)));
                    }
                    // Negative totals are not written, so the field keeps its earlier text.
                    if (penaltyAmount >= 0) {
                        tv_penulty.setText(String.format("%.2f", penaltyAmount));
                    }
                    if (interestRate >= 0) {
                        tv_interest.setText(String.format("%.2f", interestRate));
                    }
                    if (discountAmount >= 0) {
                        tv_discount.setText(String.format("%.2f", discountAmount));
                    }
                    try {
                        // First page: copies entries 0 to 2. With fewer than three entries, get
                        // throws after the existing ones are copied, and the catch keeps them.
                        swipe = 3;
                        for (int i = 0; i < swipe; i++) {
                            makepayment_swipe.add(makepayment.get(i));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideprogress();
                    }

                    mAdapter.notifyDataSetChanged();


                } catch (Exception e) {
                    e.printStackTrace();
                    hideprogress();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // Hides the progress dialog shown at the start of this request.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }

}
