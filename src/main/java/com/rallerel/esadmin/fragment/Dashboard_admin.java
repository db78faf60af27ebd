/*
 * Fills a summary screen with amounts, counts, two pie charts and a two-column grid of balances,
 * all taken from one JSON response fetched through Retrofit. getDashboardData runs when the view
 * is created and on each swipe-to-refresh. Its callback parses the response and fills the expense
 * and complaint lists, then calls AddValuesToPIEENTRY and AddValuesTocomplainpie to turn those
 * lists into chart data. Both chart methods write the shared pieDataSet and pieData fields, so
 * each one replaces what the other set before giving its own data to its chart. Cash and bank
 * balances reach the inner Home_Adapter as one list of preformatted strings.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.expensesdata_get_set;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Holds the view references looked up in onCreateView and the lists that the response callback
 * refills; each chart method and the adapter read those lists.
 */
public class Dashboard_admin extends BaseFragment {
    Activity activity;
    PieData pieData;
    /**
     * Slices for the expense chart, rebuilt in full by AddValuesToPIEENTRY on each call.
     */
    List<PieEntry> entries;
    /**
     * Slices for the complaint chart, rebuilt in full by AddValuesTocomplainpie on each call.
     */
    List<PieEntry> centries;
    /**
     * Written by both chart methods; each chart keeps its own PieData once setData has run, so
     * this field only reflects the method that ran last.
     */
    PieDataSet pieDataSet;
    PieChart pieChart;
    PieChart cChart;
    Home_Adapter adapter;
    CardView cardincome;
    CardView cardmaintenance;
    private boolean hasLabels = true;
    ArrayList<expensesdata_get_set> expenseslist = new ArrayList<>();
    ArrayList<expensesdata_get_set> complinlist = new ArrayList<>();
    /**
     * Cash and bank rows for the balance grid; the callback replaces this with a new list on each
     * response.
     */
    ArrayList<expensesdata_get_set> incomelist = new ArrayList<>();
    SwipeRefreshLayout swipeRefreshLayout;
    TextView txttotalmaintnance, txttotalstaff, txtvisitor, txtCmaintenance, txtAmaintanance,
            txtPmaintenance, txtowner, txtTenent, txtmember,txtvecent, txtmale, txtfemale, txtchild;
    TextView txtgstpay, txtgstreceiv, txtgstneed, txttwowheel, txtfourwheel, txtbankbal, txtcash;
    RecyclerView recyclerincome;

    /**
     * Creates the fragment and stores the given activity in a field instead of passing it through
     * a Bundle of arguments.
     */
    public static Dashboard_admin newInstance(Activity activity) {
        Dashboard_admin dashboardadmin = new Dashboard_admin();
        dashboardadmin.activity = activity;
        return dashboardadmin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated without attaching it to container, because the fragment returns
        // the view for the system to attach.
        View v = inflater.inflate(R.layout.fragment_dashboard_admin, container, false);
        swipeRefreshLayout = v.findViewById(R.id.swipdashboard);
        txttotalmaintnance = v.findViewById(R.id.txttotalmamt);
        txttotalstaff = v.findViewById(R.id.txttotalstaff);
        txtvisitor = v.findViewById(R.id.txtvisitor);
        txtCmaintenance = v.findViewById(R.id.txtcollectamt);
        txtAmaintanance = v.findViewById(R.id.txtadvanceamt);
        txtPmaintenance = v.findViewById(R.id.txtpendingamt);
        txtowner = v.findViewById(R.id.txtOwner);
        txtTenent = v.findViewById(R.id.txttenent);
        txtmember = v.findViewById(R.id.txtmember);
        txtvecent = v.findViewById(R.id.txtVecent);
        txtmale = v.findViewById(R.id.txtmale);
        txtfemale = v.findViewById(R.id.txtfemale);
        txtchild = v.findViewById(R.id.txtchild);
        txtgstpay = v.findViewById(R.id.txtpayableGstamt);
        txtgstreceiv = v.findViewById(R.id.txtgstrcvamt);
        txtgstneed = v.findViewById(R.id.txtpay);
        txttwowheel = v.findViewById(R.id.txttwowheel);
        txtfourwheel = v.findViewById(R.id.txtFourwheel);
        recyclerincome = v.findViewById(R.id.recyclerbank);
        // cardincome, pieChart and cChart are looked up after this call. That order works because
        // enqueue delivers the response later on the main thread, after onCreateView has returned.
        getDashboardData();
        cardincome = v.findViewById(R.id.cardincome);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once, since getDashboardData shows its own
                // progress indicator through showProgress.
                swipeRefreshLayout.setRefreshing(false);
                getDashboardData();

            }
        });
        pieChart = v.findViewById(R.id.chart1);
        cChart = v.findViewById(R.id.chart2);
        return v;
    }

    /**
     * Turns each expense into one slice, with the amount as the value and the name as the label.
     * For example, an amount of "1500.50" becomes a 1500.5 slice. Float.parseFloat throws on a
     * non-numeric amount; this method runs inside the try block of onResponse, so that catch
     * handles the failure and the chart is not updated.
     */
    public void AddValuesToPIEENTRY() {

        entries = new ArrayList<>();
        for (int i = 0; i < expenseslist.size(); i++) {
            entries.add(new PieEntry(Float.parseFloat(expenseslist.get(i).getAmount()), expenseslist.get(i).getName()));
        }
        // The empty label leaves the data set with no legend title of its own; the legend lists
        // only the entry names.
        pieDataSet = new PieDataSet(entries, "");
        pieDataSet.setValueLinePart1OffsetPercentage(100);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.6f);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        // Slice colours come from the library's fixed JOYFUL_COLORS template rather than from the
        // response.
        pieDataSet.setColors(ColorTemplate.JOYFUL_COLORS);
        pieData = new PieData(pieDataSet);
        pieData.setValueTextSize(10);
        pieData.setValueTextColor(Color.BLACK);

        pieChart.setExtraOffsets(0, 2, 0, 2);
        pieChart.setEntryLabelTextSize(10);
        // Slice labels are turned off, so names appear only in the legend and only the values are
        // drawn outside the slices.
        pieChart.setDrawEntryLabels(false);
        pieChart.setDrawCenterText(false);
        pieChart.getDescription().setEnabled(false);

        pieChart.setRotationAngle(0);

        Legend legend = pieChart.getLegend();
        legend.setWordWrapEnabled(true);

        pieChart.setData(pieData);
        // invalidate makes the chart redraw with the new data right away.
        pieChart.invalidate();

    }
    /**
     * Same chart setup as the expense chart, except that colours come from each complaint item.
     * colorlist is filled in the same loop as centries, so the colour at index i belongs to slice
     * i.
     */
    public void AddValuesTocomplainpie() {

        centries = new ArrayList<>();
        List<Integer> colorlist=new ArrayList<>();
        for (int i = 0; i < complinlist.size(); i++) {
            colorlist.add(complinlist.get(i).getColors());
            // The count string is parsed as a float, so a count of "3" becomes a 3.0 slice.
            centries.add(new PieEntry(Float.parseFloat(complinlist.get(i).getAmount()), complinlist.get(i).getName()));
        }
        Log.e("complaint","....."+centries.toString());
        pieDataSet = new PieDataSet(centries, "");
        pieDataSet.setValueLinePart1OffsetPercentage(100);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.6f);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setColors(colorlist);
        pieData = new PieData(pieDataSet);
        pieData.setValueTextSize(10);
        pieData.setValueTextColor(Color.BLACK);

        cChart.setExtraOffsets(0, 2, 0, 2);
        cChart.setEntryLabelTextSize(10);
        cChart.setDrawEntryLabels(false);
        cChart.setDrawCenterText(false);
        cChart.getDescription().setEnabled(false);

        cChart.setRotationAngle(0);

        Legend legend = cChart.getLegend();
        legend.setWordWrapEnabled(true);

        cChart.setData(pieData);
        cChart.invalidate();

    }

    /**
     * Requests the summary with the session token and fills every view from the response. Progress
     * is shown first and hidden again on success, on parsing failure and on network failure.
     */
    private void getDashboardData() {
        showProgress();
        // The balance list is replaced with a fresh one in each response and rebuilt in full,
        // while the chart lists are replaced only when their arrays are non-empty.

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .build();

        // A new Retrofit instance and service are built on each call, including each refresh.
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = serviceAPI.getDashboardData(sessionManager.get_Token());

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // Retrofit returns a null body for a non-2xx response, so this throws and the
                    // catch below hides the progress indicator.
                    String value = response.body().string();
                    Log.e("TAG", "onResponse: ..." + value);

                    JSONObject object = new JSONObject(value);
                    JSONObject jsonObject = object.getJSONObject("response");
                    // This value is read as a long and only logged. The text view below gets its
                    // own getDouble read of the same key.
                    long colldata = jsonObject.getLong("collectableAmount");
                    Log.d("Collectable amt===>", NumberFormat.getNumberInstance(new Locale("en", "IN")).format(colldata) + "");


                    // Amounts are read with getDouble, so a fractional value keeps its decimals
                    // when formatted as en-IN currency.
                    txtPmaintenance.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(jsonObject.getDouble("pendingAmount")));
                    txtCmaintenance.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(jsonObject.getDouble("collectedAmount")));
                    txttotalmaintnance.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(jsonObject.getDouble("collectableAmount")));
                    txtAmaintanance.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(jsonObject.getDouble("advancedAmount")));
                    // Counts are read with getInt and shown as plain numbers without currency
                    // formatting.
                    txttotalstaff.setText(String.valueOf(jsonObject.getInt("staffCount")));
                    txtvisitor.setText(String.valueOf(jsonObject.getInt("visitorCount")));
                    txtgstpay.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(jsonObject.getDouble("gstPayable")));
                    txtgstreceiv.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(jsonObject.getDouble("gstReceivable")));
                    txtgstneed.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(jsonObject.getDouble("gstNeedToPay")));
                    txttwowheel.setText(String.valueOf(jsonObject.getInt("twoWheeler")));
                    txtfourwheel.setText(String.valueOf(jsonObject.getInt("fourWheeler")));
                    txtowner.setText(String.valueOf(jsonObject.getInt("totalOwner")));
                    txtTenent.setText(String.valueOf(jsonObject.getInt("totalTenant")));
                    txtmember.setText(String.valueOf(jsonObject.getInt("totalMember")));
                    txtmale.setText(String.valueOf(jsonObject.getInt("totalMale")));
                    txtfemale.setText(String.valueOf(jsonObject.getInt("totalFeMale")));
                    txtchild.setText(String.valueOf(jsonObject.getInt("totalChild")));
                    txtvecent.setText(String.valueOf(jsonObject.getInt("totalVacant")));

                    JSONArray jArray = jsonObject.getJSONArray("expensesChart");
                    // When the array is empty, the old list and chart stay as they were. On the
                    // first load that means the chart gets no data at all.
                    if (jArray.length() > 0) {
                        expenseslist.clear();
                        for (int i = 0; i < jArray.length(); i++) {
                            JSONObject finobj = jArray.getJSONObject(i);
                            expensesdata_get_set exptype = new expensesdata_get_set();
                            exptype.setId(finobj.getString("id"));
                            exptype.setName(finobj.getString("name"));
                            exptype.setAmount(finobj.getString("amount"));
                            expenseslist.add(exptype);
                        }
                        AddValuesToPIEENTRY();
                    }
                    JSONArray complinary = jsonObject.getJSONArray("complaintChart");
                    if(complinary.length()>0){
                        complinlist.clear();
                        for (int i = 0; i <complinary.length() ; i++) {
                            JSONObject complinobj=complinary.getJSONObject(i);
                            expensesdata_get_set  complinpai=new expensesdata_get_set ();
                            // Complaint items reuse the expense model: the category becomes the
                            // name and the count becomes the amount.
                            complinpai.setName(complinobj.getString("category"));
                            complinpai.setAmount(complinobj.getString("count"));

                            Random rnd = new Random();
                            // Alpha 255 with a random 0–255 value for each of red, green and blue,
                            // so every slice is opaque. New colours are drawn on each response, so
                            // the slice colours change on every refresh.
                            int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));

                            complinpai.setColors(color);
                            complinlist.add(complinpai);

                        }
                        AddValuesTocomplainpie();
                    }


                    JSONArray jsonArray = jsonObject.getJSONArray("bankBalance");

                    JSONArray cashArray = jsonObject.getJSONArray("cashBalance");
                    incomelist = new ArrayList<>();


                    // Cash rows are added before bank rows, so they come first in the grid. For
                    // example, 1 cash row and 3 bank rows give the rows [cash, bank1] and [bank2,
                    // bank3] in two columns.
                    if (cashArray.length() > 0) {
                        for (int i = 0; i < cashArray.length(); i++) {
                            JSONObject bankobj = cashArray.getJSONObject(i);

                            expensesdata_get_set bankpai = new expensesdata_get_set();
                            bankpai.setName(bankobj.getString("name"));
                            // Android's org.json getString returns "null" for a JSON null, so this
                            // check also covers a missing amount. In either case the row shows
                            // zero formatted as en-IN currency.
                            if (bankobj.getString("amount").equalsIgnoreCase("null") ||
                                    bankobj.getString("amount").equalsIgnoreCase("") || bankobj.getString("amount") == null) {
                                bankpai.setAmount(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(0));
                            } else {
                                // getLong drops any fractional part, so a balance of 1500.75 is
                                // shown as the currency value of 1500.
                                bankpai.setAmount(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(bankobj.getLong("amount")));
                            }
                            incomelist.add(bankpai);
                        }
                    }
                    // The balance card is shown when either array has rows and hidden only when
                    // both are empty.
                    if (cashArray.length() > 0 || jsonArray.length() > 0) {
                        cardincome.setVisibility(View.VISIBLE);
                    } else {
                        cardincome.setVisibility(View.GONE);
                    }
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject bankobj = jsonArray.getJSONObject(i);

                            expensesdata_get_set bankpai = new expensesdata_get_set();
                            bankpai.setName(bankobj.getString("name"));
                            if (bankobj.getString("amount").equalsIgnoreCase("null") ||
                                    bankobj.getString("amount").equalsIgnoreCase("") || bankobj.getString("amount") == null) {
                                bankpai.setAmount(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(0));
                            } else {
                                bankpai.setAmount(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(bankobj.getLong("amount")));
                            }
                            incomelist.add(bankpai);
                        }
                    }
                    hideprogress();
                    // The adapter holds incomelist itself rather than a copy; the next response
                    // builds a new list, so what this adapter shows is left as it is.
                    adapter = new Home_Adapter(getContext(), incomelist);
                    // The grid uses two columns, and a new layout manager and adapter are attached
                    // on every response.
                    RecyclerView.LayoutManager layout_manager = new GridLayoutManager(getActivity(), 2);
                    recyclerincome.setLayoutManager(layout_manager);
                    recyclerincome.setItemAnimator(new DefaultItemAnimator());
                    recyclerincome.setAdapter(adapter);
                } catch (Exception e) {
                    hideprogress();
                    e.printStackTrace();
                }
                // Runs after both the success path and the catch, so the indicator is hidden
                // whichever way parsing ended.
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure only the message is logged; the views keep whatever they
                // showed before.
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }

    /**
     * An inner class that shows one row per list entry, with the name and the amount string
     * exactly as the callback formatted them.
     */
    public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyViewHolder> {
        private Context mContext;
        /**
         * The constructor replaces this with the caller's list, so the adapter shows that list
         * itself rather than a copy of it.
         */
        private ArrayList<expensesdata_get_set> albumList = new ArrayList<>();

        public class MyViewHolder extends RecyclerView.ViewHolder {
            public TextView txtname, txtamt;

            public MyViewHolder(View view) {
                super(view);

                txtname = view.findViewById(R.id.name);
                // Both views are looked up once per holder, so binding only sets their text.
                txtamt = view.findViewById(R.id.txtbankamt);
            }
        }

        public Home_Adapter(Context mContext, ArrayList<expensesdata_get_set> albumList) {
            this.mContext = mContext;
            this.albumList = albumList;
        }

        @Override
        public Home_Adapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bankdetail, parent, false);

            return new Home_Adapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Home_Adapter.MyViewHolder holder, int position) {
            expensesdata_get_set album = albumList.get(position);
            holder.txtname.setText(album.getName());
            holder.txtamt.setText(album.getAmount());

            // Marks the holder as not recyclable, so the RecyclerView does not reuse this row's
            // view for another position.
            holder.setIsRecyclable(false);
        }

        @Override
        public int getItemCount() {
            // The row count equals the number of cash rows plus the number of bank rows put into
            // the list by the callback.
            return albumList.size();
        }
    }
}
