/*
 * Shows a paged list of complaints that is filtered by a box type and a status tab, and lets a
 * user rate a complaint or open it. Any load first needs the static category list: when it is
 * empty, getCategory fetches it and then requests the complaint list; otherwise the tab handlers
 * call getInBoxOutboxList directly. A Page value of 0 clears the list and starts a new load
 * generation. Scrolling to the bottom raises Page and appends the next ten rows. The inner adapter
 * reads the same list object that the fragment fills, so it only shows new data after
 * notifyDataSetChanged. Each network call builds its own OkHttp client and Retrofit instance and
 * sends the session token.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.AddComplaintActivity;
import com.rallerel.esadmin.activity.ReplayComplaintActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.ComplaintDataList;
import com.rallerel.esadmin.model.GetCategoryData;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The tab state lives in type, status and Page. Every tab handler, the scroll listener and
 * onResume change these fields before they start a load, and the load reads them.
 */
public class ComplaintFragment extends BaseFragment {
    View localView;
    private LinearLayout ll_new, ll_inprogress, ll_closed, ll_others, ll_inbox, ll_outbox;
    private TextView tv_new, tv_outbox, tv_inprogress, tv_closed, tv_others, tv_inbox, txt_newcount, txt_inprogcount;
    /**
     * Static, so it outlives any single fragment instance. Every load path checks its size to
     * decide whether categories must be fetched first, and rows use it to turn a categoryId into a
     * name.
     */
    public static ArrayList<GetCategoryData> c_getCategoryData = new ArrayList<>();
    private RecyclerView listComplains;
    /**
     * The constructor hands this same list object to the adapter, so clearing it or adding to it
     * changes what the RecyclerView reads at its next notify.
     */
    private ArrayList<ComplaintDataList> complaintDataLists = new ArrayList<>();
    public CustomComplaintsAdapter adapter;
    ProgressBar progress;
    /**
     * Holds the raw body of the most recent complaint-list reply.
     */
    private String responsejson;
    /**
     * The status value sent with the list request: "0" is set by the New tab, "1" by in-progress,
     * "2" by closed and "3" by others.
     */
    String status = "0";
    /**
     * Set to 1 by the inbox tab and 2 by the outbox tab, then sent as the box type of the list
     * request.
     */
    int type = 1;
    String role;
    ImageView btn_add_complaints;

    /**
     * When true, onResume ignores the "ticketno" argument and leaves ticketno blank.
     */
    public static boolean isBundle = false;
    private String category = "New";

    /**
     * Only ticketno is assigned, in onResume, from the fragment arguments.
     */
    private String ticketno, Status, title, Type;
    int openread = 0, openinprocess = 0, resolveread = 0, resolveinprocess = 0;

    /**
     * Only newInstance assigns this field; the no-argument constructor leaves it null.
     */
    Activity activity;

    public ComplaintFragment() {
    }

    /**
     * Creates the fragment and stores the given activity before any view exists.
     */
    public static ComplaintFragment newInstance(Activity activity) {
        ComplaintFragment fragment = new ComplaintFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        localView = inflater.inflate(R.layout.fragment_complaint, container, false);
        hidenotification();
        setComponenets(localView);
        initViewAction();
        // Opens the add screen. When the user comes back, onResume runs again and reloads the
        // first page of New items in the inbox.
        btn_add_complaints.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), AddComplaintActivity.class);
                startActivity(i);
            }
        });

        return localView;
    }

    /**
     * Clears the shared category list and requests categories with the session token. On a
     * non-empty reply it fills the list and then loads complaints for the current type and status.
     * A failure leaves the list empty, so the next tab tap or resume calls this method again.
     */
    private void getCategory() {
        // Clearing before the request means the guard in onResponse sees a size of zero unless
        // another reply has already filled the list in the meantime.
        c_getCategoryData.clear();
        // Connect, write and read each get a limit of 120 seconds, so a stalled server keeps the
        // request pending for up to two minutes per phase.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://societyapp.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI getResponse = retrofit.create(ServiceAPI.class);
        retrofit2.Call<ResponseBody> call = getResponse.geCategory(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                // Another reply has already filled the shared list and loaded the complaints
                if (c_getCategoryData.size() > 0) return;
                try {
                    // The body is a bare array; wrap it so it can be read as an object
                    String response_ = "{response:" + response.body().string() + "}";
                    // The org.json parser accepts the unquoted key. A body such as
                    // [{"id":4,"name":"Lift"}] becomes an object whose "response" holds that
                    // array.
                    JSONObject response_obj = new JSONObject(response_);
                    JSONArray period_response_array = response_obj.getJSONArray("response");
                    // An empty array adds nothing and requests no complaints, so the list stays
                    // cleared and the next load tries the category fetch again.
                    if (period_response_array.length() > 0) {
                        for (int c = 0; c < period_response_array.length(); c++) {
                            JSONObject jsonObj = period_response_array.getJSONObject(c);
                            GetCategoryData directoryData = new GetCategoryData();
                            // A missing "id" or "name" throws and jumps to the catch. The
                            // categories added up to that point stay in the list, and the
                            // complaint request is not sent.
                            directoryData.setId(jsonObj.getInt("id"));
                            directoryData.setName(jsonObj.getString("name"));
                            c_getCategoryData.add(directoryData);
                        }
                        // Retrofit on Android delivers callbacks on the main thread, so the reply
                        // to this request cannot arrive before the reordering loop below has
                        // finished. Name lookups go by id, so they do not depend on the order.
                        getInBoxOutboxList(type, status);
                        // Move the "Other" category to the end of the list
                        for (int i = 0; i < c_getCategoryData.size(); i++) {
                            // Example: with [Other, Water, Lift], i=0 matches and swaps with index
                            // 2, giving [Lift, Water, Other]. Then i=2 matches again and swaps
                            // with itself. The match is case-sensitive.
                            if (c_getCategoryData.get(i).getName().equals("Other")) {
                                Collections.swap(c_getCategoryData, i, c_getCategoryData.size() - 1);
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
            }
        });
    }

    /**
     * A zero-based page index that is sent with each list request. Only the value 0 clears the
     * list before loading.
     */
    int Page = 0;

    /**
     * Wires bottom-of-list paging and six tab handlers. Each tab handler recolours the tabs, sets
     * type and/or status, resets Page to 0, and then loads through getCategory when categories are
     * missing, or through getInBoxOutboxList otherwise. When no network is reported, it calls
     * checkNetworkConnection instead.
     */
    private void initViewAction() {
        listComplains.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load the next page once the list has been scrolled to the bottom
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Log.d("-----", "end");
                    Page = Page + 1;
                    // For pages after the first, getInBoxOutboxList does not call showProgress, so
                    // this bar is the only loading sign. Both callbacks set it back to GONE.
                    progress.setVisibility(View.VISIBLE);
                    getInBoxOutboxList(type, status);
                }
            }
        });
        ll_inbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setBackgroundTintList exists from API 21. Below that, the handlers change only
                // text colours, plus the plain backgrounds of the in-progress and closed tabs.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));

                    // Switching the box also resets the status highlight to New, which matches
                    // status "0" being set below.
                    ll_new.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    ll_others.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }

                tv_inbox.setTextColor(getResources().getColor(R.color.white));
                tv_outbox.setTextColor(getResources().getColor(R.color.colorAccent));
                ll_inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                ll_closed.setBackgroundColor(getResources().getColor(R.color.white));

                tv_new.setTextColor(getResources().getColor(R.color.white));
                tv_inprogress.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_closed.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_others.setTextColor(getResources().getColor(R.color.colorAccent));

                // Inbox selects box type 1 and starts again from the first page of New items.
                type = 1;
                status = "0";
                Page = 0;
                if (Utils.isNetworkAvailable(getActivity())) {
                    // Rows need category names, so an empty category list is filled first, and
                    // that reply then loads the complaints itself.
                    if (c_getCategoryData.size() <= 0) {
                        getCategory();
                    } else {
                        getInBoxOutboxList(type, status);
                    }
                } else {
                    checkNetworkConnection();
                }
            }
        });

        // Mirrors the inbox handler but selects box type 2.
        ll_outbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));

                    ll_new.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    ll_others.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }

                tv_outbox.setTextColor(getResources().getColor(R.color.white));
                tv_inbox.setTextColor(getResources().getColor(R.color.colorAccent));
                ll_inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                ll_closed.setBackgroundColor(getResources().getColor(R.color.white));

                tv_new.setTextColor(getResources().getColor(R.color.white));
                tv_inprogress.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_closed.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_others.setTextColor(getResources().getColor(R.color.colorAccent));

                type = 2;
                status = "0";
                Page = 0;
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (c_getCategoryData.size() <= 0) {
                        getCategory();
                    } else {
                        getInBoxOutboxList(type, status);
                    }
                } else {
                    checkNetworkConnection();
                }
            }
        });

        // Keeps the current box type and changes only the status to "0".
        ll_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ll_new.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    ll_others.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }
                ll_inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                ll_closed.setBackgroundColor(getResources().getColor(R.color.white));

                tv_new.setTextColor(getResources().getColor(R.color.white));
                tv_inprogress.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_closed.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_others.setTextColor(getResources().getColor(R.color.colorAccent));

                status = "0";
                Page = 0;
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (c_getCategoryData.size() <= 0) {
                        getCategory();
                    } else {
                        getInBoxOutboxList(type, status);
                    }
                } else {
                    checkNetworkConnection();
                }
            }
        });
        // The in-progress and closed tabs use setBackgroundColor on every API level, while New and
        // others are tinted only on API 21 and above.
        ll_inprogress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ll_new.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    ll_others.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }
                ll_inprogress.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                ll_closed.setBackgroundColor(getResources().getColor(R.color.white));

                tv_new.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_inprogress.setTextColor(getResources().getColor(R.color.white));
                tv_closed.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_others.setTextColor(getResources().getColor(R.color.colorAccent));

                // Status "1" is also the one whose reply updates the in-progress count badge.
                status = "1";
                Page = 0;
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (c_getCategoryData.size() <= 0) {
                        getCategory();
                    } else {
                        getInBoxOutboxList(type, status);
                    }
                } else {
                    checkNetworkConnection();
                }
            }
        });

        ll_closed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ll_new.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    ll_others.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                }
                ll_inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                ll_closed.setBackgroundColor(getResources().getColor(R.color.colorAccent));

                tv_new.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_inprogress.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_closed.setTextColor(getResources().getColor(R.color.white));
                tv_others.setTextColor(getResources().getColor(R.color.colorAccent));

                // Status "2" replies update neither count badge.
                status = "2";
                Page = 0;
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (c_getCategoryData.size() <= 0) {
                        getCategory();
                    } else {
                        getInBoxOutboxList(type, status);
                    }
                } else {
                    checkNetworkConnection();
                }

            }
        });
        ll_others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ll_new.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                    ll_others.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                }
                ll_inprogress.setBackgroundColor(getResources().getColor(R.color.white));
                ll_closed.setBackgroundColor(getResources().getColor(R.color.white));

                tv_new.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_inprogress.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_closed.setTextColor(getResources().getColor(R.color.colorAccent));
                tv_others.setTextColor(getResources().getColor(R.color.white));

                // Status "3" replies update neither count badge.
                status = "3";
                Page = 0;
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (c_getCategoryData.size() <= 0) {
                        getCategory();
                    } else {
                        getInBoxOutboxList(type, status);
                    }
                } else {
                    checkNetworkConnection();
                }

            }
        });
    }

    /**
     * Looks up every view that the handlers and loads later dereference, so it must run before
     * initViewAction and before any load.
     */
    private void setComponenets(View view) {
        ll_inbox = view.findViewById(R.id.ll_inbox);
        ll_outbox = view.findViewById(R.id.ll_outbox);
        ll_new = view.findViewById(R.id.ll_new);
        ll_inprogress = view.findViewById(R.id.ll_inprogress);
        ll_closed = view.findViewById(R.id.ll_closed);
        ll_others = view.findViewById(R.id.ll_others);
        progress = view.findViewById(R.id.progress);
        tv_inbox = view.findViewById(R.id.tv_inbox);
        tv_outbox = view.findViewById(R.id.tv_outbox);
        tv_new = view.findViewById(R.id.tv_new);
        tv_inprogress = view.findViewById(R.id.tv_inprogress);
        tv_closed = view.findViewById(R.id.tv_closed);
        tv_others = view.findViewById(R.id.tv_others);
        txt_newcount = view.findViewById(R.id.txt_newcount);
        txt_inprogcount = view.findViewById(R.id.txt_inprogcount);
        btn_add_complaints = view.findViewById(R.id.btn_add_complaints);

        listComplains = view.findViewById(R.id.listComplains);
        // Tells the RecyclerView that content changes do not resize it, so it can skip a layout
        // pass of its own size.
        listComplains.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        ((LinearLayoutManager) mLayoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        listComplains.setLayoutManager(mLayoutManager);

        // The adapter keeps getActivity() to start the dialer and the reply screen, and it shares
        // complaintDataLists by reference.
        adapter = new CustomComplaintsAdapter(getActivity(), complaintDataLists);
        listComplains.setAdapter(adapter);
        // Change animations run with zero duration, so a row that changes in place is redrawn
        // without the default fade.
        listComplains.getItemAnimator().setChangeDuration(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Call", "Frag......");
        hideprogress();
        // type is forced to 1 here, so view_role_view always takes the inbox branch when the
        // fragment resumes. The New tab and the first page are restored with it.
        type = 1;
        status = "0";
        Page = 0;
        try {
            Bundle extras = getArguments();
            // The ticket number comes from the arguments only while isBundle is false. In every
            // other case it is blank.
            if (extras != null && !isBundle) {
                ticketno = extras.getString("ticketno");
            } else {
                ticketno = "";
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        view_role_view();
    }

    /**
     * Highlights New among the status tabs and the box tab that matches type, then loads the same
     * way as the tab handlers. Offline, it calls checkNetworkConnection instead.
     */
    private void view_role_view() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ll_new.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            ll_others.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        }
        ll_inprogress.setBackgroundColor(getResources().getColor(R.color.white));
        ll_closed.setBackgroundColor(getResources().getColor(R.color.white));

        tv_new.setTextColor(getResources().getColor(R.color.white));
        tv_inprogress.setTextColor(getResources().getColor(R.color.colorAccent));
        tv_closed.setTextColor(getResources().getColor(R.color.colorAccent));
        tv_others.setTextColor(getResources().getColor(R.color.colorAccent));
        Log.e("Type", "...." + type);
        if (type == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            }
            tv_outbox.setTextColor(getResources().getColor(R.color.white));
            tv_inbox.setTextColor(getResources().getColor(R.color.colorAccent));
            type = 2;
            if (Utils.isNetworkAvailable(getActivity())) {
                if (c_getCategoryData.size() <= 0) {
                    getCategory();
                } else {
                    getInBoxOutboxList(type, status);
                }
            } else {
                checkNetworkConnection();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ll_inbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                ll_outbox.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            }
            tv_inbox.setTextColor(getResources().getColor(R.color.white));
            tv_outbox.setTextColor(getResources().getColor(R.color.colorAccent));
            type = 1;
            if (Utils.isNetworkAvailable(getActivity())) {
                if (c_getCategoryData.size() <= 0) {
                    Log.e("call1", "....");
                    getCategory();
                } else {
                    Log.e("call2", "....");
                    getInBoxOutboxList(type, status);
                }
            } else {
                checkNetworkConnection();
            }
        }
    }

    /**
     * The parameter of getInBoxOutboxList with the same name shadows this field, so that method
     * neither reads nor writes it.
     */
    public static int boxType;

    /**
     * Raised at each first-page load. Each reply compares it with the value it captured and is
     * dropped if they differ. Example: tapping New (generation 1) and then In progress (generation
     * 2) before the first reply arrives makes the generation-1 reply return early, so its rows
     * never mix into the In progress list.
     */
    private int listGeneration = 0;

    /**
     * Requests one page of ten complaints for the given box type and status. On reply it updates
     * the New or in-progress count badge, appends the parsed rows and refreshes the adapter. A
     * Page of 0 first clears the list and shows progress.
     */
    private void getInBoxOutboxList(final int boxType, final String Status) {
        if (Page == 0) {
            listGeneration++;
            complaintDataLists.clear();
            // Notifying right after clearing keeps the RecyclerView from binding old positions
            // against a list that is now empty.
            adapter.notifyDataSetChanged();
            hideprogress();
            showProgress();
        }

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://societyapp.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI getResponse = retrofit.create(ServiceAPI.class);
        // The page size goes as the string "10", and Page is sent as the zero-based index.
        Call<ResponseBody> call = getResponse.getComplaintInBoxOutBoxList(sessionManager.get_Token(), boxType, Status, "10", Page);
        // Captured per request, so that the callback can tell whether a newer first-page load has
        // started since.
        final int generation = listGeneration;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A newer list load has started since this request was sent
                if (generation != listGeneration) return;
                try {
                    // A null body from an error reply throws here and lands in the catch, which
                    // hides progress and leaves the list unchanged.
                    responsejson = response.body().string();
                    Log.e("Log", "....." + responsejson);
                    JSONObject jsonObject = new JSONObject(responsejson);
                    // The reply is expected as an object whose "response" object holds "count" and
                    // a "complaint" array.
                    jsonObject = jsonObject.getJSONObject("response");
                    JSONArray jsonArray = jsonObject.getJSONArray("complaint");

                    // The badge is refreshed on every page reply, not only on the first page.
                    // Statuses "2" and "3" leave both badges as they were.
                    if (Status.equalsIgnoreCase("0")) {
                        txt_newcount.setText(jsonObject.getString("count"));
                    } else if (Status.equalsIgnoreCase("1")) {
                        txt_inprogcount.setText(jsonObject.getString("count"));
                    }
                    // An empty page appends nothing. Page has already been raised by the scroll
                    // listener, so each later bottom scroll asks for the next page again.
                    if (jsonArray.length() == 0) {
                        hideprogress();
                    } else {
                        for (int jsoncount = 0; jsoncount < jsonArray.length(); jsoncount++) {
                            jsonObject = jsonArray.getJSONObject(jsoncount);
                            ComplaintDataList direcroryObject = new ComplaintDataList();

                            // Any missing key throws and ends the parsing of this page. The rows
                            // added before it stay in the list.
                            direcroryObject.setId(jsonObject.getInt("id"));
                            direcroryObject.setApplicableTo(jsonObject.getInt("applicableTo"));
                            direcroryObject.setApplicableToName(jsonObject.getString("applicableToName"));
                            // A linear scan that matches categoryId against each category id with
                            // equals on the boxed value. The last match wins, and when nothing
                            // matches the category name is never set.
                            for (int i = 0; i < c_getCategoryData.size(); i++) {
                                if (c_getCategoryData.get(i).getId().equals(jsonObject.getInt("categoryId"))) {
                                    direcroryObject.setCategoryName(c_getCategoryData.get(i).getName());
                                }
                            }
                            direcroryObject.setId(jsonObject.getInt("id"));
                            direcroryObject.setCreatedDate(jsonObject.getString("createdDate"));
                            direcroryObject.setContactNo(jsonObject.getString("contactNo"));
                            direcroryObject.setMessage(jsonObject.getString("message"));
                            direcroryObject.setUrgent(jsonObject.getBoolean("isUrgent"));
                            direcroryObject.setStatus(jsonObject.getInt("status"));
                            direcroryObject.setTicketNo(jsonObject.getInt("ticketNo"));
                            // org.json returns "null" from getString for a JSON null, so a null,
                            // "null" or empty isRead is stored as unread. Example: "isRead":null
                            // gives false, and "isRead":true goes through getBoolean and gives
                            // true.
                            if (jsonObject.getString("isRead").equalsIgnoreCase(null) || jsonObject.getString("isRead").equalsIgnoreCase("null") || jsonObject.getString("isRead").equalsIgnoreCase("")) {
                                direcroryObject.setRead(false);
                            } else {
                                direcroryObject.setRead(jsonObject.getBoolean("isRead"));
                            }
                            // Normalising to "" lets the adapter hide the last-reply block with a
                            // single empty-string check.
                            if (jsonObject.getString("lastReplay").equalsIgnoreCase(null) || jsonObject.getString("lastReplay").equalsIgnoreCase("null") || jsonObject.getString("lastReplay").equalsIgnoreCase("")) {
                                direcroryObject.setLastReplay("");
                            } else {
                                direcroryObject.setLastReplay(jsonObject.getString("lastReplay"));
                            }
                            direcroryObject.setFrom(jsonObject.getString("from"));
                            // A null or empty rating is stored as 0 instead of being passed to
                            // getInt, which would throw on it.
                            if (jsonObject.getString("rating").equalsIgnoreCase(null) || jsonObject.getString("rating").equalsIgnoreCase("null") || jsonObject.getString("rating").equalsIgnoreCase("")) {
                                direcroryObject.setRating(0);
                            } else {
                                direcroryObject.setRating(jsonObject.getInt("rating"));
                            }
                            complaintDataLists.add(direcroryObject);
                        }
                    }
                    // One full refresh after the whole page has been appended, rather than a
                    // refresh per row.
                    adapter.notifyDataSetChanged();
                    hideprogress();
                } catch (IOException e) {
                    e.printStackTrace();
                    hideprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideprogress();
                }
                // Runs after success and after any caught error, so the bar shown by the scroll
                // listener is always hidden once a current reply arrives.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // On a network failure the list keeps whatever it already held, and Page stays at
                // the value that was requested.
                hideprogress();
                progress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * An inner, non-static class, so it can call the fragment's progress, toast and network
     * helpers and use its sessionManager. It binds rows from the list it was given and posts
     * ratings.
     */
    public class CustomComplaintsAdapter extends RecyclerView.Adapter<CustomComplaintsAdapter.MyViewHolder> {
        String id;
        public Resources res;
        private LayoutInflater inflater = null;
        private ArrayList<ComplaintDataList> data = new ArrayList<ComplaintDataList>();
        int i = 0;
        /**
         * Holds the star count from the most recent rating touch, and is shared across all rows.
         */
        int rating = 0;
        public String TAG = "ComplaintsAdapter";
        private Activity activity;

        public CustomComplaintsAdapter(Activity activity, ArrayList<ComplaintDataList> data) {
            // Stores the caller's list object itself, so the fragment's clear and add calls are
            // what this adapter sees.
            this.data = data;
            this.activity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_complaint_list, parent, false);
            // The row itself only logs the click. Opening a complaint is handled by the card's
            // listener in onBindViewHolder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Log.e("clicked", "onClick: ");
                }
            });
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Parses timestamps with milliseconds and a literal T, and shows them as
            // day/month/year in 12-hour time with an AM/PM marker. On a parse failure the date
            // text is not set during this bind.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date date = null;
            try {
                date = sdf.parse(data.get(position).getCreatedDate());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm aa");
                String strDate = dateFormat.format(date);
                holder.txt_date.setText(strDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The call icon appears only when a contact number is present, meaning not empty and
            // not the text "null".
            if (!data.get(position).getContactNo().equals("null") && data.get(position).getContactNo()!=null && !data.get(position).getContactNo().equals("")){
                holder.imgcall.setVisibility(View.VISIBLE);
            }else
                holder.imgcall.setVisibility(View.GONE);
            holder.imgcall.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // ACTION_DIAL opens the dialer with the number filled in and places no call by
                    // itself, so no call permission is needed.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + data.get(position).getContactNo()));
                    activity.startActivity(callIntent);
                }
            });
            holder.txt_ticketno.setText(String.valueOf(data.get(position).getTicketNo()));
            holder.txt_category.setText(" - " + data.get(position).getCategoryName());
            holder.txt_message.setText(data.get(position).getMessage());
            // The rating value is set and then the bar is hidden, together with the applicable-to
            // row and the txt view, for every row.
            holder.txt_rating.setRating(data.get(position).getRating());
            holder.txt_rating.setVisibility(View.GONE);
            holder.linapplicableto.setVisibility(View.GONE);
            holder.txt.setVisibility(View.GONE);
            // The parser stores "" for a missing last reply, which hides this block.
            if (data.get(position).getLastReplay().equalsIgnoreCase("")) {
                holder.ll_lastrply.setVisibility(View.GONE);
            } else {
                holder.ll_lastrply.setVisibility(View.VISIBLE);
                holder.txt_last_reply.setText(data.get(position).getLastReplay());
            }
            if (data.get(position).getUrgent()) {
                holder.cb_urgent.setVisibility(View.VISIBLE);
            } else {
                holder.cb_urgent.setVisibility(View.GONE);
            }
            // The gif marks unread complaints and is hidden once isRead is true.
            if (data.get(position).getRead()) {
                holder.gifImageView.setVisibility(View.GONE);
            } else {
                holder.gifImageView.setVisibility(View.VISIBLE);
            }

            // On ACTION_UP it turns the touch point into a star count, applies it to the bar and,
            // when the network is available, posts it for this complaint. Otherwise it calls
            // checkNetworkConnection.
            holder.txt_rating.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Map the touch position across the bar to a star count
                        float touchPositionX = event.getX();
                        float width = holder.txt_rating.getWidth();
                        // Example: a width of 500 and a touch at x 230 give 2.3, which truncates
                        // to 2 and plus 1 becomes 3 stars. A touch near the left edge still gives
                        // 1.
                        float starsf = (touchPositionX / width) * 5.0f;
                        int starsInt = (int) starsf + 1;
                        holder.txt_rating.setRating(starsInt);
                        // getRating returns a float such as 3.0, whose text "3.0" loses its ".0"
                        // through the regex and parses to 3.
                        rating = Integer.parseInt(String.valueOf(holder.txt_rating.getRating()).replaceAll(".0", ""));
                        if (Utils.isNetworkAvailable(activity)) {
                            System.out.println("Id->" + data.get(position).getId());
                            System.out.println("Rating->" + rating);
                            System.out.println("Ticket No->" + data.get(position).getTicketNo());
                            giveComplaintRating(data.get(position).getId(), rating, String.valueOf(data.get(position).getTicketNo()));
                        } else {
                            checkNetworkConnection();
                        }
                    }
                    // Returning true consumes every touch event, so the RatingBar's own drag
                    // handling never runs and only the code above changes its value.
                    return true;
                }
            });
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the reply screen and passes the row's category name, id, read and
                    // urgent flags, subject, message and applicable-to value as extras under these
                    // keys.
                    Intent cw = new Intent(activity, ReplayComplaintActivity.class);
                    cw.putExtra("categoryname", data.get(position).getCategoryName());
                    cw.putExtra("Id", data.get(position).getId());
                    cw.putExtra("read", data.get(position).getRead());
                    cw.putExtra("urgent", data.get(position).getUrgent());
                    cw.putExtra("subject", data.get(position).getSubject());
                    cw.putExtra("message", data.get(position).getMessage());
                    cw.putExtra("applicableTo", data.get(position).getApplicableTo());
                    activity.startActivity(cw);
                }
            });
        }

        /**
         * Shows progress, posts the complaint id and star count with the session token, and shows
         * a toast with the outcome. The row's data is not updated here.
         */
        private void giveComplaintRating(int complaintId, int rating, String ticketNo) {
            hideprogress();
            showProgress();
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://societyapp.example/")
                    .client(okHttpClient)
                    .build();
            ServiceAPI getResponse = retrofit.create(ServiceAPI.class);
            Call<ResponseBody> registercall = getResponse.ComplaintRating(sessionManager.get_Token(), complaintId, rating);
            registercall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String strResponse = response.body().string();
                        JSONObject jsonObject = new JSONObject(strResponse);
                        // A status of 1 means the server applied the rating. Any other value shows
                        // the server's own message.
                        if (jsonObject.getInt("status") == 1) {
                            Toastmsg("Rating successfully applied");
                            hideprogress();
                        } else {
                            Toastmsg(jsonObject.getString("message"));
                            hideprogress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideprogress();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On a network failure the only action besides hiding progress is logging the
                    // error.
                    Log.e("TAG", "onResponse: ...." + t.getMessage());
                    hideprogress();
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count follows the fragment's list because both refer to the same object.
            return data.size();
        }


        /**
         * Caches each row's views once, when the row is inflated. The call icon is found under the
         * id relcall.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txt, txt_ticketno, txt_date, txt_category, txt_Subject, txt_message, txt_applicable_to, txt_applicable_to_name, cb_urgent, txt_last_reply;
            LinearLayout ll_lastrply, linapplicableto;
            CardView cardView;
            GifImageView gifImageView;
            RatingBar txt_rating;
            ImageView imgcall;

            public MyViewHolder(View itemView) {
                super(itemView);
                txt = itemView.findViewById(R.id.txt);
                txt_ticketno = itemView.findViewById(R.id.txt_ticketno);
                txt_date = itemView.findViewById(R.id.txt_date);
                txt_category = itemView.findViewById(R.id.txt_category);
                txt_Subject = itemView.findViewById(R.id.txt_Subject);

                txt_message = itemView.findViewById(R.id.txt_message);
                txt_last_reply = itemView.findViewById(R.id.txt_last_reply);
                txt_applicable_to = itemView.findViewById(R.id.txt_applicable_to);
                txt_applicable_to_name = itemView.findViewById(R.id.txt_applicable_to_name);
                linapplicableto=itemView.findViewById(R.id.linapplicableto);

                cb_urgent = itemView.findViewById(R.id.cb_urgent);
                ll_lastrply = itemView.findViewById(R.id.ll_lastrply);
                cardView = itemView.findViewById(R.id.card_view);
                gifImageView = itemView.findViewById(R.id.GifImageView);
                txt_rating = itemView.findViewById(R.id.txt_rating);
                imgcall = itemView.findViewById(R.id.relcall);
            }
        }
    }
}
