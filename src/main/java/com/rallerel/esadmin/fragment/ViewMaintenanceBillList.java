/*
 * Shows a paged, searchable list of maintenance bills loaded from a backend, and opens an add/edit
 * form fragment either for a new bill or for a tapped row. onResume and pull-to-refresh set Page
 * to 1 and call getDataAll, which clears both lists and starts a new load generation; reaching the
 * bottom of the list raises Page and appends the next page. Each JSON response becomes
 * Maintenance_get_set rows that go into two lists: Maintenancelist, which the adapter displays and
 * which keeps only rows matching the search text, and the adapter's arraylist, which keeps every
 * loaded row. The search box calls Home_Adapter.filter, which rebuilds the displayed list from
 * arraylist. Binding a row parses its dates into fragment fields, and the row click reads those
 * fields back to fill the form's arguments.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.Maintenance_get_set;

import java.text.NumberFormat;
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

public class ViewMaintenanceBillList extends BaseFragment {
    SwipeRefreshLayout swipeRefreshLayout;
    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;
    ImageView addform;
    RecyclerView recyclerView;
    Activity activity;
    EditText edtsearch;
    /**
     * Keeps the given Activity in the new fragment's activity field and returns the fragment
     * without arguments.
     */
    public static ViewMaintenanceBillList newInstance(Activity activity) {
        ViewMaintenanceBillList fragmentFirst = new ViewMaintenanceBillList();
        fragmentFirst.activity = activity;
        return fragmentFirst;
    }
    Home_Adapter adapter;
    /**
     * Rows on screen. The adapter's albumList and item refer to this same object, so getDataAll's
     * add and clear calls and filter's rebuild all change what the RecyclerView shows.
     */
    ArrayList<Maintenance_get_set> Maintenancelist=new ArrayList<>();
    ProgressBar progress;
    /**
     * One-based page counter. getDataAll sends Page - 1, so the first page is requested as 0. A
     * value of 1 also tells getDataAll to clear the lists before loading.
     */
    int Page=1;
    /**
     * Counter that tags each fresh (Page 1) load. A callback whose captured generation no longer
     * matches returns without touching the lists, so a late reply from an earlier load cannot mix
     * into a newer one.
     */
    int loadGeneration=0;
    /**
     * Written by onBindViewHolder for whichever row it bound last and read by the row click
     * handler. Their values belong to the last bind, not to a fixed row.
     */
    Date fromdate,todate,createdate,discountdate,penaltydate,interestdate;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        // Builds the view: list, scroll paging, add button, pull-to-refresh and search box. No
        // data is loaded here; onResume starts the first load.
        View view = inflater.inflate(R.layout.fragment_view_maintenance_bill_list, container, false);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.simpleSwipeRefreshLayout);
        progress=view.findViewById(R.id.progress);
        recyclerView=view.findViewById(R.id.recyclemaintenance);
        adapter=new Home_Adapter(getContext(),Maintenancelist);
        Log.i("Size....","size...===>"+Maintenancelist.size());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // Setting the animator to null replaces the DefaultItemAnimator set a few lines above, so
        // rows change without animation when notifyDataSetChanged runs.
        recyclerView.setItemAnimator(null);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list has come to rest at the bottom
                if (!recyclerView.canScrollVertically(1) &&newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d("-----","end");
                    // Page goes up only with a network, so an offline scroll skips no page.
                    progress.setVisibility(View.VISIBLE);
                    if (Utils.isNetworkAvailable(getActivity())) {
                        // Scrolling appends: Page goes from 1 to 2, so page 1 is requested, and
                        // loadGeneration stays the same, so the new rows are added after the
                        // existing ones.
                        Page++;
                        getDataAll();
                    }
                    else {
                        checkNetworkConnection();
                    }
                }
            }
        });

        addform=view.findViewById(R.id.btnadd_maintenanve);
        addform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both ways into AddMaintenanceFragment set this session key first. This path sets
                // "main" and passes no arguments, while the row click sets "update" and passes a
                // bundle.
                sessionManager.set_Key("main");
                AddMaintenanceFragment newsNoticeFragment = new AddMaintenanceFragment();
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_body, newsNoticeFragment, "HomeFragment")
                        .addToBackStack("HomeFragment").commit();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // The swipe spinner is stopped at once. Waiting is shown by getDataAll's
                        // own progress display instead.
                        swipeRefreshLayout.setRefreshing(false);
                        // Resetting to 1 makes getDataAll start a new generation and clear the
                        // list, so a refresh reloads from the first page rather than appending.
                        Page = 1;
                        getDataAll();
                    }
                }
        );

        edtsearch=view.findViewById(R.id.edtsearch);

        edtsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Reads the box itself rather than the s argument, lowercased in the default
                    // locale. Any exception from filtering is swallowed, so typing never crashes
                    // the screen.
                    String text = edtsearch.getText().toString().toLowerCase(Locale.getDefault());
                    adapter.filter(text);
                }catch (Exception e){

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return view;
    }

    @Override
    public void onResume() {
        // Every resume with a network reloads page 1, so returning from the add/edit form shows
        // fresh data. Without a network, the current list stays as it is.
        if (Utils.isNetworkAvailable(getActivity())) {

            Page = 1;
            getDataAll();
        }
        else {
            checkNetworkConnection();
        }
        super.onResume();
    }

    /**
     * Requests one page of bills and adds the parsed rows to both lists when the reply arrives. On
     * Page 1 it first starts a new generation and empties both lists. The callback runs later, and
     * the generation captured here decides whether its result is still wanted.
     */
    private void getDataAll() {
        if(Page==1){
            loadGeneration++;
            Maintenancelist.clear();
            // Both lists are cleared. Clearing only Maintenancelist would leave old rows in
            // arraylist, and filter would bring them back.
            adapter.arraylist.clear();
            adapter.notifyDataSetChanged();
            showProgress();
        }
        final int generation = loadGeneration;
        // A new client and Retrofit instance are built on each call, with connect, write and read
        // timeouts of 120 seconds each.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit=new Retrofit.Builder().baseUrl("https://backend.example/").client(okHttpClient).build();
        ServiceAPI serviceAPI=retrofit.create(ServiceAPI.class);
        // Converts the one-based Page to the zero-based index the request takes, e.g. Page 3 is
        // sent as 2.
        int page = Page - 1;
        Call<ResponseBody> call=serviceAPI.getMaintananceBill(sessionManager.get_Token(),sessionManager.get_societyid(),"10",page,"5","");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Example: a load starts with generation 3, then a refresh raises loadGeneration
                // to 4 and clears the list; when generation 3's reply arrives it is dropped here.
                if (generation != loadGeneration) {
                    return;
                }
                try {
                    // For an unsuccessful HTTP response Retrofit's body() is null, so this line
                    // throws and the catch block only hides progress.
                    String data=response.body().string();
                    Log.e("TAG", "onResponse:Bill: ..."+data );

                    JSONObject jobj=new JSONObject(data);
                    // The reply must be an object with a "data" array, and each item must have
                    // every key read below. A missing key throws JSONException, and rows already
                    // added from this reply stay.
                    JSONArray jArray=jobj.getJSONArray("data");
                    if(jArray.length()>0){
                        for(int i=0;i<jArray.length();i++){
                            JSONObject obj=jArray.getJSONObject(i);
                            Maintenance_get_set itemlist=new Maintenance_get_set();

                            // Block ids are copied one by one as ints. An empty array gives an
                            // empty list.
                            JSONArray jArraysel_block=obj.getJSONArray("selBlocks");
                            ArrayList<Integer> selblocks=new ArrayList<>();
                            if(jArraysel_block.length()>0){
                                for (int j=0;j<jArraysel_block.length();j++){
                                    selblocks.add(jArraysel_block.getInt(j));
                                }
                            }
                            itemlist.setSelblocks(selblocks);
                            itemlist.setNote(obj.getString("note"));
                            itemlist.setSmsbody(obj.getString("smsBody"));
                            itemlist.setBillname(obj.getString("name"));
                            itemlist.setAmount(obj.getInt("amount"));
                            itemlist.setFromdate(obj.getString("startDate"));
                            itemlist.setTodate(obj.getString("endDate"));
                            itemlist.setType(obj.getString("type"));
                            itemlist.setDurationtype(obj.getString("durationType"));
                            // A JSON null read with getString comes back as the text "null", which
                            // is mapped to false here. Any other value goes through getBoolean.
                            // The same pattern applies to each flag below.
                            if(obj.getString("areawise").equalsIgnoreCase("null")){
                                itemlist.setIsareawise(false);
                            }else {
                                itemlist.setIsareawise(obj.getBoolean("areawise"));
                            }

                            if(obj.getString("isDiscountAvailable").equalsIgnoreCase("null")){
                                itemlist.setIsdiscountapplicable(false);
                            }else {
                                itemlist.setIsdiscountapplicable(obj.getBoolean("isDiscountAvailable"));
                            }

                            itemlist.setDiscountamt(obj.getString("discountAmount"));
                            itemlist.setDiscountdate(obj.getString("discountDate"));

                            if(obj.getString("isPenaltyChargable").equalsIgnoreCase("null")){
                                itemlist.setIspenaltycharg(false);
                            }else {
                                itemlist.setIspenaltycharg(obj.getBoolean("isPenaltyChargable"));
                            }


                            itemlist.setPenaltyamt(obj.getString("penaltyAmount"));
                            itemlist.setPenaltydate(obj.getString("penaltyDate"));

                            if(obj.getString("isInterestChargable").equalsIgnoreCase("null")){
                                itemlist.setIsinterestapplicable(false);
                            }else {
                                itemlist.setIsinterestapplicable(obj.getBoolean("isInterestChargable"));
                            }
                            itemlist.setInterestamt(obj.getString("interestRate"));
                            itemlist.setInterestdate(obj.getString("interestDate"));

                            itemlist.setNoteId(obj.getString("noteId"));
                            itemlist.setMaintenanceSMSId(obj.getString("maintenanceSMSId"));

                            if(obj.getString("sendSMS").equalsIgnoreCase("null")){
                                itemlist.setIssmssend(false);
                            }else {
                                itemlist.setIssmssend(obj.getBoolean("sendSMS"));
                            }

                            itemlist.setCgst(obj.getString("cgst"));
                            itemlist.setSgst(obj.getString("sgst"));
                            itemlist.setIgst(obj.getString("igst"));

                            itemlist.setCreateby(obj.getString("createdBy"));
                            itemlist.setCreatedate(obj.getString("createdDate"));
                            itemlist.setApplicabletype(obj.getString("applicableType"));

                            if(obj.getString("isPenaltyPerMonth").equalsIgnoreCase("null")){
                                itemlist.setIspenaltyprmnth(false);
                            }else {
                                itemlist.setIspenaltyprmnth(obj.getBoolean("isPenaltyPerMonth"));
                            }
                            if(obj.getString("isPenaltyPerDay").equalsIgnoreCase("null")){
                                itemlist.setIspenaltyprday(false);
                            }else {
                                itemlist.setIspenaltyprday(obj.getBoolean("isPenaltyPerDay"));
                            }
                            // New rows are checked against the current search text, so a page
                            // loaded while a search is active shows only matching rows. Example:
                            // query "water" keeps "Water Bill" and skips "Parking".
                            String query = edtsearch.getText().toString().toLowerCase(Locale.getDefault());
                            if (query.length() == 0 || itemlist.getBillname().toLowerCase(Locale.getDefault()).contains(query)) {
                                Maintenancelist.add(itemlist);
                            }
                            // Every row goes into arraylist whatever the query, so clearing the
                            // search later shows them all.
                            adapter.arraylist.add(itemlist);
                            // Progress is hidden and the adapter notified once per row inside the
                            // loop, not once after it.
                            hideprogress();
                            adapter.notifyDataSetChanged();
                            progress.setVisibility(View.GONE);
                        }
                    }else {
                        hideprogress();
                        // Shown for any page that comes back empty, including a later page reached
                        // by scrolling past the last rows.
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    hideprogress();
                    e.printStackTrace();

                }
                // Runs after success, an empty page and a caught exception alike, so progress is
                // always hidden once a current reply is handled.
                hideprogress();
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (generation != loadGeneration) {
                    return;
                }
                // A failure only hides progress and logs. Page keeps any value raised by
                // scrolling, so the next bottom-scroll asks for the page after it.
                hideprogress();
                progress.setVisibility(View.GONE);
                Log.e("TAG", "onResponse: ...."+ t.getMessage());
            }
        });

    }

    /**
     * Adapter for the bill rows. It displays albumList, the fragment's Maintenancelist, and keeps
     * arraylist as the full set for filtering. It binds name, amount, dates and duration label,
     * and opens the edit form on a card tap.
     */
    public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.MyViewHolder> {

        private Context mContext;
        private List<Maintenance_get_set> item;
        /**
         * Full set of loaded rows that filter copies from. Only getDataAll adds to it and clears
         * it after construction.
         */
        private ArrayList<Maintenance_get_set> arraylist;

        /**
         * The initial empty list is replaced in the constructor by the list passed in.
         */
        private ArrayList<Maintenance_get_set> albumList = new ArrayList<>();
        /**
         * Display format used for list text and for the date strings put into the edit bundle.
         */
        SimpleDateFormat output = new SimpleDateFormat("dd/MM/yyyy");
        /**
         * Server date format. The time part is parsed but dropped on output, so each date shows as
         * day/month/year.
         */
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        TextView textView_parentName, currentTextView,textView,txtscanqr;
        public class MyViewHolder extends RecyclerView.ViewHolder {

            public TextView txtdtype,txttdate,txtfdate,txtcby,txtcdate,txtbillname,txtamt;
            CardView cardView;
            /**
             * Finds the row views, and sets a card click that collects the tapped row's values
             * into a Bundle for AddMaintenanceFragment.
             */
            public MyViewHolder(View view) {
                super(view);
                txtbillname=view.findViewById(R.id.txtbillname);
                txtamt=view.findViewById(R.id.txtamount);
                txtcby=view.findViewById(R.id.txtcreateby);
                txtcdate=view.findViewById(R.id.txtcreatedate);
                txtdtype=view.findViewById(R.id.txtduration);
                txtfdate=view.findViewById(R.id.txtfromdate);
                txttdate=view.findViewById(R.id.txttodate);
                cardView=view.findViewById(R.id.card);
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getAdapterPosition is NO_POSITION while the row is being removed or
                        // rebound, and the click is then ignored rather than indexing albumList.
                        int pos = getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            sessionManager.set_Key("update");
                            // getActivity here is the fragment's method. The local name hides the
                            // fragment's activity field for the rest of this block.
                            AppCompatActivity activity = (AppCompatActivity) getActivity();
                            AddMaintenanceFragment newsNoticeFragment = new AddMaintenanceFragment();

                            Bundle bundle = new Bundle();
                            bundle.putString("note", albumList.get(pos).getNote());
                            bundle.putString("name", albumList.get(pos).getBillname());
                            bundle.putInt("amount", albumList.get(pos).getAmount());
                            // The date fields belong to the fragment, not to a row, so the tapped
                            // row is bound again to put its own dates in them.
                            onBindViewHolder(MyViewHolder.this, pos);
                            if(fromdate!=null){
                                // Dates go into the bundle as dd/MM/yyyy strings, and a key is
                                // left out when its field is null. The bundle key names differ
                                // from the model getters, e.g. "cgstRate" for getCgst.
                                bundle.putString("startDate", output.format(fromdate));
                            }
                            if(todate!=null){
                                bundle.putString("endDate", output.format(todate));
                            }

                            // Puts the row's own block id list into the bundle, so the form gets
                            // the same list object the row holds.
                            bundle.putIntegerArrayList("selblocks", albumList.get(pos).getSelblocks());
                            bundle.putBoolean("isDiscountAvailable", albumList.get(pos).isIsdiscountapplicable());
                            bundle.putString("discountAmount", albumList.get(pos).getDiscountamt());
                            if(discountdate!=null){
                                bundle.putString("discountDate", output.format(discountdate));
                            }

                            bundle.putBoolean("isPenaltyChargable", albumList.get(pos).isIspenaltycharg());
                            bundle.putBoolean("isPenaltyPerDay", albumList.get(pos).isIspenaltyprday());
                            bundle.putBoolean("isPenaltyPerMonth",albumList.get(pos).isIspenaltyprmnth());

                            bundle.putString("penaltyAmount", albumList.get(pos).getPenaltyamt());
                            if(penaltydate!=null){
                                bundle.putString("penaltyDate",output.format(penaltydate));
                            }

                            bundle.putBoolean("isInterestChargable", albumList.get(pos).isIsinterestapplicable());
                            bundle.putString("interestRate", albumList.get(pos).getInterestamt());
                            if(interestdate!=null){
                                bundle.putString("interestDate", output.format(interestdate));
                            }

                            bundle.putBoolean("sendSMS", albumList.get(pos).isIssmssend());
                            bundle.putString("smsBody", albumList.get(pos).getSmsbody());
                            bundle.putString("maintenanceSMSId", albumList.get(pos).getMaintenanceSMSId());
                            bundle.putString("noteId", albumList.get(pos).getNoteId());
                            bundle.putString("cgstRate", albumList.get(pos).getCgst());
                            bundle.putString("sgstRate", albumList.get(pos).getSgst());
                            bundle.putString("igstRate",albumList.get(pos).getIgst());
                            bundle.putString("durationType", albumList.get(pos).getDurationtype());
                            bundle.putString("applicableType",albumList.get(pos).getApplicabletype());
                            bundle.putBoolean("area",albumList.get(pos).isIsareawise());
                            // Replaces the container with the form and adds it to the back stack
                            // under "HomeFragment", the same as the add button does.
                            newsNoticeFragment.setArguments(bundle);

                            activity.getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.container_body, newsNoticeFragment, "HomeFragment")
                                    .addToBackStack("HomeFragment").commit();
                        }
                    }
                });

            }
        }

        /**
         * albumList and item both become the passed list itself, while arraylist is a new list
         * seeded with whatever rows it holds at this point.
         */
        public Home_Adapter(Context mContext, ArrayList<Maintenance_get_set> albumList) {
            this.mContext = mContext;
            this.albumList = albumList;
            item = albumList;
            this.arraylist = new ArrayList<Maintenance_get_set>();
            // arraylist is a separate copy of every loaded row, kept in step by getDataAll;
            // filter() rebuilds the shared list from this copy, not from the server.
            this.arraylist.addAll(albumList);
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.maintenance_index, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Reads the row at this position from the displayed list, which after a filter may
            // hold fewer rows than arraylist.
            final Maintenance_get_set album = albumList.get(position);
            Log.i("Size....","size..."+ albumList.size());
            holder.txtbillname.setText(album.getBillname());
            // Formats the int amount as currency for the en-IN locale.
            holder.txtamt.setText(NumberFormat.getCurrencyInstance(new Locale("en", "IN")).format(album.getAmount()));
            // The creator shown is always the fixed text "Admin". The createdBy value parsed from
            // the reply is not used here.
            holder.txtcby.setText("Admin");

            try {
                // Dates arrive as "yyyy-MM-dd'T'HH:mm:ss"; the text "null" or an empty string
                // skips parsing and sets the field to null.
                if(!album.getFromdate().equalsIgnoreCase("null") && !album.getFromdate().equalsIgnoreCase("")){
                    fromdate=input.parse(album.getFromdate());
                }else {
                    fromdate=null;
                }
                if(!album.getTodate().equalsIgnoreCase("null") && !album.getTodate().equalsIgnoreCase("")){
                    todate=input.parse(album.getTodate());
                }else {
                    todate=null;
                }
                if(!album.getCreatedate().equalsIgnoreCase("null") && !album.getCreatedate().equalsIgnoreCase("")){
                    createdate=input.parse(album.getCreatedate());
                }else {
                    createdate=null;
                }
                if(!album.getDiscountdate().equalsIgnoreCase("null") && !album.getDiscountdate().equalsIgnoreCase("")){
                    discountdate=input.parse(album.getDiscountdate());
                }else {
                    // A date is reset to null when absent, so the click handler leaves
                    // discountDate out of the bundle for such a row.
                    discountdate=null;
                }
                if(!album.getPenaltydate().equalsIgnoreCase("null") && !album.getPenaltydate().equalsIgnoreCase("")){
                    penaltydate=input.parse(album.getPenaltydate());
                }else {
                    penaltydate=null;
                }
                if(!album.getInterestdate().equalsIgnoreCase("null") && !album.getInterestdate().equalsIgnoreCase("")){
                    interestdate=input.parse(album.getInterestdate());
                }else {
                    interestdate=null;
                }
            }catch (ParseException e) {
                e.printStackTrace();
            }
            // These calls format the Date each field holds after the parsing above, or show
            // nothing when it is null.
            holder.txtcdate.setText(createdate != null ? output.format(createdate) : "");
            holder.txttdate.setText(todate != null ? output.format(todate) : "");
            holder.txtfdate.setText(fromdate != null ? output.format(fromdate) : "");

            // Maps the duration code to a label: "1" Monthly, "2" Quarterly, "3" Half Yearly, "4"
            // Yearly, "5" One Time. Any other code sets no text in this method.
            if(album.getDurationtype().equalsIgnoreCase("1")){
                holder.txtdtype.setText("Monthly");
            }
            if(album.getDurationtype().equalsIgnoreCase("2")){
                holder.txtdtype.setText("Quarterly");
            }
            if(album.getDurationtype().equalsIgnoreCase("3")){
                holder.txtdtype.setText("Half Yearly");
            }
            if(album.getDurationtype().equalsIgnoreCase("4")){
                holder.txtdtype.setText("Yearly");
            }
            if(album.getDurationtype().equalsIgnoreCase("5")){
                holder.txtdtype.setText("One Time");
            }
        }

        @Override
        public int getItemCount() {
            // Counts the displayed, possibly filtered, list, not arraylist.
            return albumList.size();
        }

        // Filters the list by bill name
        public void filter(String charText) {
            // The text is lowercased again here, so callers that pass mixed case still match
            // without regard to case, using the default locale.
            charText = charText.toLowerCase(Locale.getDefault());
            // item is the displayed list itself, so after clearing it, the rows shown are exactly
            // those copied back from arraylist below. An empty query restores every loaded row.
            item.clear();
            if (charText.length() == 0) {
                item.addAll(arraylist);
            } else {
                for (Maintenance_get_set wp : arraylist) {
                    if (wp.getBillname().toLowerCase(Locale.getDefault()).contains(charText))
                        item.add(wp);
                }
            }
            // A full data-set change is signalled, because both the row count and the order of
            // rows may differ after the rebuild.
            notifyDataSetChanged();
        }
    }
}
