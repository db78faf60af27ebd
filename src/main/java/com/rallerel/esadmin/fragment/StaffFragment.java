/*
 * Shows society and flat staff by designation, loading them from the server ten at a time, and
 * lets the admin filter the list by a wing block, look up one staff member by a code typed on a
 * keypad, or edit, call, message or delete an entry. Three radio buttons switch modes. The society
 * and flat modes load designations into a spinner whose selection drives showStaffData, while the
 * code mode shows a keypad that fills six boxes and edtPhoneNo before verifystaff opens the edit
 * screen. Every network call builds its own Retrofit instance and parses the raw JSON body in its
 * callback. Loaded rows go into staffDetails, which CustomAdapter renders directly, and into
 * searchstaffDetail, from which the block filter rebuilds staffDetails. The first non-empty page
 * of a load also fetches the wing and block tree that the flat-search dialog shows through
 * MyExpandableListAdapter and GridAdapter.
 */
package com.rallerel.esadmin.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.Add_Staff_Activity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.activity.WebviewActivity;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.gridview.ExpandableHeightGridView;
import com.rallerel.esadmin.model.BlockNumber;
import com.rallerel.esadmin.model.Id_Name_get_set;
import com.rallerel.esadmin.model.StaffDataModel;
import com.rallerel.esadmin.model.wing_get_set;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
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

public class StaffFragment extends BaseFragment {
    private LinearLayout lstaff, ll1;
    private Activity activity;
    RecyclerView rv_staff_lisy;
    /**
     * Zero-based page index sent with each staff request. It is reset to 0 for a fresh load and
     * raised by one when the list is scrolled to its end, so the second page requested is 1.
     */
    int Page = 0;
    /**
     * Backs the RecyclerView. CustomAdapter holds this same list object as mlist, so clearing or
     * filling it here changes what the adapter shows, and the block filter rewrites it from
     * searchstaffDetail.
     */
    public ArrayList<StaffDataModel> staffDetails = new ArrayList<>();
    /**
     * Unfiltered cache of the staff rows loaded for the current designation. The block filter
     * reads from it and copies matches back into staffDetails, so it must hold every page loaded
     * so far.
     */
    private ArrayList<StaffDataModel> searchstaffDetail = new ArrayList<>();
    private CustomAdapter mAdapter;
    private ImageView btnAdd;
    String uniqueno;
    /**
     * Non-zero enables loading the next page when the list is scrolled to the bottom. onResume
     * sets it to 1, and so does initView when the spinner row is visible; sendReminderToAll only
     * acts while it is 0.
     */
    private int value_visitor = 0;
    private String responsejson = "";
    String designation;
    ProgressBar progress;
    ListView listblock;
    LinearLayout llsearch;
    RadioButton rdsociety, rdflate, rduniqueno;
    /**
     * Designations shown in the spinner, in spinner order, so a spinner position indexes straight
     * into this list to get the designation id.
     */
    private ArrayList<Id_Name_get_set> workList = new ArrayList<>();
    /**
     * Names and ids built from workList by displaywork. The name list is the spinner's data, and
     * both lists are cleared before each designation response is parsed.
     */
    private ArrayList<String> worknamelist = new ArrayList<>();
    private ArrayList<String> workidlist = new ArrayList<>();
    Spinner spinwork;
    LinearLayout lspinwork;
    AppCompatEditText edtsearch;
    ExpandableListView recyclerwait1;
    LinearLayout linprogress;
    private MyExpandableListAdapter myExpandableListAdapter;
    /**
     * Maps a wing name to its wing_get_set so addProduct can find a wing it has already seen; the
     * LinkedHashMap keeps wings in first-seen order.
     */
    private LinkedHashMap<String, wing_get_set> songsList = new LinkedHashMap<>();
    /**
     * Holds the same wing objects as songsList, in first-seen order. The expandable list in the
     * block dialog draws one group per entry.
     */
    private ArrayList<wing_get_set> deptList = new ArrayList<>();

    /**
     * Collects every BlockNumber that addProduct creates.
     */
    private ArrayList<BlockNumber> forSearchwait = new ArrayList<>();
    Button btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    Button btngo;

    /**
     * Six single-character boxes that show the code typed on the keypad, one digit per box.
     */
    EditText edt1, edt2, edt3, edt4, edt5, edt6;
    ImageButton btnclear;
    /**
     * Holds the whole code typed so far; its text becomes uniqueno when the go button is pressed.
     */
    EditText edtPhoneNo;
    /**
     * Current block filter, written as the wing and block joined by a hyphen. An empty string
     * means no filter, so the adapter shows every cached row.
     */
    String blockNumber = "";
    Boolean ispersonal;
    /**
     * Increments each time a fresh page-0 load starts. A response whose captured generation no
     * longer matches is dropped, so a slow reply for an earlier designation cannot add rows to a
     * newer list.
     */
    private int staffLoadGeneration = 0;

    /**
     * The host activity is held in a field, not in arguments, and set again when the view is
     * created. Code that uses `activity` (toasts, startActivity) relies on it.
     */
    public static StaffFragment newInstance(Activity activity) {
        StaffFragment fragment = new StaffFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_staff_list, container, false);
        // Refreshes the stored activity from the one now hosting the fragment, since the adapters,
        // toasts and verifystaff use this field.
        activity = getActivity();
        fragmentManager = getActivity().getSupportFragmentManager();
        showvideo();
        // MainActivity.video is reached through a static field. Its click handler is set again on
        // every view creation so it opens WebviewActivity with this screen's video address in the
        // "link" extra.
        MainActivity.video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                Bundle extras = new Bundle();
                extras.putString("link", "https://www.youtube.com/watch?v=i8XJAHltiz0");
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
        initView(root);
        return root;
    }

    /**
     * Binds the views and installs every listener. If the spinner row is already visible, it then
     * applies the mode of the checked radio button and starts that mode's designation load; staff
     * rows themselves come from onResume or a spinner selection.
     */
    private void initView(View root) {

        btnAdd = root.findViewById(R.id.btnAdd);
        rv_staff_lisy = (RecyclerView) root.findViewById(R.id.rv_staff_lisy);
        progress = (ProgressBar) root.findViewById(R.id.progress);
        llsearch = root.findViewById(R.id.ll_serchbar);
        lstaff = (LinearLayout) root.findViewById(R.id.staff);
        ll1 = (LinearLayout) root.findViewById(R.id.l1);
        rdflate = (RadioButton) root.findViewById(R.id.rb_Flate);
        rdsociety = (RadioButton) root.findViewById(R.id.rb_Society);
        rduniqueno = (RadioButton) root.findViewById(R.id.rb_unique);
        lspinwork = (LinearLayout) root.findViewById(R.id.lspinwork);
        spinwork = (Spinner) root.findViewById(R.id.spinwork);
        edtsearch = root.findViewById(R.id.ed_search);
        btn0 = root.findViewById(R.id.btnZero);
        btn1 = root.findViewById(R.id.btnOne);
        btn2 = root.findViewById(R.id.btnTwo);
        btn3 = root.findViewById(R.id.btnThree);
        btn4 = root.findViewById(R.id.btnFour);
        btn5 = root.findViewById(R.id.btnFive);
        btn6 = root.findViewById(R.id.btnSix);
        btn7 = root.findViewById(R.id.btnSeven);
        btn8 = root.findViewById(R.id.btnEight);
        btn9 = root.findViewById(R.id.btnNine);
        btngo = root.findViewById(R.id.btngo);
        btnclear = root.findViewById(R.id.btnclear);
        edtPhoneNo = root.findViewById(R.id.edtPhoneNumber);
        edt1 = root.findViewById(R.id.edt1);
        edt2 = root.findViewById(R.id.edt2);
        edt3 = root.findViewById(R.id.edt3);
        edt4 = root.findViewById(R.id.edt4);
        edt5 = root.findViewById(R.id.edt5);
        edt6 = root.findViewById(R.id.edt6);
        // All ten digit keys, plus clear and go, share btnListener, which switches on the view id.
        btn0.setOnClickListener(btnListener);
        btn1.setOnClickListener(btnListener);
        btn2.setOnClickListener(btnListener);
        btn3.setOnClickListener(btnListener);
        btn4.setOnClickListener(btnListener);
        btn5.setOnClickListener(btnListener);
        btn6.setOnClickListener(btnListener);
        btn7.setOnClickListener(btnListener);
        btn8.setOnClickListener(btnListener);
        btn9.setOnClickListener(btnListener);
        btnclear.setOnClickListener(btnListener);
        btngo.setOnClickListener(btnListener);

        // Moves focus to the next box as soon as this one holds one character. The watchers on
        // edt2 to edt5 repeat the pattern down the chain.
        edt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (edt1.getText().toString().length() == 1)
                {
                    edt2.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (edt2.getText().toString().length() == 1)
                {
                    edt3.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (edt3.getText().toString().length() == 1)
                {
                    edt4.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (edt4.getText().toString().length() == 1)
                {
                    edt5.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        edt5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (edt5.getText().toString().length() == 1)
                {
                    edt6.requestFocus();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The last box has no next box to focus, so any change to it reveals the go button
        // instead; btnclear hides the button again after emptying this box.
        edt6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                btngo.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Choosing a designation restarts paging at page 0 and reloads the staff for that
        // designation id.
        spinwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {

                // The position matches the workList index because displaywork builds the spinner
                // names from workList in order.
                designation = workList.get(position).getId();
                Log.d("id..", "" + designation);
                // Page must be 0 before showStaffData runs, so that it bumps the load generation
                // and clears the old rows and the filter cache.
                Page = 0;
                staffDetails.clear();
                showStaffData(designation);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing
            }
        });
        // Infinite scroll: when the list stops at its bottom edge, the next page for the current
        // designation is requested and appended.
        rv_staff_lisy.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.e("Value Visitor", "...." + value_visitor);
                if (value_visitor != 0) {
                    // canScrollVertically(1) returns false once no content remains below, that is,
                    // when the last row is fully visible.
                    if (!recyclerView.canScrollVertically(1)) {
                        // Acting only on the idle state ties each request to the end of a scroll
                        // gesture.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            Log.d("-----", "end");
                            // The page counter advances before the call, so showStaffData sends
                            // the next index and skips its page-0 reset, keeping the rows already
                            // shown.
                            Page++;
                            progress.setVisibility(View.VISIBLE);
                            showStaffData(designation);
                        }
                    }
                }
            }
        });
        // Opens Add_Staff_Activity with no extras, unlike the edit paths, which pass an "update"
        // extra.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), Add_Staff_Activity.class);
                startActivity(intent);
            }
        });
        // Society mode shows the designation list area, hides the keypad panel and the flat search
        // bar, and loads the designations marked as society-fixed.
        rdsociety.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Without a network the mode switch only calls checkNetworkConnection, so the
                // views and the button tint stay as they were.
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (rdsociety.isChecked()) {
                        ll1.setVisibility(View.VISIBLE);
                        lstaff.setVisibility(View.GONE);
                        rv_staff_lisy.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        // Rows from the previous mode are dropped before the new designations
                        // arrive.
                        staffDetails.clear();
                        llsearch.setVisibility(View.GONE);
                        getsocietydesignationData();
                        rdsociety.setTextColor(getResources().getColor(R.color.pink));
                        rdsociety.setButtonTintList(ColorStateList.valueOf(getResources()
                                .getColor(R.color.pink)));
                    } else {
                        // This branch runs when the button loses its check, and it greys out the
                        // button's text and tint.
                        rdsociety.setTextColor(getResources().getColor(R.color.textgray));
                        rdsociety.setButtonTintList(ColorStateList.valueOf
                                (getResources().getColor(R.color.textgray)));
                    }
                } else {
                    checkNetworkConnection();
                }
            }
        });
        // Unique-number mode hides the list and shows the keypad panel used to look up one staff
        // member by code. No request is made until go is pressed.
        rduniqueno.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (rduniqueno.isChecked()) {
                        ll1.setVisibility(View.GONE);
                        lstaff.setVisibility(View.VISIBLE);
                        rv_staff_lisy.setVisibility(View.GONE);
                        progress.setVisibility(View.GONE);
                        llsearch.setVisibility(View.GONE);
                        rduniqueno.setTextColor(getResources().getColor(R.color.pink));
                        // setButtonTintList exists only from API 21, hence the version check.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rduniqueno.setButtonTintList(ColorStateList.valueOf(getResources()
                                    .getColor(R.color.pink)));
                        }
                    } else {
                        rduniqueno.setTextColor(getResources().getColor(R.color.textgray));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rduniqueno.setButtonTintList(ColorStateList.valueOf
                                    (getResources().getColor(R.color.textgray)));
                        }
                    }
                } else {
                    checkNetworkConnection();
                }
            }
        });
        // Flat mode works like society mode, but it keeps the block search bar visible and loads
        // the designations that are not society-fixed.
        rdflate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (rdflate.isChecked()) {
                        ll1.setVisibility(View.VISIBLE);
                        lstaff.setVisibility(View.GONE);
                        rv_staff_lisy.setVisibility(View.VISIBLE);
                        progress.setVisibility(View.GONE);
                        llsearch.setVisibility(View.VISIBLE);
                        staffDetails.clear();
                        getflatdesignationData();
                        rdflate.setTextColor(getResources().getColor(R.color.pink));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                        }
                    } else {
                        rdflate.setTextColor(getResources().getColor(R.color.textgray));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            rdflate.setButtonTintList(ColorStateList.valueOf
                                    (getResources().getColor(R.color.textgray)));
                        }
                    }
                } else {
                    checkNetworkConnection();
                }
            }
        });
        // Opens a non-cancelable dialog that lists wings and their blocks. Tapping a block in
        // GridAdapter sets the filter and dismisses the dialog, and CLOSE clears the filter.
        edtsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(getActivity())) {
                    AlertDialog.Builder alertDialog;
                    // The layout is inflated anew on every tap, so recyclerwait1, listblock and
                    // linprogress point at the newest dialog's views.
                    final View dialog_layout = getLayoutInflater().inflate(R.layout
                            .custom_block_list, null);
                    Button btnfilter = (Button) dialog_layout.findViewById(R.id.btnok);
                    // The shared layout also carries an OK button, a text input and a plain list;
                    // only the expandable wing list is used here.
                    btnfilter.setVisibility(View.GONE);
                    recyclerwait1 = (ExpandableListView) dialog_layout.findViewById(R.id.recyclerwait1);
                    final EditText input = (EditText) dialog_layout.findViewById(R.id.edtblock);
                    listblock = (ListView) dialog_layout.findViewById(R.id.listblock);
                    linprogress = (LinearLayout) dialog_layout.findViewById(R.id.linprogress);
                    linprogress.setVisibility(View.GONE);
                    // myExpandableListAdapter is created when a page-0 reply with rows arrives;
                    // until then this field is still null.
                    recyclerwait1.setAdapter(myExpandableListAdapter);
                    recyclerwait1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        // Starts at -1 so the first expansion has no earlier group. After that it
                        // holds the last opened group, which is collapsed so only one wing is open
                        // at a time.
                        int previousItem = -1;

                        @Override
                        public void onGroupExpand(int groupPosition) {
                            if (groupPosition != previousItem)
                                recyclerwait1.collapseGroup(previousItem);
                            previousItem = groupPosition;
                        }
                    });
                    input.setVisibility(View.GONE);
                    listblock.setVisibility(View.GONE);
                    recyclerwait1.setVisibility(View.VISIBLE);
                    // CLOSE resets the search field to its hint text and clears blockNumber, then
                    // reruns the filter with an empty string, which copies every cached row back
                    // into the list.
                    alertDialog = new AlertDialog.Builder(getActivity())
                            .setNegativeButton("CLOSE",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            edtsearch.setText(getResources().getString(R.string.search_by_flat));
                                            blockNumber = "";
                                            mAdapter.filter(blockNumber);
                                        }

                                    });
                    alertDialog.setView(dialog_layout);
                    alertDialog.setTitle(R.string.search_by_flat);
                    // Stored in the shared alert field so GridAdapter's click handler can dismiss
                    // the dialog after a block is picked.
                    alert = alertDialog.create();
                    // Neither outside taps nor the back key close the dialog, so it ends only
                    // through CLOSE or a block tap.
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);
                    if (!alert.isShowing())
                        alert.show();
                } else {
                    checkNetworkConnection();
                }
            }
        });

        // Restores the mode of whichever radio button is already checked when the view is created,
        // but only if the spinner row is visible. It also turns on paging.
        if (lspinwork.getVisibility() == View.VISIBLE) {
            value_visitor = 1;
            if (rdsociety.isChecked()) {
                ll1.setVisibility(View.VISIBLE);
                lstaff.setVisibility(View.GONE);
                rv_staff_lisy.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                rdsociety.setTextColor(getResources().getColor(R.color.pink));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                }
                staffDetails.clear();
                getsocietydesignationData();
            }
            if (rdflate.isChecked()) {
                ll1.setVisibility(View.VISIBLE);
                lstaff.setVisibility(View.GONE);
                rv_staff_lisy.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                rdflate.setTextColor(getResources().getColor(R.color.pink));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                }
                staffDetails.clear();
                getflatdesignationData();
            }
            if (rduniqueno.isChecked()) {
                ll1.setVisibility(View.GONE);
                lstaff.setVisibility(View.VISIBLE);
                rv_staff_lisy.setVisibility(View.GONE);
                progress.setVisibility(View.GONE);
                rduniqueno.setTextColor(getResources().getColor(R.color.pink));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rduniqueno.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                }
            }
        }
    }

    /**
     * Loads the wing and block tree for the flat-search dialog and rebuilds deptList and songsList
     * from it. It is called after the first page of staff is parsed, once the expandable adapter
     * over deptList exists.
     */
    private void Getblock() {
        showProgress();
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        // Every request in this class carries the session token from sessionManager.
        Call<ResponseBody> call = serviceAPI.getwingBlockNumbers(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String JsonResponse = response.body().string();
                    Log.e("TAG", "onResponse: ..." + JsonResponse);
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    // Any status other than "1" is treated as no data, and the lists keep their
                    // previous wings.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        JSONArray response_array = (JSONArray) jsonObject.getJSONArray("response");
                        // Both indexes are emptied before parsing so wings from an earlier load do
                        // not repeat; addProduct refills them together.
                        deptList.clear();
                        songsList.clear();
                        if (response_array.length() > 0) {

                            // Each response item is a wing with a "block" array, and every block
                            // becomes a BlockNumber under that wing.
                            for (int i = 0; i < response_array.length(); i++) {
                                JSONObject user_data = response_array.getJSONObject(i);
                                JSONArray array = (JSONArray) user_data.getJSONArray("block");
                                if (array.length() > 0) {

                                    for (int j = 0; j < array.length(); j++) {
                                        JSONObject user_data1 = array.getJSONObject(j);
                                        // For wing "A" with blocks 101 and 102, two calls add both
                                        // blocks to a single "A" group.
                                        addProduct(user_data.getString("wing"), user_data1.getString("blockID"), user_data1.getString("blockNumber"), false);

                                    }
                                }

                            }
                        } else {
                            Toast.makeText(getActivity(), "No data found", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Toast.makeText(getActivity(), "No data found", Toast.LENGTH_LONG).show();

                        hideprogress();
                    }
                    // Reached on every parsed response, including the no-data branches, so the
                    // dialog adapter is told about deptList either way.
                    myExpandableListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();

                    // After a parse failure deptList keeps whatever was added before the failure.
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
     * Adds one block under its wing, creating the wing the first time its name appears, and
     * returns the wing's index in deptList.
     */
    private int addProduct(String wing, String blockID, String blockNumber, Boolean valueOf
    ) {

        int listPosition;
        // The lookup uses the exact wing string, so "A" and "a" become separate wings.
        wing_get_set songsListItem = songsList.get(wing);
        if (songsListItem == null) {
            songsListItem = new wing_get_set();
            songsListItem.setWingname(wing);
            songsList.put(wing, songsListItem);
            // The new wing goes into both the map and deptList as the same object, so blocks added
            // later appear through both.
            deptList.add(songsListItem);
        }

        // The block list is taken from the wing and appended to; setBlocklist below stores it
        // back.
        ArrayList<BlockNumber> product = songsListItem.getBlocklist();
        listPosition = product.size();
        Log.e("Checkadd", ".." + valueOf);

        BlockNumber blockNumber1 = new BlockNumber();
        blockNumber1.setBlockId(blockID);
        blockNumber1.setWing(wing);
        blockNumber1.setBlockNumber(blockNumber);
        // This flag decides GridAdapter's highlight colours; Getblock passes false.
        blockNumber1.setChecked(valueOf);
        product.add(blockNumber1);


        songsListItem.setBlocklist(product);
        forSearchwait.add(blockNumber1);
        // For the first block of the third distinct wing, this returns 2.
        listPosition = deptList.indexOf(songsListItem);
        return listPosition;


    }

    /**
     * Keypad handler. A digit fills the first empty box of edt1 to edt6 and is appended to
     * edtPhoneNo, clear removes the last filled box and one character of edtPhoneNo, and go
     * submits the code.
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Read once before the switch. The digit cases build on this snapshot, and the clear
            // case falls back to it.
            String mobilenumber = edtPhoneNo.getText().toString();
            int mobilesize = mobilenumber.length();
            String csize = String.valueOf(mobilesize);
            // An exception in any key handler is caught and discarded below, so the key press
            // stops wherever it failed.
            try {


                switch (v.getId()) {

                    // With "12" already in edt1 and edt2, pressing 1 fills edt3 and makes
                    // edtPhoneNo "121". When all six boxes are full, the digit still goes into
                    // edtPhoneNo but no box changes.
                    case R.id.btnOne: {

                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("1");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("1");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("1");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("1");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("1");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("1");
                        }

                        // The empty-string concatenation has no effect; the result is the old text
                        // plus the digit.
                        String mob = mobilenumber + "" + "1";
                        edtPhoneNo.setText(mob);
                        // Keeps the cursor at the end so the clear key deletes from the end.
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    case R.id.btnTwo: {

                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("2");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("2");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("2");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("2");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("2");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("2");
                        }

                        String mob = mobilenumber + "" + "2";
                        edtPhoneNo.setText(mob);
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    case R.id.btnThree: {

                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("3");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("3");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("3");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("3");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("3");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("3");
                        }

                        String mob = mobilenumber + "" + "3";
                        edtPhoneNo.setText(mob);
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    case R.id.btnFour: {
                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("4");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("4");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("4");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("4");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("4");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("4");
                        }

                        String mob = mobilenumber + "" + "4";
                        edtPhoneNo.setText(mob);
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    case R.id.btnFive: {

                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("5");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("5");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("5");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("5");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("5");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("5");
                        }

                        String mob = mobilenumber + "" + "5";
                        edtPhoneNo.setText(mob);
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    case R.id.btnSix: {

                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("6");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("6");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("6");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("6");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("6");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("6");
                        }

                        String mob = mobilenumber + "" + "6";
                        edtPhoneNo.setText(mob);
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    case R.id.btnSeven: {

                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("7");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("7");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("7");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("7");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("7");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("7");
                        }

                        String mob = mobilenumber + "" + "7";
                        edtPhoneNo.setText(mob);
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    case R.id.btnEight: {

                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("8");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("8");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("8");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("8");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("8");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("8");
                        }

                        String mob = mobilenumber + "" + "8";
                        edtPhoneNo.setText(mob);
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    case R.id.btnNine: {

                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("9");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("9");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("9");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("9");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("9");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("9");
                        }

                        String mob = mobilenumber + "" + "9";
                        edtPhoneNo.setText(mob);
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    case R.id.btnZero: {

                        if (edt1.getText().toString().equals("")) {
                            edt1.setText("0");
                        } else if (edt2.getText().toString().equals("")) {
                            edt2.setText("0");
                        } else if (edt3.getText().toString().equals("")) {
                            edt3.setText("0");
                        } else if (edt4.getText().toString().equals("")) {
                            edt4.setText("0");
                        } else if (edt5.getText().toString().equals("")) {
                            edt5.setText("0");
                        } else if (edt6.getText().toString().equals("")) {
                            edt6.setText("0");
                        }

                        String mob = mobilenumber + "" + "0";
                        edtPhoneNo.setText(mob);
                        edtPhoneNo.setSelection(mob.length());
                        break;
                    }
                    // Sends the full text of edtPhoneNo as the code. The button only appears once
                    // edt6 changes.
                    case R.id.btngo: {
                        uniqueno = edtPhoneNo.getText().toString();
                        if (Utils.isNetworkAvailable(getActivity())) {

                            verifystaff();
                        } else {
                            Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_LONG).show();
                        }

                        break;
                    }
                    // Backspace: the last filled box is emptied and focus moves one box to the
                    // left.
                    case R.id.btnclear: {
                        if (edt6.getText().toString().length() > 0) {
                            edt6.setText("");
                            // Hiding go must come after setText, because emptying edt6 fires its
                            // watcher, which makes go visible.
                            btngo.setVisibility(View.INVISIBLE);
                            edt5.requestFocus();
                        } else if (edt5.getText().toString().length() > 0) {
                            edt5.setText("");
                            edt4.requestFocus();
                        } else if (edt4.getText().toString().length() > 0) {
                            edt4.setText("");
                            edt3.requestFocus();
                        } else if (edt3.getText().toString().length() > 0) {
                            edt3.setText("");
                            edt2.requestFocus();
                        } else if (edt2.getText().toString().length() > 0) {
                            edt2.setText("");
                            edt1.requestFocus();
                        } else if (edt1.getText().toString().length() > 0) {
                            edt1.setText("");
                            edt1.requestFocus();
                        }

                        // getSelectionStart returns -1 when the field has no selection, and that
                        // case reaches the last branch.
                        int cursorPos = edtPhoneNo.getSelectionStart();
                        if (cursorPos > 0) {
                            // With "123" and the cursor at 3, the character between 2 and 3 is
                            // deleted, leaving "12" with the cursor at 2.
                            edtPhoneNo.setText(edtPhoneNo.getText().delete(cursorPos - 1, cursorPos));
                            edtPhoneNo.setSelection(cursorPos - 1);
                        } else if (cursorPos == 0) {
                            edtPhoneNo.setSelection(mobilenumber.length());
                        } else {
                            // Drops the last character of the snapshot taken before the switch.
                            edtPhoneNo.setText(mobilenumber.substring(0, mobilenumber.length() - 1));
                        }

                        break;
                    }

                }
            } catch (Exception e) {

            }
        }
    };


    /**
     * Looks up one staff member by the typed code. On a match it opens Add_Staff_Activity in
     * update mode, prefilled from the response; otherwise it shows "Not in staff".
     */
    public void verifystaff() {

        showProgress();
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);

        // uniqueno must be set before this call; the go key sets it.
        Call<ResponseBody> call = serviceAPI.getStaffbyuniqueno(sessionManager.get_Token(), uniqueno);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null) {
                    try {
                        String str_response = response.body().string();
                        Log.d("Response===>", str_response);

                        JSONObject jsonObject = new JSONObject(str_response);
                        // Status "1" means a match, and the staff object sits under "response".
                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            JSONObject response_array = (JSONObject) jsonObject.getJSONObject("response");
                            // The server may send isPersonal as JSON null, which reads here as
                            // "null". In that case the "staff" extra below is read with
                            // optBoolean and passes false.
                            if (!response_array.getString("isPersonal").equalsIgnoreCase("null")) {
                                if (!response_array.getBoolean("isPersonal")) {
                                    response_array.getBoolean("isPersonal");
                                }
                            }

                            Log.d("staffId===", "-===>" + response_array.getString("id"));

                            // Collects each property id into an integer list that is passed as the
                            // "property" extra. A staff member with no mappings gets an empty
                            // list.
                            JSONArray jsonArray = response_array.getJSONArray("staffPropertyMappings");
                            ArrayList<Integer> propertyid = new ArrayList<>();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    int prop = jsonObject1.getInt("propertyId");
                                    propertyid.add(prop);
                                }
                            }

                            // Started through the stored activity field, with extras named for the
                            // edit screen: designation as an int, image, name, contact as mobile,
                            // gender, the personal flag and id.
                            Intent intent = new Intent(activity, Add_Staff_Activity.class);
                            Bundle extras = new Bundle();
                            intent.putExtras(extras);
                            // The "update" extra is "updatestaff" here, not the value "update"
                            // that the list's edit button sends.
                            intent.putExtra("update", "updatestaff");
                            intent.putExtra("designation", response_array.getInt("designationId"));
                            intent.putExtra("img", response_array.getString("image"));
                            intent.putExtra("name", response_array.getString("name"));
                            intent.putExtra("mobile", response_array.getString("contact"));
                            intent.putExtra("gender", response_array.getString("gender"));
                            intent.putExtra("staff", response_array.optBoolean("isPersonal"));
                            intent.putExtra("id", response_array.getString("id"));
                            intent.putIntegerArrayListExtra("property", propertyid);
                            activity.startActivity(intent);
                            hideprogress();

                            // Resets the six boxes and the full code so the keypad is empty when
                            // the user returns.
                            edt1.setText("");
                            edt2.setText("");
                            edt3.setText("");
                            edt4.setText("");
                            edt5.setText("");
                            edt6.setText("");
                            edtPhoneNo.setText("");

                        } else {
                            // A non-"1" status means no staff member has this code.
                            hideprogress();
                            Toast.makeText(getActivity(), "Not in staff", Toast.LENGTH_LONG).show();
                        }
                        hideprogress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideprogress();
                        // A missing key or malformed JSON ends up here and shows a retry toast.
                        Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                    }
                } else {
                    hideprogress();

                }

                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure shows the exception's message.
                Toast.makeText(activity, t.getMessage(), Toast.LENGTH_LONG).show();

                hideprogress();
            }
        });
    }

    /**
     * Fetches all staff designations and keeps only those whose isSocietyFixed is true, then
     * rebuilds the spinner through displaywork.
     */
    private void getsocietydesignationData() {
        hideprogress();
        showProgress();
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = serviceAPI.getstaffDesignation(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String JsonResponse = response.body().string();
                    Log.e("TAG", "onResponse: ..." + JsonResponse);
                    // All three designation lists are cleared before parsing, since displaywork
                    // appends to the name and id lists.
                    workList.clear();
                    worknamelist.clear();
                    workidlist.clear();
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    JSONArray response_array = (JSONArray) jsonObject.getJSONArray("response");
                    if (response_array.length() > 0) {

                        for (int j = 0; j < response_array.length(); j++) {
                            JSONObject user_data = response_array.getJSONObject(j);
                            Id_Name_get_set item = new Id_Name_get_set();
                            // getString turns a JSON boolean into "true" or "false", so this test
                            // works for boolean and string values alike; case is ignored.
                            if (user_data.getString("isSocietyFixed").equalsIgnoreCase("true")) {
                                item.setId(user_data.getString("id"));
                                item.setName(user_data.getString("designation"));
                                workList.add(item);
                            }
                        }
                        // Only a non-empty response rebuilds the spinner; otherwise the old
                        // spinner adapter stays in place.
                        displaywork();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success and after a parse error alike.
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }

    /**
     * Sends the same request as getsocietydesignationData but keeps the designations whose
     * isSocietyFixed is false.
     */
    private void getflatdesignationData() {
        hideprogress();
        showProgress();
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = serviceAPI.getstaffDesignation(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String JsonResponse = response.body().string();
                    Log.e("TAG", "onResponse: ..." + JsonResponse);
                    workList.clear();
                    worknamelist.clear();
                    workidlist.clear();
                    JSONObject jsonObject = new JSONObject(JsonResponse);
                    JSONArray response_array = (JSONArray) jsonObject.getJSONArray("response");
                    if (response_array.length() > 0) {

                        for (int j = 0; j < response_array.length(); j++) {
                            JSONObject user_data = response_array.getJSONObject(j);
                            Id_Name_get_set item = new Id_Name_get_set();
                            // The complementary test: flat designations are those not fixed to the
                            // society.
                            if (user_data.getString("isSocietyFixed").equalsIgnoreCase("false")) {
                                item.setId(user_data.getString("id"));
                                item.setName(user_data.getString("designation"));
                                workList.add(item);
                            }
                        }
                        displaywork();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }


    /**
     * Each resume shows the spinner and the search bar, restarts paging at page 0 for the current
     * designation, and installs a new CustomAdapter over staffDetails.
     */
    @Override
    public void onResume() {
        super.onResume();
        lspinwork.setVisibility(View.VISIBLE);
        llsearch.setVisibility(View.VISIBLE);
        if (Utils.isNetworkAvailable(getActivity())) {
            // Enables bottom-of-list paging in the scroll listener.
            value_visitor = 1;
            staffDetails.clear();
            searchstaffDetail.clear();
            Page = 0;
            // The request is asynchronous, so its reply arrives after the adapter below is set.
            // Inside showStaffData, the page-0 reset checks mAdapter for null before using it.
            showStaffData(designation);
        } else {
            checkNetworkConnection();
        }
        rv_staff_lisy.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        llm.setOrientation(RecyclerView.VERTICAL);
        rv_staff_lisy.setLayoutManager(llm);
        // A fresh adapter on every resume. It wraps the same staffDetails list, so any rows
        // already present stay visible.
        mAdapter = new CustomAdapter(getActivity(), staffDetails);
        rv_staff_lisy.setAdapter(mAdapter);
        // With no item animator, notifyDataSetChanged swaps rows without animating them.
        rv_staff_lisy.setItemAnimator(null);
    }

    /**
     * Overrides BaseFragment's hook and shows the message as a long toast.
     */
    @Override
    public void printMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Clears the list and then, only while paging is off and a network is available, refills it
     * through myAll.
     */
    private void sendReminderToAll() {
        staffDetails.clear();
        if (value_visitor == 0) {
            if (Utils.isNetworkAvailable(getActivity())) {
                myAll();

            } else {

                Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests one page of ten staff for a designation and appends it to staffDetails and
     * searchstaffDetail. Page 0 starts a new load generation and wipes both lists first, and its
     * first non-empty reply also rebuilds the wing tree.
     */
    private void showStaffData(String designation) {

        if (Page == 0) {
            // A new generation makes every reply to an earlier request stale.
            staffLoadGeneration++;
            staffDetails.clear();
            searchstaffDetail.clear();
            // Tells the current adapter the list is now empty; while the first onResume is still
            // running, no adapter exists yet.
            if (mAdapter != null) mAdapter.notifyDataSetChanged();
            hideprogress();
            showProgress();
        }
        // The generation and page are captured per request, because Page and staffLoadGeneration
        // may change before the reply arrives.
        final int requestGeneration = staffLoadGeneration;
        final int requestPage = Page;
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        // The page size is the string "10", and the page index is the current Page.
        Call<ResponseBody> call = serviceAPI.getdesignationStaff(sessionManager.get_Token(), designation, Page, "10");
        Log.e("Designation", "......" + call.request().url());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Example: designation X starts generation 3, then designation Y starts generation
                // 4 before X replies. X's reply sees 3 != 4 and returns without touching the
                // lists.
                if (requestGeneration != staffLoadGeneration) {
                    return;
                }

                // Page-0 replies clear the filter cache again, so only this load's rows end up in
                // it.
                if (requestPage == 0) {
                    searchstaffDetail.clear();
                }

                try {
                    String str_response = response.body().string();
                    Log.e("All Staff==>", "onResponse" + str_response);
                    JSONObject jsonObject = new JSONObject(str_response);
                    JSONObject responseObject = jsonObject.getJSONObject("response");
                    // Staff rows are read from response.staff; a missing key throws into the catch
                    // and shows a retry toast.
                    JSONArray jsonArray = responseObject.getJSONArray("staff");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            StaffDataModel staffDataModel = new StaffDataModel();
                            staffDataModel.setId(jsonObj.getString("id"));
                            staffDataModel.setName(jsonObj.getString("name"));
                            staffDataModel.setDesignation(jsonObj.getString("designation"));
                            staffDataModel.setWorkingStartTime(jsonObj.getString("workingStartTime"));
                            staffDataModel.setWorkingEndTime(jsonObj.getString("workingEndTime"));
                            staffDataModel.setGender(jsonObj.getString("gender"));
                            staffDataModel.setExperience(jsonObj.getString("experience"));
                            staffDataModel.setPreviousWorkedPlace(jsonObj.getString("previousWorkedPlace"));
                            staffDataModel.setImage(jsonObj.getString("image"));
                            staffDataModel.setAddress(jsonObj.getString("address"));
                            staffDataModel.setRate(jsonObj.getString("rate"));
                            staffDataModel.setPanCard(jsonObj.getString("panCard"));
                            staffDataModel.setVoterCard(jsonObj.getString("voterCard"));
                            staffDataModel.setDesignationid(jsonObj.getString("designationId"));
                            staffDataModel.setIspersonal(jsonObj.getBoolean("isPersonal"));
                            staffDataModel.setAdharCard(jsonObj.getString("adharCard"));
                            // The block number is stored as the property name, which both the
                            // block filter and the row's flat label read.
                            staffDataModel.setPropertyName(jsonObj.getString("blockNo"));
                            staffDataModel.setUniqueNo(jsonObj.getString("uniqueNo"));
                            JSONArray jsonArray1 = jsonObj.getJSONArray("staffPropertyMappings");
                            // Property ids are joined with commas in server order, so mappings
                            // with ids 4 and 7 give "4,7". The staff id is overwritten for each
                            // mapping, so the last mapping's value stays.
                            for (int j = 0; j < jsonArray1.length(); j++) {
                                JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                                staffDataModel.setPropertyIds((j == 0 ? "" : staffDataModel.getPropertyIds() + ",") + jsonObject1.getString("propertyId"));
                                staffDataModel.setStaffID(jsonObject1.getString("staffId"));
                            }
                            Log.d("Name==>", jsonObj.getString("name") + "=======>" + jsonObj.getString("image"));
                            // A JSON null contact reads as the string "null"; that or an empty
                            // contact gives an empty mobile.
                            if (jsonObj.getString("contact").equalsIgnoreCase("null") || jsonObj.getString("contact").equalsIgnoreCase("")) {
                                staffDataModel.setMember(false);
                                staffDataModel.setMyorAll(false);
                                staffDataModel.setMobile("");

                            } else {
                                staffDataModel.setMember(false);
                                staffDataModel.setMyorAll(false);
                                // getLong turns the number into digits without a decimal point, so
                                // 12345 becomes "12345".
                                staffDataModel.setMobile(String.valueOf(jsonObj.getLong("contact")));

                            }
                            staffDataModel.setEmail(jsonObj.getString("email"));
                            staffDetails.add(staffDataModel);

                        }

                        // Only the first page rebuilds the expandable adapter over deptList and
                        // reloads the wings; later pages reuse them.
                        if (requestPage == 0) {
                            hideprogress();
                            myExpandableListAdapter = new MyExpandableListAdapter(getActivity(), deptList);
                            Getblock();
                        }

                        hideprogress();
                        progress.setVisibility(View.GONE);
                        // The filter cache receives this page's staff, so a block filter
                        // applied later runs over the loaded pages.
                        searchstaffDetail.addAll(staffDetails.subList(staffDetails.size() - jsonArray.length(), staffDetails.size()));

                    } else {
                        // An empty page, including one past the end while scrolling, shows a toast
                        // and adds nothing.
                        Toast.makeText(getActivity(), "No Data for this Designation", Toast.LENGTH_LONG).show();
                        hideprogress();
                        progress.setVisibility(View.GONE);
                    }
                    Log.i("TAG", "onResponse:=======> " + searchstaffDetail.size() + "--" + staffDetails.size());
                    // The block filter runs here on each parsed reply. With blockNumber empty it
                    // copies every cached row back; otherwise it keeps only rows matching the
                    // chosen block, so new pages respect an active filter.
                    if (!edtsearch.getText().toString().equals(R.string.search_by_flat))
                        mAdapter.filter(blockNumber);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key ends parsing and shows a retry toast.
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                    hideprogress();
                }

                hideprogress();
                progress.setVisibility(View.GONE);

                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                // A network failure shows a retry toast and hides both progress indicators.
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
                progress.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Appends each workList entry's name and id, then sets a fresh spinner adapter over the names.
     * Callers clear both lists first so entries do not double.
     */
    public void displaywork() {

        Log.e("WORKLIST", "...." + workList.size());
        for (Id_Name_get_set ld : workList) {
            String workname = ld.getName();
            String workId = ld.getId();
            workidlist.add(workId);
            worknamelist.add(workname);
        }

        // The spinner shows worknamelist, and its positions line up with workList, which
        // onItemSelected relies on.
        ArrayAdapter adapter = new ArrayAdapter(getActivity(), android.R.layout.simple_spinner_item, worknamelist);

// Set layout to use when the list of choices appear
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// Set Adapter to Spinner
        spinwork.setAdapter(adapter);
    }

    /**
     * Loads the staff listing from getMyStaff in one unpaged request, reverses the order the
     * server sent, and mirrors the result into searchstaffDetail.
     */
    private void myAll() {
        staffDetails.clear();
        searchstaffDetail.clear();
        hideprogress();
        showProgress();

        // No custom client is set here, so Retrofit's default OkHttp timeouts apply instead of the
        // 120-second ones used elsewhere.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .build();
        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = serviceAPI.getMyStaff(sessionManager.get_Token());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Cleared again when the reply arrives, before the new rows are added.
                staffDetails.clear();
                try {
                    String str_response = response.body().string();
                    Log.e("result", "onResponsemyall" + str_response);
                    JSONObject jsonObject = new JSONObject(str_response);
                    JSONArray jsonArray = jsonObject.getJSONArray("response");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObj = jsonArray.getJSONObject(i);
                            StaffDataModel staffDataModel = new StaffDataModel();
                            staffDataModel.setId(jsonObj.getString("id"));
                            staffDataModel.setName(jsonObj.getString("name"));
                            staffDataModel.setDesignation(jsonObj.getString("designation"));
                            staffDataModel.setExperience(jsonObj.getString("experience"));
                            staffDataModel.setRate(jsonObj.getString("rate"));
                            staffDataModel.setImage(jsonObj.getString("image"));
                            // Rows from this listing get MyorAll true, while showStaffData sets it
                            // to false.
                            staffDataModel.setMyorAll(true);
                            staffDataModel.setMember(false);
                            // A "null" contact becomes an empty mobile; any other value is read as
                            // a long.
                            staffDataModel.setMobile(jsonObj.getString("contact").equalsIgnoreCase("null") ? ""
                                    : String.valueOf(jsonObj.getLong("contact")));
                            staffDataModel.setDesignationid(jsonObj.getString("designationId"));
                            staffDataModel.setIspersonal(jsonObj.getBoolean("isPersonal"));
                            staffDataModel.setAdharCard(jsonObj.getString("adharCard"));
                            staffDetails.add(staffDataModel);
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    // Reverses the order the server sent, so its last row shows first.
                    Collections.reverse(staffDetails);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                }
                // Runs even after a parse error, so the filter cache matches whatever staffDetails
                // holds.
                searchstaffDetail.addAll(staffDetails);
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
     * RecyclerView adapter for staff rows. It renders mlist directly, and filter rebuilds that
     * list from the fragment's searchstaffDetail.
     */
    public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.MyViewHolder> {
        /**
         * The fragment passes staffDetails here, so this is the same list object.
         */
        ArrayList<StaffDataModel> mlist;
        private List<StaffDataModel> BlockList = new ArrayList<>();
        Activity activity;
        public MarshMallowHelper mPermissionUtils;
        private String photo, attachment, fileName, designation;
        private Uri mImageCaptureUri;
        private String fileName_staff = "", attachment_staff;
        File st_file, st_filea;
        /**
         * The user type is read from the session when the adapter is built; only "0" lets the
         * delete confirmation call the server.
         */
        String type = sessionManager.get_usertype();

        public class MyViewHolder extends RecyclerView.ViewHolder {
            CardView card_view;
            LinearLayout ll_flatno;
            TextView txt_flatno;
            TextView txt_name;
            TextView txt_designation;
            TextView txt_uniqueNo;
            LinearLayout iv_edit;
            LinearLayout iv_call;
            LinearLayout ivdelete;
            LinearLayout ll_edit, ll_detail;
            private CircleImageView iv_image;

            public MyViewHolder(View view) {
                super(view);
                card_view = view.findViewById(R.id.card_view);
                ll_flatno = view.findViewById(R.id.ll_flatno);
                txt_flatno = view.findViewById(R.id.txt_flatno);
                txt_name = view.findViewById(R.id.txt_name);
                txt_designation = view.findViewById(R.id.txt_designation);
                iv_image = view.findViewById(R.id.iv_image);
                iv_edit = view.findViewById(R.id.iv_edit);
                iv_call = view.findViewById(R.id.iv_call);
                ivdelete = view.findViewById(R.id.iv_del);
                ll_detail = view.findViewById(R.id.ll_detail);
                ll_edit = view.findViewById(R.id.ll_edit);
                txt_uniqueNo = view.findViewById(R.id.txt_uniqueNo);
            }
        }

        public CustomAdapter(Activity activity, ArrayList<StaffDataModel> mlist) {
            this.mlist = mlist;
            this.activity = activity;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A new MarshMallowHelper is made for each view holder created.
            mPermissionUtils = new MarshMallowHelper();
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.custom_staff_list, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * Binds one staff row and wires its detail, edit, delete and call actions to the item at
         * pos.
         */
        @Override
        public void onBindViewHolder(MyViewHolder holder, @SuppressLint("RecyclerView") final int pos) {
            holder.ll_flatno.setVisibility(View.VISIBLE);
            holder.ll_edit.setVisibility(View.VISIBLE);
            holder.iv_edit.setVisibility(View.VISIBLE);
            holder.ivdelete.setVisibility(View.VISIBLE);
            // Picasso loads the staff image with a placeholder; a null image shows the placeholder
            // drawable directly.
            if (mlist.get(pos).getImage() != null) {
                Picasso.get().load(mlist.get(pos).getImage()).placeholder(R.drawable.blankprofile).into(holder.iv_image);
            } else {
                holder.iv_image.setImageDrawable(activity.getResources().getDrawable(R.drawable.blankprofile));
            }

            mlist.get(pos).getRate();
            // The unique number is formatted into an HTML string resource and rendered with
            // Html.fromHtml.
            if (mlist.get(pos).getUniqueNo() != null) {
                holder.txt_uniqueNo.setText(Html.fromHtml(activity.getResources()
                        .getString(R.string.txt_uniqueNo, mlist.get(pos).getUniqueNo())));
            }
            // The string "null" is checked too, because a JSON null was read with getString. Such
            // rows, and empty ones, are labelled as society staff.
            if (mlist.get(pos).getPropertyName() != null && !mlist.get(pos).getPropertyName().equals("") && !mlist.get(pos).getPropertyName().equals("null")) {
                holder.txt_flatno.setText(" - " + mlist.get(pos).getPropertyName());
            } else {
                holder.txt_flatno.setText("- Society Staff");
            }
            // The flat label shows only for personal staff.
            if (mlist.get(pos).getIspersonal()) {
                holder.ll_flatno.setVisibility(View.VISIBLE);
            } else {
                holder.ll_flatno.setVisibility(View.GONE);
            }
            holder.txt_name.setText(mlist.get(pos).getName());
            holder.txt_designation.setText(" - " + mlist.get(pos).getDesignation());
            // Tapping the row details opens the full-screen dialog with the image, name, mobile
            // and email.
            holder.ll_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showMoreDetailsAlertDialog(mlist.get(pos).getImage(), mlist.get(pos).getName(),
                            mlist.get(pos).getMobile(),
                            mlist.get(pos).getEmail());
                }
            });
            // Edit path: the whole StaffDataModel travels as a Serializable under "staffList1",
            // with "update" set to "update" and the row position passed as "pos".
            holder.iv_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showProgress();
                    Intent intent1 = new Intent(activity, Add_Staff_Activity.class);
                    StaffDataModel modelList = (mlist.get(pos));
                    Bundle extras = new Bundle();
                    extras.putSerializable("staffList1", modelList);
                    intent1.putExtras(extras);
                    intent1.putExtra("update", "update");
                    intent1.putExtra("pos", pos);
                    activity.startActivity(intent1);
                }
            });
            // Delete asks for confirmation first; only YES with user type "0" sends the request.
            holder.ivdelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setMessage("Are you sure for delete this staff member ? ")
                            .setCancelable(false)
                            .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // For any other user type, YES just closes the dialog.
                                    if (type.equals("0")) {
                                        DeleteStaffbyadmin(mlist.get(pos).getId());
                                    }
                                }
                            })
                            .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();

                                }
                            });

                    android.app.AlertDialog alert = builder.create();
                    alert.show();


                }
            });

            // ACTION_DIAL only opens the dialer with the number filled in, which needs no call
            // permission.
            holder.iv_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // open the dialer with the staff member's number
                    Intent i = new Intent(Intent.ACTION_DIAL);
                    // An empty mobile gives a bare "tel:" address.
                    i.setData(Uri.parse("tel:" + mlist.get(pos).getMobile()));
                    startActivity(i);
                    Log.e("telephone", "....." + mlist.get(pos).getMobile());
                }
            });

            // Marks the holder as not recyclable, so RecyclerView will not reuse this row's views
            // for another position.
            holder.setIsRecyclable(false);
        }

        /**
         * Full-screen transparent dialog showing one staff member's image, name, mobile and email,
         * with call and SMS buttons; the description parameter carries the email.
         */
        private void showMoreDetailsAlertDialog(String thumbnailUrl, final String title,
                                                final String mobileno, final String description) {
            final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The dialog is not cancelable, so only dialogButtonCancel closes it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.more_details_dialog);
            dialog.show();
            CircleImageView iv_image = (CircleImageView) dialog.findViewById(R.id.profile);
            TextView txt_name = (TextView) dialog.findViewById(R.id.txt_Name);
            TextView txt_flat = (TextView) dialog.findViewById(R.id.txt_flat);
            TextView txt_mobile = (TextView) dialog.findViewById(R.id.txt_mobile);
            TextView txt_email = (TextView) dialog.findViewById(R.id.txt_email);
            ImageView btncall = (ImageView) dialog.findViewById(R.id.btncall);
            ImageView btnemail = (ImageView) dialog.findViewById(R.id.btnemail);
            ImageView btnmsg = (ImageView) dialog.findViewById(R.id.btnmsg);
            ImageView dialogButtonreminder = (ImageView) dialog.findViewById(R.id.dialogButtonreminder);
            Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogButtonCancel);
            ImageView dialogButtonPay = (ImageView) dialog.findViewById(R.id.dialogButtonPay);
            LinearLayout lmaintenance_btn = (LinearLayout) dialog.findViewById(R.id.lmaintenance_btn);
            LinearLayout lotherbtn = (LinearLayout) dialog.findViewById(R.id.lotherbtn);
            iv_image.setVisibility(View.VISIBLE);
            // The maintenance buttons, the flat line and the email button are hidden; call and SMS
            // remain.
            lmaintenance_btn.setVisibility(View.GONE);
            lotherbtn.setVisibility(View.VISIBLE);
            txt_email.setVisibility(View.VISIBLE);
            txt_mobile.setVisibility(View.VISIBLE);
            txt_flat.setVisibility(View.GONE);
            txt_name.setVisibility(View.VISIBLE);
            btnemail.setVisibility(View.GONE);
            if (thumbnailUrl != null) {
                Picasso.get().load(thumbnailUrl).placeholder(R.drawable.blankprofile).into(iv_image);
            } else
                iv_image.setImageDrawable(activity.getResources().getDrawable(R.drawable.blankprofile));
            txt_name.setText(title);
            // An empty mobile shows as "Mobile - " with nothing after it.
            txt_mobile.setText("Mobile - " + mobileno);
            txt_email.setText("Email - " + description);
            btncall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + mobileno));
                    activity.startActivity(intent);

                }
            });
            // The sms: address opens a messaging app addressed to the number.
            btnmsg.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("sms:" + mobileno));
                    activity.startActivity(intent);

                }
            });
            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        @Override
        public int getItemCount() {
            Log.i("TAG", "getItemCount:==> " + mlist.size());
            // Returns the size of mlist, or 0 when mlist is null.
            return mlist != null ? mlist.size() : 0;
        }

        /**
         * Rebuilds mlist, which is staffDetails, from searchstaffDetail. Empty text copies every
         * cached row; otherwise only rows whose property name contains the text, ignoring case,
         * are kept.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            // Because the list is cleared first, searchstaffDetail must hold every loaded row;
            // anything that was only in mlist is lost here.
            mlist.clear();
            Log.e("size", "......" + searchstaffDetail.size());
            if (charText.length() == 0) {
                mlist.addAll(searchstaffDetail);
            } else {
                for (StaffDataModel wp : searchstaffDetail) {

                    Log.e("property", "......" + wp.getPropertyName());
                    // Example: "A-101" becomes "a-101" and matches the property names "A-101" and
                    // "A-1011", since this is a substring test.
                    if (wp.getPropertyName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        mlist.add(wp);
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Backs the block-picker dialog. It has one group per wing in teamName, which is deptList, and
     * one child per group that shows all of that wing's blocks as a grid.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {
        private ArrayList<wing_get_set> teamName;
        private Context context;

        public MyExpandableListAdapter(Context context,
                                       ArrayList<wing_get_set> teamName) {
            this.context = context;
            this.teamName = teamName;
        }

        @Override
        public int getGroupCount() {
            return teamName.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each wing has exactly one child row, and getChildView fills it with every block of
            // the wing.
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return teamName.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // With one child per group, childPosition is 0, so this returns the wing's first
            // block.
            return teamName.get(groupPosition).getBlocklist().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            wing_get_set headerTitle = (wing_get_set) getGroup(groupPosition);
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new group view is inflated on each call; convertView is not reused.
            convertView = infalInflater.inflate(R.layout.parent_block, null);
            ViewHolder holder = new ViewHolder();
            holder.txtwing = convertView.findViewById(R.id.wing_name);
            holder.txtwing.setText(headerTitle.getWingname());
            return convertView;
        }

        private class ViewHolder {
            TextView fname, txtwing;
            CheckBox checked;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            final BlockNumber category = (BlockNumber) getChild(groupPosition, childPosition);
            final LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if (convertView == null) {
                // The child layout is reused when one is offered, but the grid adapter is replaced
                // on every call.
                convertView = infalInflater.inflate(R.layout.view, null);
            }

            ExpandableHeightGridView gvEntityDetailImages = (ExpandableHeightGridView) convertView.findViewById(R.id.GridView_toolbar);
            // Four blocks per grid row.
            gvEntityDetailImages.setNumColumns(4);
            gvEntityDetailImages.setExpanded(true);
            gvEntityDetailImages.invalidate();
            // Each call binds a fresh GridAdapter over this wing's block list.
            gvEntityDetailImages.setAdapter(new GridAdapter(context, teamName.get(groupPosition).getBlocklist()));

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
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
        public boolean isEmpty() {
            return false;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }
    }

    /**
     * Grid of block numbers for one wing. Tapping a block sets the fragment's block filter, writes
     * it into the search field, dismisses the dialog and filters the staff list.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;
        private final ArrayList<BlockNumber> detailinfo;

        public GridAdapter(Context c, ArrayList<BlockNumber> fruits) {
            mContext = c;
            detailinfo = fruits;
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            final ViewHolder holder;
            // Standard view holder: the label is found once per inflated view and kept in the
            // view's tag.
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = infalInflater.inflate(R.layout.grid_item, parent, false);
                holder = new ViewHolder();
                holder.fname = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.fname.setText(detailinfo.get(position).getBlockNumber());
            // The listener is set on every bind and captures this position, so a reused view acts
            // for the block it now shows.
            holder.fname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.fname.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                    holder.fname.setTextColor(getResources().getColor(R.color.white));
                    // Wing "A" and block "101" give the filter "A-101", which is matched against
                    // staff property names.
                    blockNumber = detailinfo.get(position).getWing() + "-" + detailinfo.get(position).getBlockNumber();
                    edtsearch.setText(blockNumber);
                    // alert holds the dialog opened by the search field, which contains this grid,
                    // so it is set by the time a block is tapped.
                    alert.dismiss();
                    // Filtering after dismissing rebuilds staffDetails from the cache for the
                    // chosen block.
                    mAdapter.filter(blockNumber);
                }
            });
            // Checked blocks draw an accent background with white text; unchecked ones use the
            // reverse.
            if (detailinfo.get(position).getChecked()) {
                holder.fname
                        .setBackgroundColor(getResources().getColor(R.color.colorAccent));
                holder.fname.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.fname
                        .setBackgroundColor(getResources().getColor(R.color.white));
                holder.fname.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            Log.e("Check", "" + detailinfo.get(position).getChecked());


            return convertView;
        }

        final class ViewHolder {
            TextView fname;
        }
    }

    /**
     * Deletes a staff member by id. When the server answers with exactly "Deleted successfully.",
     * it reloads the current designation from page 0.
     */
    public void DeleteStaffbyadmin(String id) {
        showProgress();

        final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://server.example/")
                .build();
        final ServiceAPI api = retrofit.create(ServiceAPI.class);

        Log.d("Staff Id.....", "" + id);
        // The token and the staff id go to the delete endpoint.
        Call<ResponseBody> call = api.DeleteStaffbyadmin(sessionManager.get_Token(), id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                String resultt = "";
                try {
                    resultt = response.body().string();

                    Log.d("Result======>", resultt);


                    JSONObject resultobj = new JSONObject(resultt);
                    // Success is judged by comparing the message text exactly; any other message
                    // only hides progress.
                    if (resultobj.getString("message").equals("Deleted successfully.")) {
                        Toast.makeText(getActivity(), resultobj.getString("message"), Toast.LENGTH_LONG).show();
                        if (Utils.isNetworkAvailable(getActivity())) {
                            // Resetting to page 0 makes showStaffData start a new generation and
                            // replace the list.
                            Page = 0;
                            showStaffData(designation);
                        } else {

                            Toast.makeText(getActivity(), "Please check internet connection", Toast.LENGTH_LONG).show();
                        }
                        hideprogress();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideprogress();

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure only hides progress and leaves the list unchanged.
                Log.e("", "onFailure: ");
                hideprogress();
            }
        });

    }

}
