/*
 * Shows a form for a maintenance charge, fills its pick lists from string resources and from the
 * backend, lets the user tick the blocks the charge applies to, and posts the whole form as one
 * JSON body. onCreateView loads four resource arrays, then setcgstData runs a chain (setIgstData,
 * setdurationData, settypeData) that turns each array into a list whose ids equal positions and
 * ends by requesting the note list. Choosing an applicable type starts one of four block requests;
 * each parses wings, floors and blocks into blocklist, which StructureAdapter shows and edits in
 * place and AddMaintenance later reads for the ticked ids. When the session key is "update", the
 * form is filled from the fragment arguments and the save button is hidden, so the POST in
 * addVisitor runs only under other keys.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.esadmin.DateMonthYearPicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.Block;
import com.rallerel.esadmin.model.Floor;
import com.rallerel.esadmin.model.GST_get_set;
import com.rallerel.esadmin.model.Sms_get_Set;
import com.rallerel.esadmin.model.Wing;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import java.util.ArrayList;
import java.util.Date;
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
 * Relies on BaseFragment for sessionManager, showProgress, hideprogress and closekeyboard. Every
 * Retrofit callback here hides progress, and several paths call hideprogress more than once in a
 * row, so repeated calls with nothing showing are normal here.
 */
public class AddMaintenanceFragment extends BaseFragment {

    Spinner spincgst, spinigst, spindurationtype, spinnote, spintype, spinsms;
    Button btnsave, btncancel;
    /**
     * Boxed Double filled by Double.parseDouble in AddMaintenance, so "1500.50" becomes 1500.5 and
     * is sent as the amount.
     */
    Double amount;
    /**
     * cgstt and igst hold the id of the picked entry in GstList and IGstList, which is its
     * position, not the rate text; 0 means the first entry and fails the GST checks on save. sgst
     * is parsed from edtsgst only while the GST box is ticked.
     */
    double cgstt, igst, sgst;
    /**
     * Set only by the checkbox listeners below. The update prefill uses setChecked, which runs no
     * OnClickListener, so these stay false there; AddMaintenance reads them when building the
     * JSON.
     */
    boolean issmssend, isareacheck, isdiscountavail, ispenaltyprmonth, ispenaltyprday, ispenaltycharge, isinterest;
    /**
     * smsid and noteid come from the SMS and note pick lists, with 0 meaning none picked;
     * durationtype is the duration spinner position; the amount ints are filled by
     * Integer.parseInt on save.
     */
    int smsid, discountamt, penaltyamt, interestamt, count, type, durationtype, noteid;
    /**
     * Text copies taken inside AddMaintenance. The date strings here are read from the visible
     * fields, while the dates put into the JSON come from the startdatee group of fields further
     * down.
     */
    String startdate, duedate, note, discountdate, penaltydate, interestdate, sgsti, name, smsbody;
    Date duedate1, startdate1, penaltydate1, discountdate1, interestdate1;
    EditText edtname, edtamount, edttype, edtsgst, edtcgst, edtigst, edtduedate, edtstartdate, edtdiscountamt, edtcount, edtpenaltyamt, edtinterestamt, edtnote,
            edtdiscountdate, edtpenaltydate, edtinterestdate, edtsms;
    private Activity activity;

    /**
     * Static, so all instances share them; each onCreateView reloads them from resources before
     * setcgstData reads them.
     */
    private static String[] cgst, igstt, duration, applicable;
    /**
     * Each GST_get_set pairs one cgst_amt string with its index as id, so a spinner position maps
     * straight to an element and its id.
     */
    private ArrayList<GST_get_set> GstList = new ArrayList<>();
    private ArrayList<String> gstnamelist = new ArrayList<>();
    private ArrayList<String> gstidlist = new ArrayList<>();
    /**
     * Same shape as GstList, built from the Igst_amt array by setIgstData.
     */
    private ArrayList<GST_get_set> IGstList = new ArrayList<>();
    private ArrayList<String> igstnamelist = new ArrayList<>();
    private ArrayList<String> igstidlist = new ArrayList<>();
    /**
     * Built from pending_spinner_item with ids equal to positions; the id picked here decides
     * which block request runs.
     */
    private ArrayList<GST_get_set> ApplicableList = new ArrayList<>();
    private ArrayList<String> applicablenamelist = new ArrayList<>();
    private ArrayList<String> applicableidlist = new ArrayList<>();
    /**
     * Built from duration_type with ids equal to positions; the picked id is sent as durationType.
     */
    private ArrayList<GST_get_set> durationList = new ArrayList<>();
    private ArrayList<String> durationnamelist = new ArrayList<>();
    private ArrayList<String> durationidlist = new ArrayList<>();
    /**
     * Filled by getSmsData; displaysms builds smsnamelist and smsidlist from it index for index.
     */
    private ArrayList<Sms_get_Set> smsList = new ArrayList<>();
    private ArrayList<String> smsnamelist = new ArrayList<>();
    private ArrayList<String> smsidlist = new ArrayList<>();
    /**
     * Filled by getnoteData. notenamelist and noteidlist carry an extra leading "Pick a Note"
     * entry, so their positions run one ahead of noteList.
     */
    private ArrayList<Sms_get_Set> noteList = new ArrayList<>();
    private ArrayList<String> notenamelist = new ArrayList<>();
    private ArrayList<String> noteidlist = new ArrayList<>();

    /**
     * Blocks of the current applicable type. StructureAdapter holds this same list, so a ticked
     * checkbox changes the Block that AddMaintenance reads. Each block request clears it before
     * loading.
     */
    ArrayList<Block> blocklist = new ArrayList<>();
    /**
     * Ids of ticked blocks, rebuilt per save: the save button clears it and AddMaintenance
     * appends, so repeated saves do not pile up ids.
     */
    private ArrayList<Integer> propertyidlist = new ArrayList<>();
    ArrayList<Floor> floorlist = new ArrayList<>();
    /**
     * Block ids saved earlier, taken from the selblocks argument in update mode; the block
     * requests tick a Block when its id appears here.
     */
    ArrayList<Integer> list = new ArrayList<>();
    ArrayList<Wing> winglist = new ArrayList<>();
    /**
     * 0 means none; 1 and 4 run getDataAll, 2 runs getDataOwner, 3 runs getDataTenant and 5 runs
     * getDataDeactive.
     */
    int applicabletype;
    private int OwnerId, PropertyID, MaintananceId;
    private ExpandableListView expandableListView;
    private GridView gridView_Pending;
    /**
     * The block request last started. Starting another cancels it, so a late reply for an earlier
     * type cannot add blocks to the freshly cleared blocklist.
     */
    private Call<ResponseBody> blockCall;

    CheckBox areacheck, checksms, discountcheck, penaltycheck, interestcheck, checkpmonth, checkpday, gstcheck;
    LinearLayout gstselection, smsselection, ldiscount, lpenalty, linterest;
    StructureAdapter structureAdapter;
    /**
     * Dates as returned by DateMonthYearPicker.getLeaveDate. These, not the displayed text, go
     * into the JSON, and they stay empty until a date is picked in this view.
     */
    String startdatee = "";
    String duedatee = "";
    String discountdatee = "";
    String penaltydatee = "";
    String interestdatee = "";

    /**
     * Public no-argument constructor, needed so the framework can re-create the fragment; an
     * instance made this way has no activity set.
     */
    public AddMaintenanceFragment() {
    }

    /**
     * Keeps the given activity in the private field; the constructor leaves it unset.
     */
    public static AddMaintenanceFragment newInstance(Activity instance) {
        AddMaintenanceFragment addMaintenanceFragment = new AddMaintenanceFragment();
        addMaintenanceFragment.activity = instance;
        return addMaintenanceFragment;
    }

    /**
     * Order matters: the string arrays load before setcgstData builds lists from them, views are
     * looked up before the update prefill writes to them, and the listeners that index those lists
     * by position are attached afterwards.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_addmaintenance, container, false);

        cgst = getActivity().getResources().getStringArray(R.array.cgst_amt);
        igstt = getActivity().getResources().getStringArray(R.array.Igst_amt);
        duration = getActivity().getResources().getStringArray(R.array.duration_type);
        applicable = getActivity().getResources().getStringArray(R.array.pending_spinner_item);
        gridView_Pending = view.findViewById(R.id.gridView_Pending);

        // Builds GstList, IGstList, durationList and ApplicableList in that order and starts the
        // note request.
        setcgstData();
        Log.d("Size...", "Size..." + GstList.size());

        areacheck = view.findViewById(R.id.areacheck);
        edtcgst = view.findViewById(R.id.edt_cgst_amount);
        edtsgst = view.findViewById(R.id.edt_sgst_amount);
        edtigst = view.findViewById(R.id.edt_igst_amount);
        edtname = view.findViewById(R.id.edtName);
        edtamount = view.findViewById(R.id.edtamount);
        edtsms = view.findViewById(R.id.edtMsg);
        edtdiscountamt = view.findViewById(R.id.edt_discount_amount);
        edtpenaltyamt = view.findViewById(R.id.edt_penalty_amount);
        edtinterestamt = view.findViewById(R.id.edt_interest_rate);
        edtnote = view.findViewById(R.id.edtnote);
        edttype = view.findViewById(R.id.edt_maintenancetype);
        edtcount = view.findViewById(R.id.edt_count);
        checkpday = view.findViewById(R.id.check_pday);
        checkpmonth = view.findViewById(R.id.checkPmonth);
        spinsms = view.findViewById(R.id.spinsmstype);
        spinnote = view.findViewById(R.id.spinnotetype);
        spintype = view.findViewById(R.id.spintype);
        spindurationtype = view.findViewById(R.id.spinDurationtype);
        spincgst = view.findViewById(R.id.spincgsttype);
        spinigst = view.findViewById(R.id.spinigsttype);
        edtstartdate = view.findViewById(R.id.edt_start_date);
        edtduedate = view.findViewById(R.id.edt_due_date);
        gstselection = view.findViewById(R.id.gst_selection);
        gstcheck = view.findViewById(R.id.gstcheck);
        smsselection = view.findViewById(R.id.sms);
        checksms = view.findViewById(R.id.smscheck);
        edtinterestdate = view.findViewById(R.id.edt_interest_date);
        edtpenaltydate = view.findViewById(R.id.edt_penalty_date);
        discountcheck = view.findViewById(R.id.discountcheck);
        ldiscount = view.findViewById(R.id.ldiscount);
        penaltycheck = view.findViewById(R.id.penaltycheck);
        lpenalty = view.findViewById(R.id.lPenalty);
        interestcheck = view.findViewById(R.id.interestcheck);
        linterest = view.findViewById(R.id.linterest);
        edtdiscountdate = view.findViewById(R.id.edt_discount_date);
        btnsave = view.findViewById(R.id.btnmsave);

        // Prefills from the arguments. Each optional section (discount, penalty, interest, SMS)
        // gets its values only when its box was saved as ticked; otherwise the section is hidden.
        if (sessionManager.get_Key().equals("update")) {

            edtname.setText(getArguments().getString("name"));
            edtamount.setText(String.valueOf(getArguments().getInt("amount")));
            edtstartdate.setText(getArguments().getString("startDate"));
            edtduedate.setText(getArguments().getString("endDate"));
            // Saved block ids; the block requests compare each parsed block id against this list.
            list = getArguments().getIntegerArrayList("selblocks");
            // setChecked runs no OnClickListener, so isdiscountavail and the other flags stay
            // false here; they are read only on save, and the save button is hidden at the end of
            // this branch.
            discountcheck.setChecked(getArguments().getBoolean("isDiscountAvailable"));
            if (discountcheck.isChecked()) {
                ldiscount.setVisibility(View.VISIBLE);
                edtdiscountamt.setText(getArguments().getString("discountAmount"));
                edtdiscountdate.setText(getArguments().getString("discountDate"));
            } else {
                ldiscount.setVisibility(View.GONE);
            }
            penaltycheck.setChecked(getArguments().getBoolean("isPenaltyChargable"));
            if (penaltycheck.isChecked()) {
                lpenalty.setVisibility(View.VISIBLE);
                checkpday.setChecked(getArguments().getBoolean("isPenaltyPerDay"));
                checkpmonth.setChecked(getArguments().getBoolean("isPenaltyPerMonth"));
                edtpenaltyamt.setText(getArguments().getString("penaltyAmount"));
                edtpenaltydate.setText(getArguments().getString("penaltyDate"));
            } else {
                lpenalty.setVisibility(View.GONE);
            }
            interestcheck.setChecked(getArguments().getBoolean("isInterestChargable"));
            if (interestcheck.isChecked()) {
                linterest.setVisibility(View.VISIBLE);
                edtinterestamt.setText(getArguments().getString("interestRate"));
                edtinterestdate.setText(getArguments().getString("interestDate"));
            } else {
                linterest.setVisibility(View.GONE);
            }
            areacheck.setChecked(getArguments().getBoolean("area"));

            // getSmsData is started so displaysms can select the saved message id once the list
            // arrives; the saved body is shown at once and the spinsms listener leaves it alone in
            // update mode.
            checksms.setChecked(getArguments().getBoolean("sendSMS"));
            if (checksms.isChecked()) {
                getSmsData();
                smsselection.setVisibility(View.VISIBLE);

                edtsms.setText(getArguments().getString("smsBody"));
            } else {
                smsselection.setVisibility(View.GONE);
            }
            // A note argument equal to "null" in any letter case is treated as no note and the
            // field opens for typing; any other value is shown with the field disabled.
            if (getArguments().getString("note").equalsIgnoreCase("null")) {
                edtnote.setText("");
                edtnote.setEnabled(true);
            } else {
                edtnote.setEnabled(false);
                edtnote.setText(getArguments().getString("note"));
            }

            // The saved rates are used as spinner positions, which works because GstList and
            // IGstList ids equal positions; for example cgstRate "2" selects the third entry,
            // whose id is 2.
            if (!getArguments().getString("cgstRate").equals("null")) {

                spincgst.setSelection(Integer.parseInt(getArguments().getString("cgstRate")));
            }

            // The SGST rate is not a position; its text goes straight into edtsgst.
            if (!getArguments().getString("sgstRate").equals("null")) {
                edtsgst.setText(getArguments().getString("sgstRate"));
            }

            if (!getArguments().getString("igstRate").equals("null")) {
                spinigst.setSelection(Integer.parseInt(getArguments().getString("igstRate")));
            }

            Log.d("=-=-=-=--==", getArguments().getIntegerArrayList("selblocks") + "");
            // durationType and applicableType are parsed as positions too; a value that is not an
            // integer throws NumberFormatException out of onCreateView.
            spindurationtype.setSelection(Integer.parseInt(getArguments().getString("durationType")));
            spintype.setSelection(Integer.parseInt(getArguments().getString("applicableType")));
            // Disabled so the user cannot switch to another applicable type and start a different
            // block request in update mode.
            spintype.setEnabled(false);
            // Hiding save makes update mode view-only: AddMaintenance is reached only through this
            // button.
            btnsave.setVisibility(View.GONE);
        }

        spinsms.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes smsList directly. displaysms builds the spinner from the same
                // list in the same order, so the two line up. The list loads after update mode
                // has shown the saved text, which stays.
                if (sessionManager.get_Key().equals("update")) return;
                Sms_get_Set sms_get_set = smsList.get(i);
                Log.d("Smsid=====", i + sms_get_set.getId());
                smsid = Integer.parseInt(smsList.get(i).getId());
                edtsms.setText(smsList.get(i).getDiscription());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinnote.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "Pick a Note" entry that displaynote puts first, with id "0".
                // Choosing it clears the note and opens the field for typing. In update mode the
                // saved note, shown before the list loads, stays.
                if (sessionManager.get_Key().equals("update")) return;
                if (i == 0) {
                    noteid = 0;
                    edtnote.setText("");
                    edtnote.setEnabled(true);
                } else {
                    // Example: with noteList [A id "7", B id "9"], the names are ["Pick a Note",
                    // A, B]; position 2 maps to noteList.get(1), so noteid becomes 9 and B's
                    // description fills the field.
                    noteid = Integer.parseInt(noteList.get(i - 1).getId());
                    edtnote.setText(noteList.get(i - 1).getDiscription());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spintype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ApplicableList ids equal positions, so applicabletype is the spinner position.
                GST_get_set gst = ApplicableList.get(position);
                applicabletype = gst.getId();
                if (applicabletype == 0) {
                    // Type 0 empties blocklist and hides the grid; the save checks also reject
                    // type 0.
                    blocklist.clear();
                    gridView_Pending.setVisibility(View.GONE);
                } else if (applicabletype == 1 || applicabletype == 4) {
                    gridView_Pending.setVisibility(View.VISIBLE);
                    getDataAll();
                } else if (applicabletype == 2) {
                    gridView_Pending.setVisibility(View.VISIBLE);
                    getDataOwner();
                } else if (applicabletype == 3) {
                    gridView_Pending.setVisibility(View.VISIBLE);
                    getDataTenant();
                } else if (applicabletype == 5) {
                    gridView_Pending.setVisibility(View.VISIBLE);
                    getDataDeactive();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spindurationtype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // durationList ids equal positions, so durationtype is the position; 0 fails the
                // duration check on save.
                GST_get_set gst = durationList.get(position);
                durationtype = gst.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spincgst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Size...", "Size..." + GstList.size());
                // cgstt becomes the position. Position 0 puts "0" into edtsgst; any other copies
                // the entry's name, e.g. position 2 copies the third cgst_amt string. That text is
                // what AddMaintenance parses into sgst, so each name other than the first must be
                // numeric.
                GST_get_set gst = GstList.get(position);
                Log.d("Size...", "Size..." + gst.getId());
                cgstt = gst.getId();
                if (gst.getId() == 0) {
                    edtsgst.setText("0");
                } else {
                    edtsgst.setText(gst.getName());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinigst.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Size...", "Size..." + IGstList.size());
                GST_get_set gst = IGstList.get(position);
                // igst becomes the position of the picked IGST entry, not its rate text.
                igst = gst.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Hides the keyboard, then opens a DateMonthYearPicker. On confirm the field shows
        // getCurrentDate() while startdatee keeps getLeaveDate(), which is the value sent. The
        // due, discount, penalty and interest fields use the same pattern.
        edtstartdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closekeyboard();
                final DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtstartdate.setText(afterDate.getCurrentDate());
                        startdatee = afterDate.getLeaveDate();
                    }
                });
                afterDate.show();
            }
        });

        edtduedate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closekeyboard();
                final DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtduedate.setText(afterDate.getCurrentDate());
                        // duedatee is sent as both dueDate and endDate.
                        duedatee = afterDate.getLeaveDate();
                    }
                });
                afterDate.show();
            }
        });

        gstcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only shows or hides the GST section; the save checks and the sgst parse read
                // gstcheck's state directly.
                if (gstcheck.isChecked()) {
                    gstselection.setVisibility(View.VISIBLE);
                } else {
                    gstselection.setVisibility(View.GONE);
                }
            }
        });

        checksms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checksms.isChecked()) {
                    // Lists are cleared before the request and getSmsData clears them again in its
                    // reply, so ticking the box repeatedly does not duplicate entries. issmssend
                    // is sent as sendSMS.
                    smsList.clear();
                    smsidlist.clear();
                    smsnamelist.clear();
                    getSmsData();
                    smsselection.setVisibility(View.VISIBLE);
                    issmssend = true;
                } else {
                    smsselection.setVisibility(View.GONE);
                    issmssend = false;
                }
            }
        });

        areacheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isareacheck is sent as areawise.
                if (areacheck.isChecked()) {
                    isareacheck = true;
                } else {
                    isareacheck = false;
                }
            }
        });

        discountcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is sent as isDiscountAvailable; the discount amount and date are
                // checked on save only while the box is ticked.
                if (discountcheck.isChecked()) {
                    ldiscount.setVisibility(View.VISIBLE);
                    isdiscountavail = true;
                } else {
                    ldiscount.setVisibility(View.GONE);
                    isdiscountavail = false;
                }
            }
        });

        penaltycheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is sent as isPenaltyChargable; the penalty fields are checked on save
                // only while ticked.
                if (penaltycheck.isChecked()) {
                    lpenalty.setVisibility(View.VISIBLE);
                    ispenaltycharge = true;
                } else {
                    lpenalty.setVisibility(View.GONE);
                    ispenaltycharge = false;
                }
            }
        });

        interestcheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is sent as isInterestChargable; the interest fields are checked on save
                // only while ticked.
                if (interestcheck.isChecked()) {
                    linterest.setVisibility(View.VISIBLE);
                    isinterest = true;
                } else {
                    linterest.setVisibility(View.GONE);
                    isinterest = false;
                }
            }
        });

        edtdiscountdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closekeyboard();
                final DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtdiscountdate.setText(afterDate.getCurrentDate());
                        discountdatee = afterDate.getLeaveDate();
                    }
                });
                afterDate.show();
            }
        });

        edtpenaltydate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closekeyboard();
                final DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtpenaltydate.setText(afterDate.getCurrentDate());
                        penaltydatee = afterDate.getLeaveDate();
                    }
                });
                afterDate.show();
            }
        });

        edtinterestdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closekeyboard();
                final DateMonthYearPicker afterDate = new DateMonthYearPicker(getActivity());
                afterDate.build(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        edtinterestdate.setText(afterDate.getCurrentDate());
                        interestdatee = afterDate.getLeaveDate();
                    }
                });
                afterDate.show();
            }
        });

        // Per-day and per-month penalty are exclusive: ticking one unticks the other, whose own
        // listener then clears its flag. Example: with day ticked, ticking month sets
        // ispenaltyprmonth true, unticks day, and the day listener sets ispenaltyprday false.
        checkpday.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkpday.isChecked()) {
                    checkpmonth.setChecked(false);
                    ispenaltyprday = true;
                } else {
                    ispenaltyprday = false;
                }
            }
        });

        checkpmonth.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkpmonth.isChecked()) {
                    checkpday.setChecked(false);
                    ispenaltyprmonth = true;
                } else {
                    ispenaltyprmonth = false;

                }
            }
        });

        // Checks run in order and the first failure shows a toast and stops; AddMaintenance runs
        // only when all pass.
        btnsave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtname.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Name ", Toast.LENGTH_LONG).show();
                } else if (edtamount.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Amount ", Toast.LENGTH_LONG).show();
                } else if (edttype.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Type", Toast.LENGTH_LONG).show();
                } else if (edtcount.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Enter Count", Toast.LENGTH_LONG).show();
                } else if (edtstartdate.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Select Start Date", Toast.LENGTH_LONG).show();
                } else if (edtduedate.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Select Due Date", Toast.LENGTH_LONG).show();
                } else if (discountcheck.isChecked() && edtdiscountamt.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Add Discount Amount", Toast.LENGTH_LONG).show();
                } else if (discountcheck.isChecked() && edtdiscountdate.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Select Discount Date", Toast.LENGTH_LONG).show();
                } else if (penaltycheck.isChecked() && edtpenaltyamt.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Add Penalty Amount", Toast.LENGTH_LONG).show();
                } else if (penaltycheck.isChecked() && edtpenaltydate.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Select Penalty Date", Toast.LENGTH_LONG).show();
                } else if (interestcheck.isChecked() && edtinterestamt.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Add Interest Rate", Toast.LENGTH_LONG).show();
                } else if (interestcheck.isChecked() && edtinterestdate.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), "Please Select Interest Date", Toast.LENGTH_LONG).show();
                } else if (durationtype == 0) {
                    Toast.makeText(getActivity(), "Please Select Duration Type", Toast.LENGTH_LONG).show();
                } else if (gstcheck.isChecked() && cgstt == 0) {
                    Toast.makeText(getActivity(), "Please Select CGST", Toast.LENGTH_LONG).show();
                } else if (gstcheck.isChecked() && igst == 0) {
                    Toast.makeText(getActivity(), "Please Select IGST", Toast.LENGTH_LONG).show();
                } else if (checksms.isChecked() && edtsms.getText().toString().equalsIgnoreCase("")) {
                    Toast.makeText(getActivity(), "Please Enter SMS Text", Toast.LENGTH_LONG).show();
                } else if (applicabletype == 0) {
                    Toast.makeText(getActivity(), "Please Select Applicable To", Toast.LENGTH_LONG).show();
                } else {
                    // Cleared before AddMaintenance appends the ticked ids, so a second save does
                    // not send the first save's ids again.
                    propertyidlist.clear();
                    AddMaintenance();
                }
            }
        });
        btncancel = view.findViewById(R.id.btnmcancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the form by popping the back stack without sending anything.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    /**
     * Reads the form, builds the request JSON and posts it. edttype and edtcount are checked only
     * for empty text on save, so their text must parse as an integer. Discount, penalty and interest amounts
     * must be whole numbers, while the main amount may have decimals.
     */
    public void AddMaintenance() {
        // Progress shown here is hidden by addVisitor's callbacks or by the delegate below.
        showProgress();

        System.out.println();
        name = edtname.getText().toString();
        amount = Double.parseDouble(edtamount.getText().toString());
        type = Integer.parseInt(edttype.getText().toString());

        startdate = edtstartdate.getText().toString();
        duedate = edtduedate.getText().toString();
        count = Integer.parseInt(edtcount.getText().toString());

        // noteid stays 0 until a listed note is picked, so text typed into the note field without
        // a pick is sent as an empty note.
        if (noteid == 0) {
            note = "";
        } else {
            note = edtnote.getText().toString();
        }

        // Collects getId, not getPropertyId, of ticked blocks in list order. Example: blocks 11,
        // 12 and 13 with 12 unticked give [11, 13], sent as selBlocks.
        for (Block block : blocklist) {
            Integer propid = block.getId();
            // getIsChecked returns a Boolean, compared with equals(true).
            if (block.getIsChecked().equals(true)) {
                propertyidlist.add(propid);
            }
        }

        Log.d("Propertiidlist...", "Property Id List...." + propertyidlist);
        JSONArray propertyid = new JSONArray(propertyidlist);

        // With the GST box unticked, sgst keeps its previous value, which starts at 0.0.
        if (gstcheck.isChecked()) {
            sgst = Double.parseDouble(edtsgst.getText().toString());
        }


        // An unticked SMS box sends an empty body and id 0, whatever message was last picked.
        if (checksms.isChecked()) {
            smsbody = edtsms.getText().toString();
        } else {
            smsbody = "";
            smsid = 0;
        }

        // A ticked section sends its parsed amount and the date last picked; an unticked one sends
        // amount 0 and clears its picked date so an empty date is sent.
        if (discountcheck.isChecked()) {
            discountamt = Integer.parseInt(edtdiscountamt.getText().toString());
            discountdate = edtdiscountdate.getText().toString();
        } else {
            discountamt = 0;
            discountdatee = "";
        }

        if (penaltycheck.isChecked()) {
            penaltyamt = Integer.parseInt(edtpenaltyamt.getText().toString());
            penaltydate = edtpenaltydate.getText().toString();
        } else {
            penaltyamt = 0;
            penaltydatee = "";
        }

        if (interestcheck.isChecked()) {
            interestamt = Integer.parseInt(edtinterestamt.getText().toString());
            interestdate = edtinterestdate.getText().toString();
        } else {
            interestamt = 0;
            interestdatee = "";
        }

        // JSONObject.put throws only for non-finite doubles, such as an amount typed as
        // "Infinity"; the catch then keeps the keys put so far and the object is still sent.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("name", name);
            jsonObject.put("amount", amount);
            jsonObject.put("type", type);
            jsonObject.put("description", "");
            jsonObject.put("areawise", isareacheck);
            jsonObject.put("startDate", startdatee);
            jsonObject.put("dueDate", duedatee);
            jsonObject.put("endDate", duedatee);
            jsonObject.put("durationType", durationtype);
            jsonObject.put("count", count);
            jsonObject.put("cgst", cgstt);
            jsonObject.put("sgst", cgstt);
            jsonObject.put("igct", igst);
            jsonObject.put("sendSMS", issmssend);
            jsonObject.put("maintenanceSMSId", smsid);
            jsonObject.put("smsBody", smsbody);
            jsonObject.put("noteId", noteid);
            jsonObject.put("note", note);
            jsonObject.put("isDiscountAvailable", isdiscountavail);
            jsonObject.put("discountAmount", discountamt);
            jsonObject.put("discountDate", discountdatee);
            jsonObject.put("isPenaltyChargable", ispenaltycharge);
            jsonObject.put("isPenaltyPerDay", ispenaltyprday);
            jsonObject.put("isPenaltyPerMonth", ispenaltyprmonth);
            jsonObject.put("penaltyAmount", penaltyamt);
            jsonObject.put("penaltyDate", penaltydatee);
            jsonObject.put("isInterestChargable", isinterest);
            jsonObject.put("interestRate", interestamt);
            jsonObject.put("interestDate", interestdatee);
            jsonObject.put("applicableType", applicabletype);
            jsonObject.put("selBlocks", propertyid);
            // societyId is parsed from the session string; a non-numeric value throws inside the
            // try and leaves the key out.
            jsonObject.put("societyId", (Integer.parseInt(sessionManager.get_societyid())));

        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Abc==>", jsonObject.toString());

        // On success the delegate only hides progress; the success toast and leaving the screen
        // happen inside addVisitor. The failure toast checks getActivity because the reply can
        // arrive after the fragment was detached.
        addVisitor(getActivity(), jsonObject.toString(), new ModelDelegates.UniversalDelegate() {

            @Override
            public void CallDidSuccess(String response) {
                hideprogress();
            }

            @Override
            public void CallFailedWithError(String error) {
                hideprogress();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Maintenance could not be saved", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts body with the session token through ServiceHelper. A reply with status "1" shows its
     * message and pops this fragment; separately, the delegate gets CallDidSuccess only when
     * ServiceHelper's Message is "Loaded Successfully", and CallFailedWithError with the raw body
     * otherwise.
     */
    public void addVisitor(Context context, String body, final ModelDelegates.UniversalDelegate delegate) {

        ServiceHelper uri = new ServiceHelper("api/maintanance/post", ServiceHelper.RequestMethod.POST, body, sessionManager.get_Token(), "https://backend.example/api/maintanance/post");
        uri.call(new ServiceHelper.ServiceHelperDelegate() {
            @Override
            public void CallFinish(ServiceResponse response) {
                // Only a reply with a non-null Message is handled.
                if (response.Message != null) {
                    String msg = response.Message;
                    try {
                        // The raw body must be a JSON object with "message" and "status"; a
                        // missing key or a body that is not JSON goes to the catch, which reports
                        // Message as the error.
                        JSONObject jsonObject = new JSONObject(response.RawResponse);
                        String message = jsonObject.getString("message");
                        if (jsonObject.getString("status").equals("1")) {
                            hideprogress();
                            Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                            // Leaving the form here means the delegate callbacks that follow may
                            // run with the fragment already popped.
                            getFragmentManager().popBackStack();
                        }

                        Log.d("res...", "Res...." + response.RawResponse);
                        if (msg != null && msg.equals("Loaded Successfully")) {
                            hideprogress();
                            delegate.CallDidSuccess(response.RawResponse);
                        } else {
                            hideprogress();
                            delegate.CallFailedWithError(response.RawResponse);
                        }
                    } catch (Exception ex) {
                        hideprogress();
                        ex.printStackTrace();
                        // The catch passes ServiceHelper's Message rather than the raw body.
                        delegate.CallFailedWithError(response.Message);
                    }
                }
            }

            @Override
            public void CallFailure(String paramString) {
                // Transport failures report their text to the delegate after hiding progress.
                hideprogress();
                delegate.CallFailedWithError(paramString);
            }
        });
    }

    /**
     * Wraps each cgst_amt string in a GST_get_set whose id is its index, e.g. a three-entry array
     * gives ids 0, 1 and 2, then continues with setIgstData. It appends without clearing GstList.
     */
    public void setcgstData() {
        for (int i = 0; i < cgst.length; i++) {
            GST_get_set cat11 = new GST_get_set();
            cat11.setName(cgst[i]);
            cat11.setId(i);

            GstList.add(cat11);
        }
        setIgstData();
    }

    /**
     * Same as setcgstData for Igst_amt, then continues the chain with setdurationData.
     */
    public void setIgstData() {
        for (int i = 0; i < igstt.length; i++) {
            GST_get_set cat12 = new GST_get_set();
            cat12.setName(igstt[i]);
            cat12.setId(i);

            IGstList.add(cat12);
        }
        setdurationData();
    }

    /**
     * Last list-building step: fills ApplicableList with ids equal to positions, then empties the
     * note lists and starts getnoteData.
     */
    public void settypeData() {
        for (int i = 0; i < applicable.length; i++) {
            GST_get_set cat12 = new GST_get_set();
            cat12.setName(applicable[i]);
            cat12.setId(i);

            ApplicableList.add(cat12);
        }
        noteList.clear();
        noteidlist.clear();
        notenamelist.clear();
        getnoteData();
    }

    /**
     * Builds the spinner names and ids from smsList. The adapter is recreated on each pass, so
     * after the loop it holds every entry; with an empty smsList no adapter is set, which
     * getSmsData avoids by calling this only for a non-empty reply.
     */
    public void displaysms() {
        for (Sms_get_Set blocknames : smsList) {
            String bnames = blocknames.getDiscription();
            String id = blocknames.getId();

            smsidlist.add(id);
            smsnamelist.add(bnames);
            ArrayAdapter<String> areaAdp1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, smsnamelist);
            areaAdp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinsms.setAdapter(areaAdp1);
        }
        // In update mode selects the entry whose id string equals the saved maintenanceSMSId; with
        // no match the spinner stays on its first entry, and if ids repeat the last match wins.
        if (sessionManager.get_Key().equals("update")) {
            for (int j = 0; j < smsidlist.size(); j++) {
                if (smsidlist.get(j).equals(getArguments().getString("maintenanceSMSId"))) {
                    spinsms.setSelection(j);
                }
            }
        }
    }

    /**
     * Builds the note spinner from noteList behind a leading entry, then in update mode selects
     * the saved note.
     */
    public void displaynote() {
        hideprogress();
        // The leading entry has id "0" and shifts every real note one position down, which the
        // spinnote listener undoes with i - 1.
        noteidlist.add("0");
        notenamelist.add("Pick a Note");
        for (Sms_get_Set blocknames : noteList) {
            String bnames = blocknames.getDiscription();
            String id = blocknames.getId();
            noteidlist.add(id);
            notenamelist.add(bnames);
            ArrayAdapter<String> areaAdp1 = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, notenamelist);
            areaAdp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnote.setAdapter(areaAdp1);
        }
        // Matches the noteId argument against noteidlist, which includes the leading "0", so a
        // saved noteId "0" selects "Pick a Note".
        if (sessionManager.get_Key().equals("update")) {
            for (int j = 0; j < noteidlist.size(); j++) {
                if (noteidlist.get(j).equals(getArguments().getString("noteId"))) {
                    spinnote.setSelection(j);
                }
            }
        }
    }

    /**
     * Fills durationList with ids equal to positions and continues with settypeData.
     */
    public void setdurationData() {
        hideprogress();
        for (int i = 0; i < duration.length; i++) {
            GST_get_set cat11 = new GST_get_set();
            cat11.setName(duration[i]);
            cat11.setId(i);
            durationList.add(cat11);
        }
        settypeData();
    }

    /**
     * Grid adapter over the Block list it is given, showing name, amount and a checkbox per block;
     * ticking writes straight back to the Block, which is how the ticks reach AddMaintenance.
     */
    public class StructureAdapter extends BaseAdapter {
        private Activity activity;

        private LayoutInflater inflater = null;
        public Resources res;
        private ArrayList<Block> data = new ArrayList<>();
        int i = 0;

        public String TAG = "MemberAdapter";

        public StructureAdapter(Activity a, ArrayList<Block> list) {
            activity = a;
            // Keeps the caller's list rather than a copy, so clearing blocklist and calling
            // notifyDataSetChanged empties the grid.
            data = list;
            Log.e(TAG, "CustomMemberAdapter: " + data.size());
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself; callers needing the Block must read the list.
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public class Holder {
            public TextView txtbname, txtamt;
            public CheckBox chkb;
            public GridView gridView;
        }

        /**
         * Inflates a fresh row on every call and ignores convertView, so no row carries a listener
         * left from another position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Holder finalHolder = new Holder();
            View rowView = inflater.inflate(R.layout.block, null);
            finalHolder.txtbname = (TextView) rowView.findViewById(R.id.txt_bname);
            finalHolder.chkb = (CheckBox) rowView.findViewById(R.id.checkb);
            finalHolder.txtamt = (TextView) rowView.findViewById(R.id.amt);
            Log.d("size..", "size.." + data.get(position).getName());
            finalHolder.txtbname.setText(data.get(position).getName());
            // The checkbox is set from the model before the listener is attached, so filling the
            // row does not write back.
            finalHolder.chkb.setChecked(data.get(position).getIsChecked());
            finalHolder.txtamt.setText("\u20B9 " + data.get(position).getAmount());
            // position is captured per row, so each listener updates only its own Block.
            finalHolder.chkb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    data.get(position).setIsChecked(isChecked);
                    Log.d("checked...", "checked..." + data.get(position).getIsChecked());
                }
            });
            return rowView;
        }
    }


    /**
     * Loads every block and ticks them by mode: in update mode those whose id is in list, in main
     * mode all for type 1 and none for type 4. Blocks are read under a top-level "response"
     * object, and the client uses 120-second timeouts.
     */
    private void getDataAll() {
        // Hiding before showing restarts progress if an earlier request left it showing.
        hideprogress();
        showProgress();
        // Clearing and notifying empties the grid while the new request runs.
        blocklist.clear();
        winglist.clear();
        floorlist.clear();
        if (structureAdapter != null) structureAdapter.notifyDataSetChanged();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://backend.example/").client(okHttpClient).build();
        Call<ResponseBody> responseBodyCall = retrofit.create(ServiceAPI.class).getsocityAll(sessionManager.get_Token());
        // Cancelling the previous block request routes its callback to onFailure, which only logs
        // and hides progress.
        if (blockCall != null) blockCall.cancel();
        blockCall = responseBodyCall;
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // body() is null for a non-2xx reply, so the exception lands in the catch and
                    // the grid stays empty.
                    String string = response.body().string();
                    Log.e("TAG", "onResponse: ..." + string);
                    JSONObject jsonObject = new JSONObject(string);
                    JSONObject response1 = jsonObject.getJSONObject("response");
                    final JSONArray wingarr = response1.getJSONArray("wings");
                    if (wingarr.length() > 0) {
                        for (int j = 0; j < wingarr.length(); j++) {
                            JSONObject jsonObject1 = wingarr.getJSONObject(j);
                            // Wing and floor names and isChecked are read and discarded, but
                            // getString and getBoolean throw when a key is missing, so such a wing
                            // or floor ends parsing with the blocks collected so far.
                            jsonObject1.getString("name");
                            jsonObject1.getBoolean("isChecked");

                            JSONArray flooring = jsonObject1.getJSONArray("floors");
                            for (int k = 0; k < flooring.length(); k++) {
                                JSONObject jsonObject2 = flooring.getJSONObject(k);

                                jsonObject2.getString("name");
                                jsonObject2.getBoolean("isChecked");

                                JSONArray block = jsonObject2.getJSONArray("blocks");
                                for (int b = 0; b < block.length(); b++) {
                                    JSONObject blocks = block.getJSONObject(b);

                                    String blockname = blocks.getString("name");
                                    int amt = blocks.getInt("amount");
                                    int propid = blocks.getInt("propertyId");
                                    int id = blocks.getInt("id");
                                    boolean ischecked = false;

                                    if (sessionManager.get_Key().equals("update")) {
                                        Log.d("size....", list.size() + "");
                                        if (list.size() != 0) {

                                            // checked when the block is one of the previously selected blocks
                                            boolean flag = false;
                                            for (int l = 0; l < list.size(); l++) {
                                                if (id == list.get(l)) {
                                                    flag = true;
                                                    break;
                                                } else {
                                                    flag = false;
                                                }
                                            }
                                            ischecked = flag;
                                        }
                                    }

                                    // In main mode the type decides the tick: 1 ticks every block,
                                    // 4 leaves all unticked.
                                    if (sessionManager.get_Key().equals("main")) {
                                        if (applicabletype == 1) {
                                            ischecked = true;
                                        } else if (applicabletype == 4) {
                                            ischecked = false;
                                        }
                                    }
                                    Block block1 = new Block();
                                    block1.setName(blockname);
                                    block1.setAmount(amt);
                                    block1.setPropertyId(propid);
                                    block1.setId(id);
                                    block1.setIsChecked(ischecked);
                                    blocklist.add(block1);
                                    Log.d("size...", "size..." + blocklist.size());
                                    // The adapter is rebuilt after every block, so the grid shows
                                    // the full list after the last one; the first block also hides
                                    // progress.
                                    if (blocklist.size() > 0) {
                                        hideprogress();
                                        structureAdapter = new StructureAdapter(getActivity(), blocklist);
                                        gridView_Pending.setAdapter(structureAdapter);
                                        structureAdapter.notifyDataSetChanged();
                                    }
                                }

                            }
                        }
                        hideprogress();
                    } else {
                        // An empty wings array leaves blocklist empty and shows a toast.
                        hideprogress();
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }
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
     * Same wing, floor and block walk as getDataAll, but with wings at the top level, the society
     * id in the request and default timeouts. In update mode a block is ticked when its id is in
     * list; in main mode every block is ticked.
     */
    private void getDataOwner() {
        hideprogress();
        blocklist.clear();
        winglist.clear();
        floorlist.clear();
        if (structureAdapter != null) structureAdapter.notifyDataSetChanged();
        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://backend.example/").build();
        Call<ResponseBody> responseBodyCall = retrofit.create(ServiceAPI.class).getsocityOwner(sessionManager.get_Token(), sessionManager.get_societyid());
        if (blockCall != null) blockCall.cancel();
        blockCall = responseBodyCall;
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    Log.e("TAG", "onResponse: ..." + string);
                    JSONObject jsonObject = new JSONObject(string);
                    final JSONArray wingarr = jsonObject.getJSONArray("wings");
                    if (wingarr.length() > 0) {
                        for (int j = 0; j < wingarr.length(); j++) {
                            JSONObject jsonObject1 = wingarr.getJSONObject(j);
                            jsonObject1.getString("name");
                            jsonObject1.getBoolean("isChecked");

                            JSONArray flooring = jsonObject1.getJSONArray("floors");
                            for (int k = 0; k < flooring.length(); k++) {
                                JSONObject jsonObject2 = flooring.getJSONObject(k);

                                jsonObject2.getString("name");
                                jsonObject2.getBoolean("isChecked");

                                JSONArray block = jsonObject2.getJSONArray("blocks");
                                for (int b = 0; b < block.length(); b++) {
                                    JSONObject blocks = block.getJSONObject(b);
                                    String blockname = blocks.getString("name");
                                    int amt = blocks.getInt("amount");
                                    int propid = blocks.getInt("propertyId");
                                    int id = blocks.getInt("id");
                                    Block block1 = new Block();
                                    block1.setName(blockname);
                                    block1.setAmount(amt);
                                    block1.setPropertyId(propid);
                                    block1.setId(id);
                                    // Each non-matching entry sets false and a match sets true
                                    // then breaks, so the result is true exactly when id is in
                                    // list. Example: list [5, 8], id 8: false after 5, true at 8.
                                    if (sessionManager.get_Key().equals("update")) {
                                        Log.d("size....", list.size() + "");

                                        if (list.size() != 0) {

                                            for (int l = 0; l < list.size(); l++) {
                                                if (id == list.get(l)) {
                                                    block1.setIsChecked(true);
                                                    break;
                                                } else {
                                                    block1.setIsChecked(false);
                                                }
                                            }

                                        } else {
                                            block1.setIsChecked(false);
                                        }
                                    }
                                    if (sessionManager.get_Key().equals("main")) {
                                        block1.setIsChecked(true);
                                    }
                                    blocklist.add(block1);
                                    Log.d("size...", "size..." + blocklist.size());
                                    if (blocklist.size() > 0) {
                                        structureAdapter = new StructureAdapter(getActivity(), blocklist);
                                        gridView_Pending.setAdapter(structureAdapter);
                                        structureAdapter.notifyDataSetChanged();
                                    }

                                }

                            }
                            hideprogress();
                        }
                    } else {
                        hideprogress();
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }
                    hideprogress();

                } catch (Exception e) {
                    hideprogress();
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
     * Same as getDataOwner apart from the tenant endpoint.
     */
    private void getDataTenant() {
        hideprogress();
        blocklist.clear();
        winglist.clear();
        floorlist.clear();
        if (structureAdapter != null) structureAdapter.notifyDataSetChanged();

        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://backend.example/").build();
        Call<ResponseBody> responseBodyCall = retrofit.create(ServiceAPI.class).getsocityTenent(sessionManager.get_Token(), sessionManager.get_societyid());
        if (blockCall != null) blockCall.cancel();
        blockCall = responseBodyCall;
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    Log.e("TAG", "onResponse: ..." + string);
                    JSONObject jsonObject = new JSONObject(string);
                    final JSONArray wingarr = jsonObject.getJSONArray("wings");
                    if (wingarr.length() > 0) {
                        for (int j = 0; j < wingarr.length(); j++) {
                            JSONObject jsonObject1 = wingarr.getJSONObject(j);
                            jsonObject1.getString("name");
                            jsonObject1.getBoolean("isChecked");

                            JSONArray flooring = jsonObject1.getJSONArray("floors");
                            for (int k = 0; k < flooring.length(); k++) {
                                JSONObject jsonObject2 = flooring.getJSONObject(k);

                                jsonObject2.getString("name");
                                jsonObject2.getBoolean("isChecked");

                                JSONArray block = jsonObject2.getJSONArray("blocks");
                                for (int b = 0; b < block.length(); b++) {

                                    JSONObject blocks = block.getJSONObject(b);
                                    String blockname = blocks.getString("name");
                                    int amt = blocks.getInt("amount");
                                    int propid = blocks.getInt("propertyId");
                                    int id = blocks.getInt("id");

                                    Block block1 = new Block();
                                    block1.setName(blockname);
                                    block1.setAmount(amt);
                                    block1.setPropertyId(propid);
                                    block1.setId(id);

                                    if (sessionManager.get_Key().equals("update")) {
                                        Log.d("size....", list.size() + "");

                                        if (list.size() != 0) {

                                            for (int l = 0; l < list.size(); l++) {
                                                if (id == list.get(l)) {
                                                    block1.setIsChecked(true);
                                                    break;
                                                } else {
                                                    block1.setIsChecked(false);
                                                }
                                            }

                                        } else {
                                            block1.setIsChecked(false);
                                        }
                                    }

                                    if (sessionManager.get_Key().equals("main")) {
                                        block1.setIsChecked(true);
                                    }
                                    blocklist.add(block1);
                                    hideprogress();
                                    Log.d("size...", "size..." + blocklist.size());
                                    if (blocklist.size() > 0) {
                                        structureAdapter = new StructureAdapter(getActivity(), blocklist);
                                        gridView_Pending.setAdapter(structureAdapter);
                                        structureAdapter.notifyDataSetChanged();
                                    }
                                    hideprogress();
                                }

                            }
                        }
                        hideprogress();
                    } else {
                        hideprogress();
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }
                    hideprogress();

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
     * Like getDataOwner, except in main mode each block takes the server's own isChecked.
     */
    private void getDataDeactive() {
        hideprogress();
        blocklist.clear();
        winglist.clear();
        floorlist.clear();
        if (structureAdapter != null) structureAdapter.notifyDataSetChanged();

        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://backend.example/").build();
        Call<ResponseBody> responseBodyCall = retrofit.create(ServiceAPI.class).getsocitydeactive(sessionManager.get_Token(), sessionManager.get_societyid());
        if (blockCall != null) blockCall.cancel();
        blockCall = responseBodyCall;
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    Log.e("TAG", "onResponse: ..." + string);
                    JSONObject jsonObject = new JSONObject(string);
                    final JSONArray wingarr = jsonObject.getJSONArray("wings");
                    if (wingarr.length() > 0) {
                        for (int j = 0; j < wingarr.length(); j++) {
                            JSONObject jsonObject1 = wingarr.getJSONObject(j);
                            jsonObject1.getString("name");
                            jsonObject1.getBoolean("isChecked");
                            JSONArray flooring = jsonObject1.getJSONArray("floors");
                            for (int k = 0; k < flooring.length(); k++) {
                                JSONObject jsonObject2 = flooring.getJSONObject(k);
                                jsonObject2.getString("name");
                                jsonObject2.getBoolean("isChecked");
                                JSONArray block = jsonObject2.getJSONArray("blocks");
                                for (int b = 0; b < block.length(); b++) {
                                    JSONObject blocks = block.getJSONObject(b);
                                    String blockname = blocks.getString("name");
                                    int amt = blocks.getInt("amount");
                                    int propid = blocks.getInt("propertyId");
                                    int id = blocks.getInt("id");
                                    // Read for every block, so a block without isChecked throws
                                    // and ends the parse even outside main mode.
                                    boolean ischecked = blocks.getBoolean("isChecked");
                                    Block block1 = new Block();
                                    block1.setName(blockname);
                                    block1.setAmount(amt);
                                    block1.setPropertyId(propid);
                                    block1.setId(id);
                                    if (sessionManager.get_Key().equals("update")) {
                                        Log.d("size....", list.size() + "");

                                        if (list.size() != 0) {

                                            for (int l = 0; l < list.size(); l++) {
                                                if (id == list.get(l)) {
                                                    block1.setIsChecked(true);
                                                    break;
                                                } else {
                                                    block1.setIsChecked(false);
                                                }
                                            }

                                        } else {
                                            block1.setIsChecked(false);
                                        }
                                    }
                                    if (sessionManager.get_Key().equals("main")) {
                                        block1.setIsChecked(ischecked);
                                    }
                                    blocklist.add(block1);
                                    hideprogress();
                                    Log.d("size...", "size..." + blocklist.size());
                                    if (blocklist.size() > 0) {
                                        structureAdapter = new StructureAdapter(getActivity(), blocklist);
                                        gridView_Pending.setAdapter(structureAdapter);
                                        structureAdapter.notifyDataSetChanged();
                                    }
                                }
                                hideprogress();

                            }
                            hideprogress();
                        }
                    } else {
                        hideprogress();
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    hideprogress();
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
     * Fetches SMS templates as a top-level JSON array of id and description objects into smsList
     * and hands them to displaysms; an empty array shows a toast instead. Unlike the block
     * requests, an earlier call is not cancelled, and each reply replaces the lists.
     */
    private void getSmsData() {
        hideprogress();

        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://backend.example/").build();
        Call<ResponseBody> responseBodyCall = retrofit.create(ServiceAPI.class).getSms(sessionManager.get_Token());
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    Log.e("TAG", "onResponse: ..." + string);
                    // Cleared in the reply so the lists hold only this reply's entries, even if
                    // the checkbox cleared them earlier.
                    smsList.clear();
                    smsnamelist.clear();
                    smsidlist.clear();
                    JSONArray jsonArray = new JSONArray(string);
                    if (jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            Sms_get_Set sms_get_set = new Sms_get_Set();
                            sms_get_set.setId(jsonObject1.getString("id"));
                            sms_get_set.setDiscription(jsonObject1.getString("description"));
                            smsList.add(sms_get_set);
                        }
                        hideprogress();
                        displaysms();
                    } else {
                        hideprogress();
                        Toast.makeText(getActivity(), "No data for Individual", Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    hideprogress();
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
     * Fetches notes in the same shape as getSmsData into noteList and calls displaynote; an empty
     * array shows no toast and leaves the note spinner without an adapter.
     */
    private void getnoteData() {
        showProgress();
        Retrofit retrofit = new Retrofit.Builder().baseUrl("https://backend.example/").build();
        Call<ResponseBody> responseBodyCall = retrofit.create(ServiceAPI.class).getnote(sessionManager.get_Token());
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String string = response.body().string();
                    Log.e("TAG", "onResponse: ..." + string);
                    // Cleared again here, so a reply replaces the lists that settypeData already
                    // emptied.
                    noteList.clear();
                    noteidlist.clear();
                    notenamelist.clear();
                    JSONArray jsonArray = new JSONArray(string);
                    if (jsonArray.length() > 0) {
                        for (int j = 0; j < jsonArray.length(); j++) {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(j);
                            Sms_get_Set sms_get_set = new Sms_get_Set();
                            sms_get_set.setId(jsonObject1.getString("id"));
                            sms_get_set.setDiscription(jsonObject1.getString("description"));
                            noteList.add(sms_get_set);
                        }
                        hideprogress();
                        displaynote();
                    }

                    hideprogress();

                } catch (Exception e) {
                    hideprogress();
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
     * getCurrentFocus returns null when no view has focus; the resulting exception is caught, so
     * the call then does nothing.
     */
    @Override
    public void closekeyboard() {
        try {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
