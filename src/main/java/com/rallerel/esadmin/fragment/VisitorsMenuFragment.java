/*
 * Shows a paged, pull-to-refresh list of visitor records fetched from a backend over Retrofit,
 * parsed by hand from JSON into VisitorModel rows and drawn by the inner adapter. The fragment and
 * its adapter share one ArrayList. loadData appends each page to it and then calls
 * notifyDataSetChanged, so the adapter always reads the current contents. Page tracks the next
 * page to ask for, and listGeneration tells callbacks whether the list they were started for still
 * exists. onViewCreated must build the adapter before onResume runs, because onResume and both
 * listeners call mAdapter.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.ZoomImageActivity;
import com.rallerel.esadmin.common.Utils.CircleTransform;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.VisitorModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

public class VisitorsMenuFragment extends BaseFragment {
    private RecyclerView lstVendor;
    private CustomAdapter mAdapter;
    /**
     * Same list object the adapter receives at creation, so every add or clear here changes what
     * the RecyclerView shows once it is notified.
     */
    private ArrayList<VisitorModel> visitorList = new ArrayList<VisitorModel>();
    ProgressBar progress;
    private ArrayList<VisitorModel> forSearch = new ArrayList<VisitorModel>();
    private Activity activity;
    SwipeRefreshLayout swipeRefreshLayout;
    public VisitorsMenuFragment() {
        // Required empty public constructor
    }


    /**
     * The activity is kept in a field rather than in the arguments Bundle, so a fragment built
     * through the empty constructor has this field null.
     */
    public static VisitorsMenuFragment newInstance(Activity activity) {
        VisitorsMenuFragment testFragment = new VisitorsMenuFragment();
        testFragment.activity = activity;
        return testFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        hidenotification();
        View rootView = inflater.inflate(R.layout.fragment_visitors_menu, container, false);
        return rootView;
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lstVendor = view.findViewById(R.id.lstVendor);
        progress = view.findViewById(R.id.progress);
        swipeRefreshLayout = view.findViewById(R.id.visitorfragment);
        lstVendor.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // This fires only when the list cannot scroll further down and scrolling has come
                // to rest (state 0 is idle). Page is advanced before the request, when online, so
                // each stop at the bottom asks for the next block.
                if (!recyclerView.canScrollVertically(1) && newState==0) {
                    Log.d("-----","end");
                    progress.setVisibility(View.VISIBLE);
                    if (Utils.isNetworkAvailable(getActivity())) {
                        // Page is raised only when a request will actually go out; loadData lowers
                        // it again if that request fails, so Page ends up naming the last page
                        // that loaded.
                        Page++;
                        loadData();
                    }
                    else {
                        checkNetworkConnection();
                    }
                }
            }
        });

        // The swipe spinner is stopped at once because loadData shows its own progress for page 1.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);
                Page = 1;
                visitorList.clear();
                forSearch.clear();
                // Bumping the generation makes any response still in flight for the old list
                // return early instead of appending rows to the freshly cleared one.
                listGeneration++;
                // Notifying right after the clear keeps the RecyclerView from binding positions
                // that no longer exist while the new page loads.
                mAdapter.notifyDataSetChanged();
                if (Utils.isNetworkAvailable(getActivity())) {
                    visitorList.clear();
                    forSearch.clear();
                    loadData();
                }
                else {
                    checkNetworkConnection();
                }
            }
        });
        lstVendor.setHasFixedSize(true);
        RecyclerView.LayoutManager manager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) manager).setOrientation(LinearLayoutManager.VERTICAL);
        lstVendor.setLayoutManager(manager);
        // The adapter keeps a reference to visitorList itself, not a copy, which is why the
        // callbacks only need notifyDataSetChanged after changing it.
        lstVendor.setAdapter((this.mAdapter = new CustomAdapter(this.getActivity(), visitorList)));
        lstVendor.setItemAnimator(null);
    }

    /**
     * Builds a Locale from the given language code, such as "fr", and writes it into this
     * fragment's Resources configuration, so later lookups through these Resources resolve against
     * it.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }

    /**
     * Every resume restarts from page 1, so coming back from the zoom screen or the dialer
     * refetches the list from the top.
     */
    @Override
    public void onResume() {
        super.onResume();
        visitorList.clear();
        forSearch.clear();
        // Same generation bump as on refresh: a page that is still arriving from before the pause
        // is dropped.
        listGeneration++;
        mAdapter.notifyDataSetChanged();
        if (Utils.isNetworkAvailable(getActivity())) {
            Page = 1;
            visitorList.clear();
            forSearch.clear();
            loadData();
        }
        else {
            checkNetworkConnection();
        }
    }
    /**
     * Page counts from 1 on the device side, while the request sends Page minus one, so the server
     * sees indices from 0.
     */
    int Page=1;
    /**
     * Incremented whenever the list is cleared; each request remembers the value it started with.
     */
    int listGeneration;
    public void loadData() {
            // The full-screen progress is shown only for the first page. Later pages rely on the
            // ProgressBar that the scroll listener makes visible, and that bar is hidden once
            // the response is handled or the request fails.
            if (Page == 1) {
                hideprogress();
                showProgress();
            }
            // A new client and Retrofit instance are built on every call, each with 120-second
            // connect, write and read timeouts.
            OkHttpClient okHttpclient = new OkHttpClient.Builder()
                    .connectTimeout(120L, TimeUnit.SECONDS)
                    .writeTimeout(120L, TimeUnit.SECONDS)
                    .readTimeout(120L, TimeUnit.SECONDS)
                    .build();

            // No converter factory is added, so the call yields a raw ResponseBody that is parsed
            // by hand below.
            ServiceAPI give = new Retrofit.Builder()
                    .client(okHttpclient)
                    .baseUrl("https://visitors-backend.example/")
                    .build()
                    .create(ServiceAPI.class);
        int pagenumber;
        // For example, Page 1 sends 0 and Page 3 sends 2.
        pagenumber=Page -1;
        Log.e("Page", "Page...."+Page);
        retrofit2.Call<ResponseBody> call = give.getVisitorList(sessionManager.get_Token(), 5, pagenumber);
        // Captured now and compared in both callbacks; a mismatch means refresh or resume cleared
        // the list after this request left.
        final int generation = listGeneration;
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(retrofit2.Call<ResponseBody> call,
                                       retrofit2.Response<ResponseBody> response) {
                    JSONObject jsonObject = null;
                    // A stale response only clears the progress and touches neither the list nor
                    // Page.
                    if (generation != listGeneration) {
                        hideprogress();
                        return;
                    }
                    // Row count before this page, so the catch can cut back to it. For example,
                    // with 10 rows and a failure on the third visitor, rows 10 and 11 are removed
                    // and the list is back at 10.
                    final int start = visitorList.size();
                    try {

                        // On a non-2xx response, body() is null. The resulting exception, like a
                        // missing key or a non-integer "status", lands in the catch. Rows added
                        // before the failure are removed again and the page counts as not loaded.
                        String strResponse = response.body().string();
                        Log.d("Response-->", strResponse);
                        jsonObject = new JSONObject(strResponse);
                        // Expects an object whose "response" member holds a "visitor" array of
                        // visitor objects.
                        JSONArray jsonArray = jsonObject.getJSONObject("response").getJSONArray("visitor");
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                VisitorModel ResidentModel = new VisitorModel();
                                // getString turns a JSON null into the text "null", which is why
                                // the adapter compares fields against "null" rather than against a
                                // Java null.
                                ResidentModel.setBlockNo(c.getString("blockNo"));
                                ResidentModel.setVisitorId(c.getString("visitorId"));
                                ResidentModel.setVisitorName(c.getString("visitorName"));
                                ResidentModel.setPurpose(c.getString("purpose"));
                                ResidentModel.setContactNo(c.getString("contactNo"));
                                ResidentModel.setCompanyName(c.getString("companyName"));
                                ResidentModel.setStatus(Integer.parseInt(c.getString("status")));
                                ResidentModel.setVehicleNo(c.getString("vehicleNo"));
                                ResidentModel.setIsPreApproved(c.getString("isPreApproved"));
                                ResidentModel.setInTime(c.getString("inTime"));
                                ResidentModel.setOutTime(c.getString("outTime"));
                                ResidentModel.setImg1(c.getString("img1"));
                                ResidentModel.setMask(c.getString("mask"));
                                ResidentModel.setTemp(c.getString("temperature"));
                                visitorList.add(ResidentModel);
                            }
                        }
                        else{
                            // An empty array is not treated as an error, so Page keeps its raised
                            // value.
                            Toast.makeText(getActivity(), "No More Data", Toast.LENGTH_LONG).show();
                        }
                        mAdapter.notifyDataSetChanged();
                        progress.setVisibility(View.GONE);
                        hideprogress();
                    } catch (final Exception e) {
                        e.printStackTrace();
                        // Removes only the rows this response added, leaving earlier pages
                        // untouched.
                        visitorList.subList(start, visitorList.size()).clear();
                        // Rolls Page back so the next scroll to the bottom asks for the same page
                        // again.
                        Page--;
                        progress.setVisibility(View.GONE);
                        mAdapter.notifyDataSetChanged();
                        // The fragment may already be detached when the callback arrives, and then
                        // getActivity returns null.
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "Could not load visitors", Toast.LENGTH_LONG).show();
                        }
                        hideprogress();
                    }
                    hideprogress();
                }

                @Override
                public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                    if (generation != listGeneration) {
                        hideprogress();
                        return;
                    }
                    // A transport failure or timeout adds no rows, so only Page is rolled back and
                    // the ProgressBar hidden.
                    Page--;
                    progress.setVisibility(View.GONE);
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_LONG).show();
                    }
                    hideprogress();
                }
            });
    }

    /**
     * Binds each VisitorModel to a visitor_item_list row: name, block, purpose or company, status
     * badge, temperature, mask icons, in and out times, photo and a dial button.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {

        private ArrayList<VisitorModel> arraylist;

        String img_path;
        Bitmap bm;
        Activity activity;
        public Resources res;
        private List<VisitorModel> item;
        private LayoutInflater inflater = null;

        /**
         * Overwritten on every bind, so it only ever holds the block number of the row bound most
         * recently.
         */
        String Blockno = "";
        private ArrayList<VisitorModel> mylist;

        /**
         * Keeps the caller's list by reference; item positions index straight into it.
         */
        public CustomAdapter(Activity a, ArrayList<VisitorModel> filteredData) {
            mylist = filteredData;
            activity = a;
        }

        // Find the Views in the layout
        // Create the ViewHolder and store references to the Views
        public class MyViewHolder extends RecyclerView.ViewHolder {

            TextView txtVisitorName, txtContact;
            ImageView img_edit;
            TextView txtstts,txtResident, txtInTime, txtOUTTime, txtBlockno;
            CircleImageView imgProfile;
            LinearLayout card_view;
            LinearLayout imgcall;
            LinearLayout lineartemp;
            LinearLayout lineartimer;
            LinearLayout linearvehicle;
            LinearLayout linearmask;
            LinearLayout linearpurpose;
            TextView txttemp;
            ImageView nomask,txtmask;

            /**
             * Looks up the row's child views once per holder so that binding does not search the
             * layout again.
             */
            public MyViewHolder(View itemView) {
                super(itemView);
                txtVisitorName = (TextView) itemView.findViewById(R.id.txtVisitorName);
                txtstts=(TextView)itemView.findViewById(R.id.txtstts);
                linearmask = (LinearLayout) itemView.findViewById(R.id.linearmask);
                txtResident = (TextView) itemView.findViewById(R.id.txtResident);
                txtInTime = (TextView) itemView.findViewById(R.id.txtInTime);
                txtOUTTime = (TextView) itemView.findViewById(R.id.txtOUTTime);
                txtBlockno = (TextView) itemView.findViewById(R.id.txtBlockno);
                imgProfile = (CircleImageView) itemView.findViewById(R.id.imgProfile);
                txtmask=itemView.findViewById(R.id.masktrue);
                nomask=itemView.findViewById(R.id.maskfalse);
                txttemp=itemView.findViewById(R.id.txttemp);
                imgcall=itemView.findViewById(R.id.call);
                lineartimer=itemView.findViewById(R.id.lineartimer);
                linearpurpose=itemView.findViewById(R.id.linearpurpose);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Inflate the custom layout
           View visitorItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.visitor_item_list, parent, false);
            // A tap on the row background only writes a log line.
            visitorItemLayoutView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("clicked","onClick: ");
                }
            });

            // Return a new holder instance
            MyViewHolder viewHolder = new MyViewHolder(visitorItemLayoutView);

            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Use the provided View Holder on the onCreateViewHolder method to populate the current row on the RecyclerView
            // Get the data model based on position
            final VisitorModel Data = mylist.get(position);

            Blockno = Data.getBlockNo();
            img_path = (Data.getImg1());


            // Opens the zoom screen only when img1 is present and not the text "null" or " null";
            // otherwise a toast says nothing is available.
            holder.imgProfile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (Data.getImg1() != null && !Data.getImg1().equals(" null") && !Data.getImg1().equals("null") && !Data.getImg1().equals("")) {
                        Intent zoom=new Intent(activity, ZoomImageActivity.class);
                        zoom.putExtra("url",mylist.get(position).getImg1());
                        zoom.putExtra("bitmap",bm);
                        activity.startActivity(zoom);
                    } else {
                        Toast toast = Toast.makeText(activity, "No data Available!!!", Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
            });

            // For purpose "Delivery", matched without regard to case, the company name fills the
            // resident line, or the line is hidden when the name is empty. Any other purpose is
            // shown as its own text.
            if(Data.getPurpose().equalsIgnoreCase("Delivery")) {
                if(!Data.getCompanyName().equals("")&&!Data.getCompanyName().equals(null)) {
                    holder.txtResident.setText(Data.getCompanyName());
                }
                else{
                    // Hiding is safe here because rows are never recycled, so a GONE view cannot
                    // carry over to another visitor.
                    holder.txtResident.setVisibility(View.GONE);
                }
            }
            else{
                holder.txtResident.setText(Data.getPurpose());
            }

            // Temperature rounds to "0" when none was recorded
            String newval=String.format("%.0f", Double.parseDouble(Data.getTemp()));
            // Example: "36.6" formats to "37" and shows the temperature line; "0" or "0.3" formats
            // to "0" and hides it.
            if(newval.equals("0")){
                holder.linearmask.setVisibility(View.GONE);
            }else{
                holder.linearmask.setVisibility(View.VISIBLE);

                holder.txttemp.setText("Temp. : "+Data.getTemp());
            }
                Log.e("Mask","...."+Data.getMask());
                // "true" shows the mask icon and "false" the no-mask icon. An empty or any other
                // value leaves both icons as the layout inflated them.
                if(!Data.getMask().equalsIgnoreCase("")){
                    if(Data.getMask().equalsIgnoreCase("false")){
                        holder.txtmask.setVisibility(View.GONE);
                        holder.nomask.setVisibility(View.VISIBLE);
                    }
                    else if(Data.getMask().equalsIgnoreCase("true")){
                        holder.txtmask.setVisibility(View.VISIBLE);
                        holder.nomask.setVisibility(View.GONE);
                    }
                }

            // setBackgroundTintList on a View needs API 21, so older devices show the status view
            // without this badge.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                 // Codes map to labels and tints: 0 Reject, 1 Missed, 2 Pre-Approved, 3 Accepted,
                 // 4 Leave At Gate. Any other value leaves the status view untouched.
                 if (Data.getStatus() == 3) {
                    holder.txtstts.setVisibility(View.VISIBLE);
                    holder.txtstts.setText("Accepted");
                    holder.txtstts.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.pistachino)));
                }
                else if (Data.getStatus() == 2) {
                    holder.txtstts.setVisibility(View.VISIBLE);
                    holder.txtstts.setText("Pre-Approved");
                    holder.txtstts.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.yellow)));

                }
                else if (Data.getStatus() == 1) {
                    holder.txtstts.setVisibility(View.VISIBLE);
                    holder.txtstts.setText("Missed");
                    holder.txtstts.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.light_Orange)));

                }
                else if (Data.getStatus() == 0) {
                    holder.txtstts.setVisibility(View.VISIBLE);
                    holder.txtstts.setText("Reject");
                    holder.txtstts.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.red)));
                }
                else if (Data.getStatus() == 4) {
                    holder.txtstts.setVisibility(View.VISIBLE);
                    holder.txtstts.setText("Leave At Gate");
                    holder.txtstts.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                }
            }

            // Parses a seconds-precision timestamp with no zone and shows it as a 12-hour time
            // with no AM/PM marker, followed by day, short month and year. A parse failure leaves
            // the view's layout text.
            if( !Data.getInTime().equalsIgnoreCase("null")) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm dd MMM yyyy");
                try {
                    Date d = sdf.parse(Data.getInTime());
                    String formattedTime = sdf1.format(d);
                    holder.txtInTime.setText(formattedTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }


                // Both formatters use the device's default time zone, so the time is reformatted
                // without any zone conversion.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm dd MMM yyyy");
                if( !Data.getOutTime().equalsIgnoreCase("null")) {
                    try {
                        Date d1 = sdf.parse(Data.getOutTime().toString());
                        String formattedTime1 = sdf1.format(d1);
                        holder.txtOUTTime.setText(formattedTime1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

            // An empty name leaves the name view with its layout text instead of blanking it.
            if (!Data.getVisitorName().equals("")) {
                holder.txtVisitorName.setText(Data.getVisitorName());
            }
            Log.e("Vehicle no","....."+Data.getVehicleNo());

            holder.txtBlockno.setText(Blockno);

            // Non-blank URLs load through Picasso, cropped by CircleTransform, with the blank
            // profile shown until the image arrives. Blank or null paths show the blank profile
            // directly.
            if (Data.getImg1() != null && Data.getImg1().trim().length() > 0) {
                Picasso.get()
                        .load(Data.getImg1())
                        .placeholder(R.drawable.blankprofile)
                        .transform(new CircleTransform())
                        .into(holder.imgProfile);
            } else {
                holder.imgProfile.setImageDrawable(getResources().getDrawable(R.drawable.blankprofile));
            }
            holder.imgcall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the trimmed number filled in but does not
                    // place the call.
                    String call="tel:"+Data.getContactNo().trim();
                    Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse(call));
                    getActivity().startActivity(intent);
                }
            });
            // With recycling off, each holder belongs to one row, so visibility changes and
            // listeners set above do not leak into other rows.
            holder.setIsRecyclable(false);
        }

        @Override
        public int getItemCount() {
            // Reflects the shared list, so the count changes as soon as loadData adds or removes
            // rows.
            return mylist.size();
        }
    }

    @Override
    public void printMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

    }

}
