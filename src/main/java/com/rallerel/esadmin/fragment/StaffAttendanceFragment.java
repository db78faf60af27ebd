/*
 * Shows a paged list of staff attendance records from the backend, lets the user switch between
 * two record types, narrows the list to one flat, and exports a date range.
 * GetStaffAttendanceDetail fetches ten rows per page into two shared static lists:
 * blocklistforSearch keeps every loaded row, and staffAttendanceDetails holds what the
 * RecyclerView shows, which filterbyflat rebuilds. The first page of each load also starts
 * Getblock, which fills a wing-to-block tree shown in a picker dialog; tapping a block sets
 * blockNumber and filters the list. onResume and the radio buttons restart from page 1, and
 * scrolling to the bottom requests the next page. A generation counter drops responses from loads
 * that have since been restarted.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.gridview.ExpandableHeightGridView;
import com.rallerel.esadmin.model.BlockNumber;
import com.rallerel.esadmin.model.StaffAttendaceModel;
import com.rallerel.esadmin.model.wing_get_set;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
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
 * sessionManager, alert, showProgress, hideprogress, hidenotification and checkNetworkConnection
 * are not declared in this class, so they come from BaseFragment, which also declares
 * printMessage.
 */
public class StaffAttendanceFragment extends BaseFragment {

    RecyclerView lststaff_attendace;
    /**
     * Rows the RecyclerView currently shows. The adapter holds this same list object, so edits
     * here appear after a notify call. Because the list is static, its contents outlive any one
     * fragment instance; it is cleared at the start of each page-1 load and in onResume.
     */
    public static ArrayList<StaffAttendaceModel> staffAttendanceDetails = new ArrayList<>();
    /**
     * Every row loaded so far across pages, unfiltered. filterbyflat reads from it to rebuild
     * staffAttendanceDetails, so switching or clearing a flat filter never loses rows that an
     * earlier filter hid.
     */
    public static ArrayList<StaffAttendaceModel> blocklistforSearch = new ArrayList<>();

    private RecyclerView.LayoutManager layoutManager;
    private CustomStaffAttendanceAdapter mAdapter;
    private Activity activity;
    private EditText ed_search_box, ed_search_box1;
    private String text, text1;
    ImageView btndownload;
    private FloatingActionButton btnAdd;
    /**
     * Attendance type sent to the backend: "1" while the society option is checked and "2" while
     * the flat option is checked. EcportExcel sends the same value.
     */
    private String stype = "2";
    RadioButton rdflate, rdsociety;
    int noofpages;
    ProgressBar progress;
    private int mYear, mMonth, mDay, hour, minute;
    private Calendar myCalendarForStartDate;

    /**
     * activity is set here and again when the view is created; the error toasts and the adapters
     * depend on it.
     */
    public static StaffAttendanceFragment newInstance(Activity activity) {
        StaffAttendanceFragment fragment = new StaffAttendanceFragment();
        fragment.activity = activity;
        return fragment;
    }

    /**
     * One-based page counter. The request sends Page - 1, so page 1 asks for index 0. It is reset
     * to 1 to start a fresh load and incremented before each next-page request.
     */
    int Page = 1;

    /**
     * Counts fresh page-1 loads. Each request captures the value when it is sent. A response whose
     * captured value no longer matches belongs to a load that was restarted and is ignored, so an
     * old page is never appended to a newly cleared list.
     */
    private int loadGeneration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built here so mAdapter is not null before the view exists. initView replaces it with one
        // bound to the RecyclerView; both are over the same static list.
        mAdapter = new CustomStaffAttendanceAdapter(getActivity(), staffAttendanceDetails);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.fragment_staff_attendace, container, false);
        // Refreshes activity from the host, so the callbacks' toasts have a context even when the
        // fragment was not created through newInstance.
        activity = getActivity();

        hidenotification();
        initView(rootView);
        return rootView;
    }


    private void initView(View v) {

        ed_search_box1 = (EditText) v.findViewById(R.id.ed_search_box1);
        progress = (ProgressBar) v.findViewById(R.id.progress);
        rdflate = v.findViewById(R.id.rb_Flate);
        rdsociety = v.findViewById(R.id.rb_Society);
        lststaff_attendace = (RecyclerView) v.findViewById(R.id.lststaff_attendace);
        btndownload = (ImageView) v.findViewById(R.id.btndownload);
        llsearch = (LinearLayout) v.findViewById(R.id.ll_serchbar);
        lststaff_attendace.setHasFixedSize(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lststaff_attendace.setLayoutManager(layoutManager);

        mAdapter = new CustomStaffAttendanceAdapter(getActivity(), staffAttendanceDetails);
        lststaff_attendace.setAdapter(mAdapter);
        lststaff_attendace.setItemAnimator(null);
        lststaff_attendace.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Reached the bottom of the list: load the next page
                if (!recyclerView.canScrollVertically(1) && newState == 0) {
                    Log.d("-----", "end");
                        progress.setVisibility(View.VISIBLE);
                        if(Utils.isNetworkAvailable(getActivity())) {
                            // Page is advanced before sending. If that request fails, onFailure
                            // steps it back so the next scroll retries the same page. Example: at
                            // Page 2 a scroll sets Page 3 and sends index 2; a failure restores
                            // Page to 2.
                            Page++;
                            GetStaffAttendanceDetail(stype);
                        }else{
                            checkNetworkConnection();
                        }
                }
            }
        });

        btndownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Popdownload();
            }
        });

        ed_search_box1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The picker shows wings through myExpandableListAdapter. GetStaffAttendanceDetail
                // creates that adapter once a first page with rows has arrived, and Getblock then
                // fills it.
                if(Utils.isNetworkAvailable(getActivity())) {

                    LayoutInflater li = getLayoutInflater();
                    final View dialoglayout = li.inflate(R.layout.custom_block_list, null);

                        Button btn_ok = (Button) dialoglayout.findViewById(R.id.btnok);
                        // The OK button is hidden because choosing works by tapping a block cell,
                        // and that tap dismisses the dialog itself.
                        btn_ok.setVisibility(View.GONE);

                        recyclerwait1 = (ExpandableListView) dialoglayout.findViewById(R.id.recyclerwait1);
                        final EditText edtSearch = (EditText) dialoglayout.findViewById(R.id.edtblock);
                        listblock = (ListView) dialoglayout.findViewById(R.id.listblock);

                        linprogress = (LinearLayout) dialoglayout.findViewById(R.id.linprogress);
                        linprogress.setVisibility(View.GONE);

                        recyclerwait1.setAdapter(myExpandableListAdapter);
                        recyclerwait1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                            // Remembers the last expanded group so that expanding another one
                            // collapses it, keeping at most one wing open. The value -1 means no
                            // group has been expanded yet.
                            int previousItem = -1;

                            @Override
                            public void onGroupExpand(int groupPosition) {
                                if (groupPosition != previousItem)
                                    // Collapse the expanded group
                                    recyclerwait1.collapseGroup(previousItem);
                                previousItem = groupPosition;
                            }
                        });

                        // The layout's own search box and flat list are hidden; only the wing tree
                        // is used in this dialog.
                        edtSearch.setVisibility(View.GONE);
                        listblock.setVisibility(View.GONE);
                        recyclerwait1.setVisibility(View.VISIBLE);

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // CLOSE clears the chosen flat. The hint text returns, blockNumber
                            // becomes empty, and filterbyflat with an empty string copies every
                            // loaded row back into view.
                            ed_search_box1.setText(getResources().getString(R.string.search_by_flat));
                            blockNumber = "";
                            filterbyflat(blockNumber);
                        }
                    });
                    builder.setView(dialoglayout);
                    builder.setTitle(R.string.search_by_flat);
                    alert = builder.create();
                    // Back presses and outside taps cannot close the dialog, so it ends only
                    // through CLOSE or a block tap, and both of these set the search state.
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);
                    if (!alert.isShowing())
                        alert.show();

                }else{
                    checkNetworkConnection();
                }

            }
        });


        // Only the newly checked button reloads. The button being unchecked just records the other
        // type and restyles itself, so one switch sends one request.
        rdsociety.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if(rdsociety.isChecked()) {
                    stype = "1";
                    Page = 1;
                    GetStaffAttendanceDetail(stype);
                    // The flat search bar is hidden for the society type and shown again for the
                    // flat type.
                    llsearch.setVisibility(View.GONE);

                    rdsociety.setTextColor(getResources().getColor(R.color.pink));
                    // Button tint needs API 21 and compound drawable tint needs API 23, hence the
                    // separate version guards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rdsociety.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }

                }else{
                    stype = "2";
                    llsearch.setVisibility(View.VISIBLE);

                    rdsociety.setTextColor(getResources().getColor(R.color.textgray));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rdsociety.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }
                }
            }
        });

        rdflate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(rdflate.isChecked()) {
                    stype = "2";
                    Page = 1;
                    GetStaffAttendanceDetail(stype);
                    llsearch.setVisibility(View.VISIBLE);

                    rdflate.setTextColor(getResources().getColor(R.color.pink));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rdflate.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }
                }else{
                    stype = "1";
                    llsearch.setVisibility(View.GONE);

                    rdflate.setTextColor(getResources().getColor(R.color.textgray));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        rdflate.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }
                }
            }
        });


    }

    /**
     * Fetches wings with their blocks and rebuilds deptList and songsList through addProduct, then
     * notifies myExpandableListAdapter so an open picker redraws. It expects status "1" and a
     * response array of objects, each holding a wing name and a block array of blockID and
     * blockNumber. Any other status, or an empty array, shows a toast. A missing body or a
     * malformed reply falls into the catch.
     */
    private void Getblock(){

        showProgress();

        // Timeouts are raised to 120 seconds for this call. The other requests build Retrofit
        // without a client, so they run on OkHttp's default timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

            Call<ResponseBody> call = service.getwingBlockNumbers(sessionManager.get_Token());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    try {
                        String json = response.body().string();

                        Log.e("TAG", "onResponse: ..." + json);

                        JSONObject jobj = new JSONObject(json);

                        // The status is compared as text, ignoring case. org.json turns a numeric
                        // 1 into "1" through getString, so either form passes.
                        if (jobj.getString("status").equalsIgnoreCase("1")) {

                            JSONArray jresponse = jobj.getJSONArray("response");

                            // Both containers are cleared before refilling so a repeated call does
                            // not duplicate wings. The expandable adapter holds deptList itself,
                            // so clearing it in place keeps the adapter in step.
                            deptList.clear();
                            songsList.clear();

                            if (jresponse.length() > 0) {

                            for (int i =0; i< jresponse.length(); i++) {
                                JSONObject jobjects = jresponse.getJSONObject(i);
                                JSONArray jBlock = jobjects.getJSONArray("block");

                                if (jBlock.length()>0)
                                for (int j = 0; j < jBlock.length(); j++) {
                                    JSONObject jblocks = jBlock.getJSONObject(j);

                                    // Each block is filed under the wing of its parent object. For
                                    // example, a wing "A" with blocks 101 and 102 adds two
                                    // children under one group "A".
                                    addProduct(jobjects.getString("wing"), jblocks.getString("blockID"), jblocks.getString("blockNumber"), false);
                                }

                            }
                            } else {
                                Toast.makeText(getActivity(), "No data found", Toast.LENGTH_LONG).show();

                            }

                        } else {
                            Toast.makeText(getActivity(), "No data found", Toast.LENGTH_LONG).show();
                            hideprogress();
                        }

                        // Runs after both status branches so the picker reflects the cleared or
                        // refilled deptList.
                        myExpandableListAdapter.notifyDataSetChanged();

                    } catch(Exception e) {
                        e.printStackTrace();
                        hideprogress();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("TAG", "onResponse: ...." + t.getMessage());
                    hideprogress();
                }
            });
    }

    /**
     * Maps a wing name to its entry, so addProduct can find an existing wing without scanning
     * deptList.
     */
    private LinkedHashMap<String, wing_get_set> songsList = new LinkedHashMap<String, wing_get_set>();
    /**
     * Wings in first-seen order. This is the list the expandable adapter shows, one group per
     * entry.
     */
    private ArrayList<wing_get_set> deptList = new ArrayList<wing_get_set>();
    /**
     * Every BlockNumber added through addProduct, across all wings, in insertion order.
     */
    private ArrayList<BlockNumber> forSearchwait = new ArrayList<BlockNumber>();


    /**
     * Appends one block under its wing and creates the wing the first time it is seen, so wing
     * order follows arrival order. Example: blocks (A,101), (B,201), (A,102) give deptList [A, B]
     * with A holding 101 and 102, and the three calls return 0, 1, 0. No check is made on blockID,
     * so a block sent twice is listed twice.
     */
    private int addProduct(String wing, String blockID, String blocknumber, Boolean checked) {
        wing_get_set wing_getSet = songsList.get(wing);

        if (wing_getSet == null) {
            wing_getSet = new wing_get_set();
            wing_getSet.setWingname(wing);
            songsList.put(wing, wing_getSet);
            deptList.add(wing_getSet);
        }

        ArrayList<BlockNumber> blocklist = wing_getSet.getBlocklist();

        int listSize = blocklist.size();
        BlockNumber newBlock;
        Log.e("Checkadd", ".." + checked);
        newBlock = new BlockNumber();
        newBlock.setBlockId(blockID);
        newBlock.setWing(wing);
        newBlock.setBlockNumber(blocknumber);
        newBlock.setChecked(checked);

        blocklist.add(newBlock);
        wing_getSet.setBlocklist(blocklist);
        forSearchwait.add(newBlock);

        return deptList.indexOf(wing_getSet);
    }

    /**
     * Filters blocklistforSearch into the shown list by property name. Whitespace is removed and
     * both sides are lowercased, so "A - 101" becomes "a-101". The match is exact, so "a-1" does
     * not match "a-10" or "a-101".
     */
    public void filterbyflat(String charText) {
        charText = charText.replaceAll("\\s", "");
        charText = charText.toLowerCase(Locale.getDefault());
        // staffAttendanceDetails is cleared and refilled, never replaced, because the adapter
        // holds this exact list object.
        staffAttendanceDetails.clear();
        if (charText.length() == 0) {
            staffAttendanceDetails.clear();
            staffAttendanceDetails.addAll(blocklistforSearch);
        }
        else {
            for (StaffAttendaceModel post : blocklistforSearch) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");

                String date = null;
                try {
                    date = sdf1.format(sdf.parse(post.getDate()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                Log.e("formattedTime", "filterbyDate: " + date);
                if (post.getPropertyName().replaceAll("\\s", "").toLowerCase(Locale.getDefault()).equals(charText)) {
                    staffAttendanceDetails.add(post);
                }

            }
        }
        // With no match, a new adapter is set over the now empty list and a toast reports it.
        // hideprogress runs here because this path can end a page load.
        if (staffAttendanceDetails != null && staffAttendanceDetails.size() > 0) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = null;
            mAdapter = new CustomStaffAttendanceAdapter(getActivity(),
                    staffAttendanceDetails);
            lststaff_attendace.setAdapter(mAdapter);
            Toast.makeText(getActivity(), "No Data Available!!!", Toast.LENGTH_LONG).show();
            hideprogress();
        }
    }

    /**
     * Opens a full-screen dialog for choosing a from date and a to date, each filled from a date
     * picker, and sends them with the current stype to EcportExcel. Dates are written
     * month-day-year without zero padding, so the picker's month index 2 with day 5 becomes 3-5
     * followed by the year. A field that was never picked sends whatever text it already holds.
     */
    private void Popdownload() {
        Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so only the close image dismisses this dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.download_layout);
        dialog.show();
        final EditText fromdate = (EditText) dialog.findViewById(R.id.fromdate);
        final EditText todate = (EditText) dialog.findViewById(R.id.todate);
        Button btnprint = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        ImageView imgclose = (ImageView) dialog.findViewById(R.id.imgClose);

        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        fromdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);

                // The picker opens on the current date. Within this handler the name dialog refers
                // to the picker, not the outer download dialog.
                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year,
                                                  int month, int day) {
                                // DatePicker months are zero-based, so one is added before the
                                // month is written.
                                month = month + 1;
                                Log.d("TAG", "onDateSet: mm/dd/yyy: " + month + "/" + day + "/" + year);
                                String date = month + "-" + day + "-" + year;
                                fromdate.setText(date);
                            }
                        },
                        year, month, day);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        todate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                int day = cal.get(Calendar.DAY_OF_MONTH);
                int month = cal.get(Calendar.MONTH);
                int year = cal.get(Calendar.YEAR);

                DatePickerDialog dialog = new DatePickerDialog(getActivity(),
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int year,
                                                  int month, int day) {
                                month = month + 1;
                                Log.d("TAG", "onDateSet: mm/dd/yyy: " + month + "/" + day + "/" + year);
                                String date = month + "-" + day + "-" + year;
                                todate.setText(date);
                            }
                        },
                        year, month, day);

                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });

        btnprint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The download dialog stays open after the export request is sent.
                EcportExcel(stype, fromdate.getText().toString(), todate.getText().toString());
            }
        });
    }


    /**
     * Every resume with network clears both lists, reloads page 1 for whichever option is checked,
     * and restyles both buttons. The rdflate check runs second, so its branch decides the final
     * stype. Without network the lists keep their contents and checkNetworkConnection runs.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(Utils.isNetworkAvailable(getActivity())) {
            staffAttendanceDetails.clear();
            blocklistforSearch.clear();
            if (rdsociety.isChecked()) {
                stype = "1";
                Page=1;
                GetStaffAttendanceDetail(stype);

                rdsociety.setTextColor(getResources().getColor(R.color.pink));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                }
            } else {
                stype = "2";

                rdsociety.setTextColor(getResources().getColor(R.color.textgray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                }
            }
            if (rdflate.isChecked()) {
                stype = "2";
                Page = 1;
                GetStaffAttendanceDetail(stype);

                rdflate.setTextColor(getResources().getColor(R.color.pink));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                }
            } else {
                stype = "1";

                rdflate.setTextColor(getResources().getColor(R.color.textgray));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                }
            }
        }else{
            checkNetworkConnection();
        }

    }

    @Override
    public void printMessage(String msg) {

        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();

    }

    ListView listblock;
    /**
     * Binds each StaffAttendaceModel in mlist to a card showing the name and the start and end
     * timestamps, each split into a time and a date. mlist is the list passed in, stored without
     * copying, so the fragment changes rows by editing staffAttendanceDetails and then notifying.
     */
    public class CustomStaffAttendanceAdapter extends RecyclerView.Adapter<CustomStaffAttendanceAdapter.MyViewHolder> {

        ArrayList<StaffAttendaceModel> mlist;
        Activity activity;
        String staffid;


        public class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView txtendout;
            private TextView tv_date, tv_reason, tv_show_text;
            private TextView txt_name;
            private TextView txt_workingstarttime;
            private TextView txt_workingendtime;
            private TextView txt_workingenddate,txt_workingstartdate;
            private TextView txt_wing;
            private CheckBox cb_present, cb_absent;
            LinearLayout ll_endout, ll_gift,ll_wing;
            View v;
            Button btnout;
            private CardView card_view;


            /**
             * Only the views used in onBindViewHolder are looked up; the other view fields stay
             * null.
             */
            public MyViewHolder(View itemView) {
                super(itemView);

                ll_endout = (LinearLayout) itemView.findViewById(R.id.endout);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                txt_name = (TextView) itemView.findViewById(R.id.txt_name);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                txt_workingstarttime = itemView.findViewById(R.id.txt_workingstarttime);
                txt_workingendtime = itemView.findViewById(R.id.txt_workingendtime);
                txt_workingenddate = itemView.findViewById(R.id.txt_workingenddate);
                txt_workingstartdate = itemView.findViewById(R.id.txt_workingstartdate);

            }
        }

        public CustomStaffAttendanceAdapter(Activity activity,
                                            ArrayList<StaffAttendaceModel> mlist) {
            this.mlist = mlist;
            this.activity = activity;
        }

        @Override
        public CustomStaffAttendanceAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_staff_attendance, parent, false);
            return new CustomStaffAttendanceAdapter.MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CustomStaffAttendanceAdapter.MyViewHolder holder, final int position) {
            holder.ll_endout.setVisibility(View.VISIBLE);

            holder.txt_name.setText(mlist.get(position).getName());

            // Server times are parsed as yyyy-MM-dd'T'HH:mm:ss with no zone and shown as hh:mm a
            // and dd MMM yyyy in the device locale. A start ending in T14:30:00 therefore shows as
            // 02:30 PM.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            SimpleDateFormat sdf1 = new SimpleDateFormat("dd MMM yyyy");
            SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm a");

            String time = null, date = null;

            // org.json returns the text "null" for a JSON null, so that string marks a missing
            // time and the time and date fields are left untouched. A value in another format is
            // logged and also left blank.
            if(!mlist.get(position).getStartTime().equalsIgnoreCase("null")) {
                try {
                    Date date1 = sdf.parse(mlist.get(position).getStartTime());
                    time = sdf2.format(date1);
                    date = sdf1.format(date1);
                    holder.txt_workingstarttime.setText(time);
                    holder.txt_workingstartdate.setText(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            if(!mlist.get(position).getEndTime().equalsIgnoreCase("null")) {
                try {
                    Date date1 = sdf.parse(mlist.get(position).getEndTime());
                    date = sdf1.format(date1);
                    time = sdf2.format(date1);
                    holder.txt_workingendtime.setText(time);
                    holder.txt_workingenddate.setText(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // Holders are never recycled, so a row whose times are "null" cannot show text left
            // over from another row; each row gets a fresh view.
            holder.setIsRecyclable(false);
        }

        @Override
        public int getItemCount() {
            return mlist.size();
        }
    }

    /**
     * Asks the backend for an attendance export of the given type and date range. On status 1 the
     * response string is treated as a URL and opened with ACTION_VIEW, which hands it to whichever
     * app handles that link. Any other status just hides the spinner. Exceptions, including a
     * missing body or an unparseable reply, show a retry toast.
     */
    private void EcportExcel(String type, String fromDate, String toDate){
        showProgress();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .build();

        ServiceAPI getResponse = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = getResponse.exportstaffatten(sessionManager.get_Token(),type,fromDate,toDate);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String json = response.body().string();
                    Log.e("getStaffAttendance", "onResponse" + json);
                    JSONObject jsonObject = new JSONObject(json);

                    if (jsonObject.getInt("status")==1) {


                        String url = jsonObject.getString("response");

                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);

                    }

                    hideprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });

    }

    /**
     * Requests one page of ten rows for the given type and appends them to both lists. Page 1
     * starts a new load: it bumps loadGeneration and empties both lists before sending, so later
     * callbacks from the previous load are dropped. Each row needs every key read below. A missing
     * key throws, and the toast follows with the rows read before it already added.
     */
    private void GetStaffAttendanceDetail(String type) {

        if (Page == 1) {
            loadGeneration++;
            staffAttendanceDetails.clear();
            blocklistforSearch.clear();
            mAdapter.notifyDataSetChanged();
            hideprogress();
            showProgress();
        }
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .build();

        ServiceAPI getResponse = retrofit.create(ServiceAPI.class);
        // Page - 1 is the zero-based page index the backend receives, and "10" is the page size.
        Call<ResponseBody> call = getResponse.getStaffAttendancebytype(sessionManager.get_Token(), type, Page - 1, "10");
        final int generation = loadGeneration;
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A newer page-1 load has started since this request was sent. These rows would
                // land in lists that now belong to that newer load, so they are discarded.
                if (generation != loadGeneration) return;
                try {
                    String json = response.body().string();
                    Log.e("getStaffAttendance", "onResponse" + json);

                    JSONObject jobj = new JSONObject(json);
                    // The rows sit under response.attendance. An empty array means there is
                    // nothing more to add, and a toast says so.
                    JSONArray jsonArray = jobj.getJSONObject("response").getJSONArray("attendance");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);

                            StaffAttendaceModel staffAttendaceModel = new StaffAttendaceModel();
                            staffAttendaceModel.setId(jsonObject.getString("id"));
                            staffAttendaceModel.setStaffId(jsonObject.getString("staffId"));
                            staffAttendaceModel.setPresent(jsonObject.getBoolean("isPresent"));
                            staffAttendaceModel.setStartTime(jsonObject.getString("startTime"));
                            staffAttendaceModel.setEndTime(jsonObject.getString("endTime"));
                            staffAttendaceModel.setName(jsonObject.getString("name"));
                            staffAttendaceModel.setDate(jsonObject.getString("date"));
                            staffAttendaceModel.setAbsentReason(jsonObject.getString("absentReason"));
                            staffAttendaceModel.setWing(jsonObject.getString("wing"));
                            staffAttendaceModel.setAreaid(jsonObject.getString("areaid"));
                            // contact is read as a number and stored as text, so a contact of 42
                            // becomes "42". A value that is not numeric throws.
                            staffAttendaceModel.setContactno(String.valueOf(jsonObject.getLong("contact")));
                            staffAttendaceModel.setPropertyName(jsonObject.getString("propertyName"));

                            staffAttendanceDetails.add(staffAttendaceModel);
                            blocklistforSearch.add(staffAttendaceModel);
                        }

                        // The wing and block tree is loaded only with the first page. The
                        // expandable adapter is built over deptList before Getblock fills it, so
                        // the dialog shows deptList and follows it as Getblock fills it.
                        if (Page == 1) {
                            hideprogress();
                            // A new expandable adapter is bound to deptList on every first page.
                            // The picker dialog attaches whichever adapter is current when it
                            // opens.
                            myExpandableListAdapter = new MyExpandableListAdapter(getActivity(), deptList);
                            Getblock();
                        }
                    } else {
                        Toast.makeText(getActivity(), "No More Data", Toast.LENGTH_LONG).show();
                    }
                    Log.e("staffAttendanceDetails", "onResponse: " + staffAttendanceDetails.size());
                    if (!ed_search_box1.getText().toString().equals(R.string.search_by_flat)){
                        Log.e("call","...");
                        // Reapplies the flat filter so freshly appended rows respect the chosen
                        // flat. With blockNumber empty, filterbyflat copies every loaded row into
                        // view.
                        filterbyflat(blockNumber);
                    }else {
                        mAdapter.notifyDataSetChanged();
                    }
                    hideprogress();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                hideprogress();
                // Hides the bottom-of-list spinner the scroll listener showed, whether parsing
                // succeeded or threw.
                progress.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                // Only a current load steps Page back, and never below 1, so the failed page is
                // requested again on the next scroll. A stale failure leaves the newer load's
                // counter alone.
                if (generation == loadGeneration && Page > 1) Page--;
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
                progress.setVisibility(View.GONE);
            }
        });

    }

    /**
     * The chosen flat as wing-blockNumber, or empty for no filter. filterbyflat reads it after
     * every page arrives.
     */
    String blockNumber = "";
    LinearLayout linprogress, llsearch;
    ExpandableListView recyclerwait1;
    private MyExpandableListAdapter myExpandableListAdapter;

    /**
     * Shows the wings in deptList as groups, each with exactly one child: a four-column grid of
     * all that wing's blocks. It keeps the list object it is given, so Getblock's in-place updates
     * appear after notifyDataSetChanged.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        private Context context;
        private ArrayList<wing_get_set> teamName;

        public MyExpandableListAdapter(Context Context, ArrayList<wing_get_set> teamName) {
            this.context = Context;
            this.teamName = teamName;

        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // addProduct creates a wing only while adding a block to it, so every group has at
            // least one block and index 0, the only child index used, always exists.
            return teamName.get(groupPosition).getBlocklist().get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            BlockNumber productDetail = (BlockNumber) getChild(groupPosition, childPosition);

            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // convertView is reused when offered, but a new GridAdapter is set every time, so the
            // grid always reflects the wing's current block list.
            if (convertView == null) {
                convertView = infalInflater.inflate(R.layout.view, null);
            }
            final ExpandableHeightGridView firstGridview = (ExpandableHeightGridView) convertView.findViewById(R.id.GridView_toolbar);

            firstGridview.setNumColumns(4);
            firstGridview.setExpanded(true);
            firstGridview.invalidate();
            ArrayList<BlockNumber> blockNumbers = teamName.get(groupPosition).getBlocklist();
            GridAdapter searchableAdapter = new GridAdapter(context, blockNumbers);
            firstGridview.setAdapter(searchableAdapter);

            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            // Always one child per wing: the single grid row holds every block, whatever their
            // number.
            return 1;
        }

        public Object getGroup(int groupPosition) {
            return teamName.get(groupPosition);
        }

        public int getGroupCount() {
            return teamName.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }


        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            wing_get_set group_pos = (wing_get_set) getGroup(groupPosition);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The group view is inflated fresh on every call. The ViewHolder is filled but never
            // stored as a tag, so nothing is reused.
            convertView = inflater.inflate(R.layout.parent_block, null);
            ViewHolder holder = new ViewHolder();
            holder.txtwing = convertView.findViewById(R.id.wing_name);
            holder.txtwing.setText(group_pos.getWingname());
            return convertView;
        }

        private class ViewHolder {
            TextView fname, txtwing;
            CheckBox checked;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupExpanded(int groupPosition) {
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {
        }


        @Override
        public long getCombinedChildId(long groupId, long childId) {
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }


        /**
         * Observers are registered through the base class, so notifyDataSetChanged reaches the
         * ExpandableListView and the list follows deptList as it changes.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Shows one wing's blocks as grid cells. Tapping a cell selects that flat, closes the picker
     * and filters the attendance list.
     */
    public class GridAdapter extends BaseAdapter {

        final class ViewHolder {
            TextView fname;
        }

        private Context mContext;
        private final ArrayList<BlockNumber> detailinfo;

        public GridAdapter(Context c, ArrayList<BlockNumber> places) {
            mContext = c;
            detailinfo = places;
        }

        @Override
        public int getCount() {
            return detailinfo.size();
        }

        @Override
        public Object getItem(int position) {
            return detailinfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {

                convertView = inflater
                        .inflate(R.layout.grid_item, parent, false);
                holder = new ViewHolder();
                holder.fname = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            holder.fname.setText(detailinfo.get(position).getBlockNumber());
            final ViewHolder finalHolder = holder;
            // The listener is reattached on every getView because a reused view may now stand for
            // a different position.
            holder.fname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The highlight is painted on the view only; the BlockNumber's checked flag is
                    // not changed, so a redrawn cell shows its flag's colors again.
                    finalHolder.fname.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    finalHolder.fname.setTextColor(getResources().getColor(R.color.white));

                    // Builds wing-block text. For example, wing A with block 101 gives A-101,
                    // which filterbyflat lowercases to a-101 before comparing.
                    blockNumber = detailinfo.get(position).getWing() + "-" + detailinfo.get(position).getBlockNumber();
                    ed_search_box1.setText(blockNumber);
                    // alert is the picker dialog created by the search box's click handler. It is
                    // dismissed before filtering starts.
                    alert.dismiss();

                    filterbyflat(blockNumber);
                }
            });
            // addProduct passes false for every block, so cells start white with accent-colored
            // text.
            if (detailinfo.get(position).getChecked()) {
                holder.fname.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                holder.fname.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.fname.setBackgroundColor(getResources().getColor(R.color.white));
                holder.fname.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            Log.e("Check", "" + detailinfo.get(position).getChecked());

            return convertView;
        }
    }
}
