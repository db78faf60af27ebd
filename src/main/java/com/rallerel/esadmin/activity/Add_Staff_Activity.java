/*
 * Runs a form for adding or updating a staff member: name, mobile, gender, work (designation),
 * flat or society scope, chosen flats, a profile photo and a proof image, sent to the server as
 * one multipart request. onCreate binds the views, wires every listener, starts loading the work
 * list and the wing/flat list, then reads intent extras to refill the form for either edit mode.
 * Work entries come from one endpoint and are split by their isSocietyFixed flag, and displaywork
 * moves them into the spinner. Flats are picked in a dialog whose expandable list holds one grid
 * per wing; toggles write to the shared individualList (flat ids) and blockNumber (labels). The
 * submit button validates the fields, then calls AddStaff or UpdateStaff depending on its caption,
 * uploading st_filea and st_file as files.
 */
package com.rallerel.esadmin.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.PathUtil;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.gridview.ExpandableHeightGridView;
import com.rallerel.esadmin.model.BlockNumber;
import com.rallerel.esadmin.model.Id_Name_get_set;
import com.rallerel.esadmin.model.StaffDataModel;
import com.rallerel.esadmin.model.wing_get_set;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Form state lives in fields, many of them declared at the end of the class; the network callbacks
 * and the listeners all read and write those same fields.
 */
public class Add_Staff_Activity extends BaseActivity {

    EditText edtname, edtmob, edtadharno;
    ListView listblock;
    String oname;
    ExpandableListView recyclerwait1;
    private CircleImageView iv_profile_view;
    LinearLayout linprogress;
    TextView txtselect;
    private String photo;
    /**
     * Stays "" in add mode; an edit launch sets it to "update" or "updatestaff", and displaywork
     * reads it to decide whether to preselect a spinner row.
     */
    String update = "";
    private Uri mImageCaptureUri;
    /**
     * st_filea is the profile photo that submit requires; st_file is the proof image, which is
     * optional and goes as the "AdharCard" part only when non-null.
     */
    File st_file, st_filea;
    RadioButton rdfemale, rdmale, rdflate, rdsociety;
    ImageView iv_edit_profile;
    /**
     * Base64 copies of the picked images, filled in onActivityResult; the upload methods send the
     * files themselves.
     */
    private String attachment, fileName, attachment_staff;
    ImageView iv_Proof_image, imgadd;
    public AlertDialog alert;
    String[] arr, arr1, address_proof;
    /**
     * Id of the saved work in either edit mode; displaywork matches it against workidlist to pick
     * the spinner row.
     */
    int designationid;
    private String designation;
    private Toolbar toolbar;
    /**
     * "1" means male, "2" female, "" none; submit rejects "" and "0".
     */
    private String Gender;
    /**
     * str_designationid starts as "" so submit refuses until the spinner reports a selection.
     */
    String Rate, str_name, str_mobileno, str_address, str_designationid = "", str_email, str_startdate, str_enddate, str_starttime, str_endtime;
    Spinner spinwork;
    Button btn_add_staff;
    /**
     * Flat ids of the record being edited; Getblock marks each flat whose blockID is in this list
     * as selected. In "updatestaff" mode it is replaced by the intent's list, which may be null,
     * and Getblock checks for that.
     */
    ArrayList<Integer> getPropertyId = new ArrayList<>();
    public static ArrayList<String> block = new ArrayList<>();
    /**
     * Set by both edit modes and sent as "Id" by UpdateStaff.
     */
    public static String Staff_id;
    /**
     * Created near the end of initViewAction; only click handlers read it, and they can only fire
     * after setup has finished.
     */
    public MarshMallowHelper mPermissionUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__staff_);
        // As in the committee form: both edit modes download the saved photo and proof
        // synchronously below, which Android would otherwise reject with
        // NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // The toolbar must be found here before initViewAction sets its title for the chosen mode.
        setToolbar();
        hidenotification();
        // initView binds the views that initViewAction then reads and wires, so these two calls
        // must stay in this order.
        initView();
        initViewAction();
    }

    /**
     * Fills the form from a StaffDataModel in "update" mode, after the caller has already set the
     * radio buttons from the model; the blocks below then derive ispersonal, Gender and the
     * colours from those buttons.
     */
    private void ShowDetails(StaffDataModel staffDataModel) {

        edtname.setText(staffDataModel.getName());
        edtmob.setText(staffDataModel.getMobile());
        // The Flat block runs second, so ispersonal and the picker's visibility end up following
        // rdflate alone. For example, with Society checked and Flat unchecked, this block sets
        // false and the next one sets false again, hiding openDialog.
        if (rdsociety.isChecked()) {
            ispersonal = false;
            rdsociety.setTextColor(getResources().getColor(R.color.pink));
            rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
            openDialog.setVisibility(View.GONE);
        } else {
            ispersonal = true;
            rdsociety.setTextColor(getResources().getColor(R.color.textgray));
            rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
            openDialog.setVisibility(View.VISIBLE);
        }
        if (rdflate.isChecked()) {
            ispersonal = true;
            rdflate.setTextColor(getResources().getColor(R.color.pink));
            rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
            openDialog.setVisibility(View.VISIBLE);
        } else {
            ispersonal = false;
            rdflate.setTextColor(getResources().getColor(R.color.textgray));
            rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
            openDialog.setVisibility(View.GONE);
        }
        // The "1" written in the else branch is provisional; the Male block below settles the
        // final value.
        if (rdfemale.isChecked()) {
            rdmale.setChecked(false);
            Gender = "2";
            rdfemale.setTextColor(getResources().getColor(R.color.colorAccent));
            rdfemale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        } else {
            Gender = "1";
            rdfemale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
        }
        // Running last, this decides Gender: "1" when Male is checked, "2" when Female is, and ""
        // when neither is checked, so the submit asks for one.
        if (rdmale.isChecked()) {
            rdfemale.setChecked(false);
            Gender = "1";
            rdmale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
        } else {
            Gender = rdfemale.isChecked() ? "2" : "";
            rdmale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
        }


        Log.e("Designation.........", staffDataModel.getDesignationid());
        // A designation id that is not numeric throws NumberFormatException here; it propagates to
        // the catch in initViewAction, which skips the rest of the setup.
        designationid= Integer.parseInt(staffDataModel.getDesignationid());

        String s = staffDataModel.getImage();
        // Backslashes become forward slashes so the server's path works as a URL; for example
        // a\b.jpg becomes a/b.jpg.
        s = s.replace("\\", "/");

        // The saved photo is downloaded synchronously and stored through Utils.SaveImage so that
        // st_filea points at a local file. The submit check then passes and the existing photo is
        // re-uploaded unchanged. On IOException st_filea stays null and submit asks for a photo.
        try {
            String saveImage = Utils.SaveImage(this, BitmapFactory.decodeStream(new URL(s).openConnection().getInputStream()));
            st_filea = new File(saveImage);

        } catch (IOException e) {
            System.out.println(e);
        }

        if (staffDataModel.getImage() != null) {
            // Picasso loads asynchronously and shows blankprofile until the image arrives or if
            // loading fails.
            Picasso.get().load(s).placeholder(R.drawable.blankprofile).into(iv_profile_view);

        } else {
            iv_profile_view.setImageDrawable(getResources().getDrawable(R.drawable.blankprofile));

        }
        String s1 = staffDataModel.getAdharCard();
        s1 = s1.replace("\\", "/");
        // Same download-and-save for the proof image, so an unchanged proof is resent as the
        // AdharCard part.
        try {
            String saveImage1 = Utils.SaveImage(this, BitmapFactory.decodeStream(new URL(s1).openConnection().getInputStream()));
            st_file = new File(saveImage1);

        } catch (IOException e) {
            System.out.println(e);
        }

        if (staffDataModel.getAdharCard() != null) {
            Picasso.get().load(s1).placeholder(R.drawable.blankprofile).into(iv_Proof_image);

        } else {
            iv_Proof_image.setImageDrawable(getResources().getDrawable(R.drawable.blankprofile));

        }
    }

    private void initView() {
        edtadharno = findViewById(R.id.txtadharno);
        edtname = findViewById(R.id.edt_name);
        edtwork = findViewById(R.id.edt_designation);
        edtmob = findViewById(R.id.edt_mobile);
        iv_Proof_image = findViewById(R.id.ivImage);
        iv_profile_view = findViewById(R.id.iv_profile_view);
        iv_edit_profile = findViewById(R.id.iv_edit_profile);
        spinwork = findViewById(R.id.spinwork);
        address_proof = getResources().getStringArray(R.array.address_proof);
        rdflate = findViewById(R.id.rb_Flate);
        rdsociety = findViewById(R.id.rb_Society);
        rdmale = findViewById(R.id.rb_male);
        rdfemale = findViewById(R.id.rb_female);
        // Starts loading the flat-scoped work list at once, so the spinner has entries before any
        // scope radio has been touched.
        getflatdesignationData();
        myCalendarForStartDate1 = Calendar.getInstance();
        hour = myCalendarForStartDate1.get(Calendar.HOUR_OF_DAY);
        minute = myCalendarForStartDate1.get(Calendar.MINUTE);
        imgadd = findViewById(R.id.add);
        btn_add_staff = findViewById(R.id.btn_add_staff);

    }

    /**
     * null until the radio blocks in initViewAction assign it during setup; true means flat scope.
     * Sent as IsPersonal, and its inverse is passed to AddDesignation.
     */
    Boolean ispersonal;
    /**
     * Opens the flat picker; it is visible only while Flat scope is chosen.
     */
    View openDialog;

    /**
     * Wires the photo, picker, add-work, submit, gender, scope and spinner handlers, sets the
     * initial radio state, then applies intent extras for the edit modes.
     */
    private void initViewAction() {
        iv_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });
        iv_Proof_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectAttachment();

            }
        });
        iv_profile_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectPic();
            }
        });

        openDialog = findViewById(R.id.openDialog);
        // Getblock's callback calls notifyDataSetChanged on myExpandableListAdapter, so the
        // adapter is created first. Retrofit delivers the response on the main thread after
        // onCreate returns, so the getPropertyId values filled from the extras further down are
        // already there when flats are matched.
        if (Utils.isNetworkAvailable(this))
        {
            myExpandableListAdapter = new MyExpandableListAdapter(Add_Staff_Activity.this, deptList);
            Getblock();

        }else
        {
            Toastmsg("Please check internet connection");
        }

        // Each opening inflates a new dialog and a new adapter over the same deptList. The checked
        // flags stored in the BlockNumber objects therefore survive between openings.
        openDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(Add_Staff_Activity.this)) {
                    LayoutInflater li = getLayoutInflater();

                    final View layout = li.inflate(R.layout.custom_block_list, null);
                    Button btnok = layout.findViewById(R.id.btnok);
                    recyclerwait1 = layout.findViewById(R.id.recyclerwait1);
                    EditText edtblock = layout.findViewById(R.id.edtblock);
                    listblock = layout.findViewById(R.id.listblock);
                    linprogress = layout.findViewById(R.id.linprogress);
                    linprogress.setVisibility(View.GONE);
                    listblock.setVisibility(View.GONE);
                    recyclerwait1.setVisibility(View.VISIBLE);
                    myExpandableListAdapter = new MyExpandableListAdapter(Add_Staff_Activity.this, deptList);
                    recyclerwait1.setAdapter(myExpandableListAdapter);
                    // keep only one wing expanded at a time
                    recyclerwait1.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
                        // -1 means no wing has been expanded yet.
                        int previousItem = -1;

                        @Override
                        public void onGroupExpand(int groupPosition) {
                            if (groupPosition != previousItem)
                                recyclerwait1.collapseGroup(previousItem);
                            previousItem = groupPosition;
                        }
                    });

                    // The search field and the plain list are hidden, so only the expandable wing
                    // list is used here.
                    edtblock.setVisibility(View.GONE);
                    androidx.appcompat.app.AlertDialog.Builder build = new androidx.appcompat.app.AlertDialog.Builder(Add_Staff_Activity.this);
                    // CLOSE does not undo grid toggles; selections already made stay in
                    // individualList and blockNumber. Both buttons rewrite the summary from the
                    // labels. For example, [A-101-Owner, B-2-] loses its brackets and shows as
                    // "A-101-Owner, B-2-".
                    build.setNegativeButton("CLOSE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d("individualList===>", "" + individualList.toString());
                            Log.d("BlockNumber====>", blockNumber.toString());
                            if (blockNumber.size() <= 0) {
                                TextView text = findViewById(R.id.text);
                                text.setText(R.string.select_block_number);
                            } else {
                                TextView text = findViewById(R.id.text);
                                text.setText(blockNumber.toString().replaceAll("\\[", "").replaceAll("]", ""));
                            }

                        }

                    });

                    build.setView(layout);
                    build.setTitle(R.string.select_block_number);
                    final androidx.appcompat.app.AlertDialog alert = build.create();
                    // The dialog can only be left through CLOSE or OK.
                    alert.setCanceledOnTouchOutside(false);
                    alert.setCancelable(false);

                    btnok.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Log.d("individualList===>",""+individualList.toString());
                            Log.d("BlockNumber====>",blockNumber.toString());

                            if(blockNumber.size() <=0 ){
                                TextView text  = findViewById(R.id.text);
                                text.setText(R.string.select_block_number);
                            }else{
                                TextView text  = findViewById(R.id.text);
                                text.setText(blockNumber.toString().replaceAll("\\[","").replaceAll("]",""));
                            }

                            // This closes the local dialog built above, not the alert field, which
                            // belongs to the add-work dialog.
                            alert.cancel();


                        }
                    });
                    alert.show();
                } else {
                    checkNetworkConnection();
                }
            }
        });

        // Opens a small dialog to create a new work entry. The dialog is stored in the alert field
        // so that AddDesignation's callback can dismiss it.
        imgadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater li = getLayoutInflater();

                final View layout = li.inflate(R.layout.custom_add_category, null);
                final EditText
                        edt_category_name = layout.findViewById(R.id.edt_category_name);
                Button btnsave = layout.findViewById(R.id.btn_save);
                Button btncancel = layout.findViewById(R.id.btn_cancel);
                edt_category_name.setHint("Add Work");

                AlertDialog.Builder builder = new AlertDialog.Builder(Add_Staff_Activity.this);
                builder.setView(layout);
                alert = builder.create();
                alert.show();
                alert.setCanceledOnTouchOutside(false);
                alert.setCancelable(false);
                btnsave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name is rejected with a toast and the dialog stays open.
                        if (edt_category_name.getText().toString().equalsIgnoreCase("")) {
                            Toastmsg("Please Enter Work");
                        } else {
                            designation = edt_category_name.getText().toString();

                            if (Utils.isNetworkAvailable(Add_Staff_Activity.this)) {
                                // The flag sent is the inverse of ispersonal: a flat-scoped form
                                // sends "false", a society one "true". After saving, the list for
                                // the current scope is reloaded.
                                if (ispersonal) {

                                    AddDesignation("false");
                                } else {
                                    AddDesignation("true");
                                }


                            } else {
                                Toastmsg("Please check your internet connection");

                            }
                        }

                    }

                });
                btncancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alert.dismiss();
                    }
                });

            }
        });

        // Checks run in this order and the first failure reports and stops: name, gender, empty
        // mobile, mobile length, work, flats in Flat scope, profile photo. For example, "98765"
        // has length 5, not 10, so the mobile field shows the 10-digit error.
        btn_add_staff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("indinidual list", "............" + individualList.size());
                if (edtname.getText().toString().equals("")) {
                    edtname.setError("Please Select Staff Name");
                } else if (Gender.equals("0") || Gender.equals("")) {
                    Toastmsg("Please Select Gender");
                } else if (edtmob.getText().toString().equals("")) {
                    edtmob.setError("Please Enter Mobile Number");
                } else if (edtmob.getText().toString().length() != 10) {
                    edtmob.setError("Please Enter 10 digit Mobile Number");
                } else if (str_designationid.equalsIgnoreCase("") || str_designationid.equalsIgnoreCase("0")) {
                    Toastmsg("Please Select Work");
                } else if (rdflate.isChecked() && individualList.size() == 0) {
                    Toastmsg("Please Select Individual Flate");
                } else if (st_filea == null) {
                    Toastmsg("Please Add Profile Photo");
                } else {
                    // The mode comes from the button caption set during setup: "submit" adds; any
                    // other caption updates.
                    if (btn_add_staff.getText().toString().equals(getResources().getString(R.string.submit))) {
                        if (Utils.isNetworkAvailable(Add_Staff_Activity.this)) {

                            // AdharNo is read only on the add path; UpdateStaff does not send it.
                            AdharNo = edtadharno.getText().toString();
                            AddStaff();
                        } else {
                            Toastmsg("Please check your internet connection");
                        }
                    } else {
                        if (Utils.isNetworkAvailable(Add_Staff_Activity.this)) {

                            UpdateStaff();
                        } else {
                            Toastmsg("Please check your internet connection");
                        }
                    }
                }
            }
        });
        // Clicking one gender unchecks the other, so exactly one stays chosen and Gender matches
        // it.
        rdfemale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rdfemale.isChecked()) {
                    Gender = "2";
                    rdmale.setChecked(false);

                    // setButtonTintList exists only from API 21, hence the version check.
                    if (Build.VERSION.SDK_INT >= 21) {
                        rdfemale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }

                }
            }
        });
        rdmale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rdmale.isChecked()) {
                    Gender = "1";
                    rdfemale.setChecked(false);


                    if (Build.VERSION.SDK_INT >= 21) {
                        rdmale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                }
            }
        });

        // Checking Society loads society-scoped work, clears individualList so no flat ids are
        // sent, and hides the picker. Unchecking loads flat-scoped work and shows the picker. If
        // Flat's listener fires for the same change, it starts another load; each response clears
        // the lists before refilling them, so the last response to arrive decides the spinner.
        rdsociety.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (rdsociety.isChecked()) {
                    if (Utils.isNetworkAvailable(Add_Staff_Activity.this))
                    {
                        getsocietydesignationData();
                    }else
                    {
                        Toastmsg("Please check your internet connection");

                    }
                    individualList.clear();
                    ispersonal = false;
                    rdsociety.setTextColor(getResources().getColor(R.color.pink));
                    if (Build.VERSION.SDK_INT >= 21) {

                        rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }
                    // setCompoundDrawableTintList exists only from API 23.
                    if (Build.VERSION.SDK_INT >= 23) {

                        rdsociety.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }
                    openDialog.setVisibility(View.GONE);
                } else {

                    getflatdesignationData();
                    ispersonal = true;
                    rdsociety.setTextColor(getResources().getColor(R.color.textgray));
                    if (Build.VERSION.SDK_INT >= 21) {

                        rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }

                    if (Build.VERSION.SDK_INT >= 23) {

                        rdsociety.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }
                    openDialog.setVisibility(View.VISIBLE);

                }

            }
        });


        // Checking Flat also calls Getblock. Getblock rebuilds deptList and resets the selection
        // to getPropertyId, so flats picked in the grid before the switch are not kept.
        rdflate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (rdflate.isChecked()) {
                    getflatdesignationData();
                    ispersonal = true;
                    rdflate.setTextColor(getResources().getColor(R.color.pink));
                    if (Build.VERSION.SDK_INT >= 21) {

                        rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }
                    if (Build.VERSION.SDK_INT >= 23) {

                        rdflate.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }
                    openDialog.setVisibility(View.VISIBLE);
                    Getblock();
                } else {

                    getsocietydesignationData();
                    ispersonal = false;
                    rdflate.setTextColor(getResources().getColor(R.color.textgray));
                    if (Build.VERSION.SDK_INT >= 21) {

                        rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }

                    if (Build.VERSION.SDK_INT >= 23) {

                        rdflate.setCompoundDrawableTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }
                    openDialog.setVisibility(View.GONE);

                }

            }
        });

        // Sets the initial scope colours, ispersonal and picker visibility from the current radio
        // state. As in ShowDetails, the Flat block runs last and decides the outcome.
        if (rdsociety.isChecked()) {
            ispersonal = false;
            rdsociety.setTextColor(getResources().getColor(R.color.pink));
            if (Build.VERSION.SDK_INT >= 21) {
                rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
            }
            openDialog.setVisibility(View.GONE);
        } else {
            ispersonal = true;
            rdsociety.setTextColor(getResources().getColor(R.color.textgray));
            if (Build.VERSION.SDK_INT >= 21) {
                rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
            }
            openDialog.setVisibility(View.VISIBLE);
        }
        if (rdflate.isChecked()) {
            ispersonal = true;
            rdflate.setTextColor(getResources().getColor(R.color.pink));
            if (Build.VERSION.SDK_INT >= 21) {
                rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
            }
            openDialog.setVisibility(View.VISIBLE);
        } else {
            ispersonal = false;
            rdflate.setTextColor(getResources().getColor(R.color.textgray));
            if (Build.VERSION.SDK_INT >= 21) {
                rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
            }
            openDialog.setVisibility(View.GONE);
        }
        // The Gender written here is provisional; the Male block below sets the final value.
        if (rdfemale.isChecked()) {
            Gender = "2";
            if (Build.VERSION.SDK_INT >= 21) {
                rdfemale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            }
        } else {
            Gender = "1";
            if (Build.VERSION.SDK_INT >= 21) {
                rdfemale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            }
        }
        // Gender ends as "1" when Male is checked, "2" when Female is, otherwise "" (asked for on submit).
        if (rdmale.isChecked()) {
            Gender = "1";
            if (Build.VERSION.SDK_INT >= 21) {
                rdmale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            }
        } else {
            Gender = rdfemale.isChecked() ? "2" : "";
            if (Build.VERSION.SDK_INT >= 21) {
                rdmale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
            }
        }


        // workList and worknamelist are filled in the same loop in displaywork, so the spinner
        // position indexes workList directly. The Spinner also reports its first row when an
        // adapter is set, which fills str_designationid without any user action.
        spinwork.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                str_designationid = workList.get(position).getId();
                Log.d("id..",""+str_designationid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mPermissionUtils = new MarshMallowHelper();


        // Any exception in the edit setup, such as a missing "update" extra or a bad number, lands
        // in the catch at the end. It is printed, and the remaining steps are skipped.
        try {
            Bundle extras = getIntent().getExtras();
            // With no extras the screen stays in add mode and the caption becomes "submit", which
            // the submit handler checks for.
            if (extras == null) {
                toolbar.setTitle("Add staff");
                btn_add_staff.setText(getResources().getString(R.string.submit));
                return;
            }
            update = extras.getString("update");
            StaffDataModel staffDataModel = (StaffDataModel) extras.getSerializable("staffList1");
            toolbar.setTitle("Update staff");
            btn_add_staff.setText(getResources().getString(R.string.update));
            if (update.equalsIgnoreCase("update")) {

                Staff_id = staffDataModel.getId();
                individualList1.clear();
                Log.e("update Called", "onResponse: " + blockNumbers.size());
                // Property ids arrive as one comma-separated string; whitespace is removed and
                // each part is parsed. For example, "12, 15" becomes ["12","15"] and then 12 and
                // 15, which are appended to getPropertyId.
                if (staffDataModel.getIspersonal()) {
                    // setChecked fires the Flat listener, which reloads flat work and calls
                    // Getblock.
                    rdflate.setChecked(true);
                    Log.e("Flate========", "");
                    Log.e("getPropertyIds", "onCreate: " + staffDataModel.getPropertyIds());
                    String[] arr = staffDataModel.getPropertyIds().split(",");//string with multiple items


                    individualList1 = new ArrayList<>();
                    for (String a:arr) {
                        individualList1.add(a.replaceAll("\\s+", ""));
                    }
                    for (int i = 0; i < individualList1.size(); i++) {
                        getPropertyId.add(Integer.parseInt(individualList1.get(i)));
                    }
                }

                if (!staffDataModel.getIspersonal()) {
                    rdsociety.setChecked(true);
                    Log.e("society========", "");
                }
                if (staffDataModel.getGender().equals("1")) {
                    rdmale.setChecked(true);
                    rdfemale.setChecked(false);
                    Log.e("male========", "");
                }
                if (staffDataModel.getGender().equals("2")) {
                    rdfemale.setChecked(true);
                    rdmale.setChecked(false);
                    Log.e("female========", "");
                }

                ShowDetails(staffDataModel);

            }
            // This mode reads plain extras rather than a model object. No proof image is
            // downloaded here, so st_file stays null and no AdharCard part is sent unless a new
            // proof is picked.
            if (update.equalsIgnoreCase("updatestaff")) {
                individualList1.clear();
                Log.e("update Called", "onResponse: " + blockNumbers.size());
                Staff_id = extras.getString("id");
                // This value decides whether Society or Flat gets checked. The radio blocks below
                // then overwrite ispersonal from the button states.
                ispersonal = extras.getBoolean("staff");
                // getIntegerArrayList returns null when the key is absent; Getblock checks for
                // null before matching.
                getPropertyId = extras.getIntegerArrayList("property");
                rdflate.setChecked(ispersonal);

                if (!ispersonal) {
                    rdsociety.setChecked(true);
                    Log.e("society========", "");
                }
                if (extras.getString("gender").equalsIgnoreCase("1")) {
                    rdmale.setChecked(true);
                    rdfemale.setChecked(false);
                    Log.e("male========", "");
                }
                if (extras.getString("gender").equalsIgnoreCase("2")) {
                    rdfemale.setChecked(true);
                    rdmale.setChecked(false);
                    Log.e("female========", "");
                }
                edtname.setText(extras.getString("name"));
                edtmob.setText(extras.getString("mobile"));
                // An int extra; when "designation" is absent the Bundle default 0 is used and no
                // spinner row matches.
                designationid = extras.getInt("designation");

                if (rdsociety.isChecked()) {
                    ispersonal = false;
                    rdsociety.setTextColor(getResources().getColor(R.color.pink));
                    if (Build.VERSION.SDK_INT >= 21) {

                        rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }
                    openDialog.setVisibility(View.GONE);

                } else {
                    ispersonal = true;
                    rdsociety.setTextColor(getResources().getColor(R.color.textgray));
                    if (Build.VERSION.SDK_INT >= 21) {

                        rdsociety.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }
                    openDialog.setVisibility(View.VISIBLE);
                }

                if (rdflate.isChecked()) {
                    ispersonal = true;
                    rdflate.setTextColor(getResources().getColor(R.color.pink));
                    if (Build.VERSION.SDK_INT >= 21) {

                        rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.pink)));
                    }
                    openDialog.setVisibility(View.VISIBLE);
                } else {
                    ispersonal = false;
                    rdflate.setTextColor(getResources().getColor(R.color.textgray));
                    if (Build.VERSION.SDK_INT >= 21) {

                        rdflate.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }
                    openDialog.setVisibility(View.GONE);
                }
                if (rdfemale.isChecked()) {
                    rdmale.setChecked(false);
                    Gender = "2";
                    rdfemale.setTextColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= 21) {
                        rdfemale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                } else {
                    Gender = "1";
                    if (Build.VERSION.SDK_INT >= 21) {
                        rdfemale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }
                }
                if (rdmale.isChecked()) {
                    rdfemale.setChecked(false);
                    Gender = "1";
                    rdmale.setTextColor(getResources().getColor(R.color.colorAccent));
                    if (Build.VERSION.SDK_INT >= 21) {
                        rdmale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
                    }
                } else {
                    Gender = rdfemale.isChecked() ? "2" : "";
                    if (Build.VERSION.SDK_INT >= 21) {
                        rdmale.setButtonTintList(ColorStateList.valueOf(getResources().getColor(R.color.textgray)));
                    }

                }


                // As in ShowDetails, the current photo is downloaded and saved so that st_filea
                // passes the submit check.
                String s = extras.getString("img");
                s = s.replace("\\", "/");

                try {
                    String saveImage = Utils.SaveImage(this, BitmapFactory.decodeStream(new URL(s).openConnection().getInputStream()));
                    st_filea = new File(saveImage);

                } catch (IOException e) {
                    System.out.println(e);
                }

                if (extras.getString("img") != null) {
                    Picasso.get().load(s).placeholder(R.drawable.blankprofile).into(iv_profile_view);

                } else {
                    iv_profile_view.setImageDrawable(getResources().getDrawable(R.drawable.blankprofile));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    /**
     * Shows the flats of one wing as tappable cells. A tap flips the flat's checked flag and adds
     * or removes its id in individualList and its "wing-number-name" label in blockNumber.
     */
    public class GridAdapter extends BaseAdapter {
        private Context mContext;
        private final ArrayList<BlockNumber> detailinfo;

        public GridAdapter(Context c, ArrayList<BlockNumber> detailinfo) {
            mContext = c;
            this.detailinfo = detailinfo;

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
            // Ids are not used; every row reports 0.
            return 0;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View grid;

            final ViewHolder finalHolder;

            ViewHolder holder;

            // A new cell inflates the layout and stores a ViewHolder in its tag; a recycled cell
            // reuses that holder.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                grid = inflater.inflate(R.layout.grid_item, parent, false);
                holder = new ViewHolder();
                holder.fname = grid.findViewById(R.id.label);

                grid.setTag(holder);
            } else {
                grid = convertView;
                holder = (ViewHolder) grid.getTag();
            }

            holder.fname.setText(detailinfo.get(position).getBlockNumber());

            finalHolder = holder;

            // The listener is set again on every getView call, so a recycled cell always acts on
            // its current position.
            holder.fname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    boolean newState = !detailinfo.get(position).getChecked();
                    detailinfo.get(position).setChecked(newState);
                    if (newState) {

                        finalHolder.fname.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                        finalHolder.fname.setTextColor(getResources().getColor(R.color.white));

                        individualList.add(detailinfo.get(position).getBlockId());
                        // The label is built the same way when adding and when removing, so
                        // removal finds the string that was added. For example, wing "A", number
                        // "101" and an empty name give "A-101-".
                        blockNumber.add(detailinfo.get(position).getWing()+"-"+detailinfo.get(position).getBlockNumber()+ "-"+detailinfo.get(position).getOwnerName());

                    } else {

                        finalHolder.fname.setBackground(getResources().getDrawable(R.drawable.bordercurv));
                        finalHolder.fname.setTextColor(getResources().getColor(R.color.colorAccent));


                        // Removes by value: the first equal id in individualList and the first
                        // equal label in blockNumber.
                        individualList.remove(detailinfo.get(position).getBlockId());
                        blockNumber.remove(detailinfo.get(position).getWing()+"-"+detailinfo.get(position).getBlockNumber()+ "-"+detailinfo.get(position).getOwnerName());

                    }
                    Log.d("IndividualList==>",individualList.toString());
                    Log.d("blockNumber==>",blockNumber.toString());

                }
            });
            // The look is always restored from the model, so a recycled cell never keeps the
            // colours of its previous flat.
            if (detailinfo.get(position).getChecked()) {
                holder.fname.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                holder.fname.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.fname.setBackground(getResources().getDrawable(R.drawable.bordercurv));
                holder.fname.setTextColor(getResources().getColor(R.color.colorAccent));
            }
            Log.e("Check", "" + detailinfo.get(position).getChecked());

            return grid;
        }

        class ViewHolder {


            CheckBox checked;
            TextView fname;

        }
    }
    /**
     * Each wing is a group holding exactly one child row, and that row is a grid of all the wing's
     * flats.
     */
    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        private class ViewHolder {
            CheckBox checked;
            TextView fname, txtwing;
        }

        private ArrayList<wing_get_set> teamName;
        private Context context;


        public MyExpandableListAdapter(Context context,
                                       ArrayList<wing_get_set> teamName) {
            this.context = context;
            this.teamName = teamName;
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // getChildrenCount is 1, so childPosition is always 0 here; the grid below is built
            // from the whole block list, not from this child.
            final BlockNumber child = (BlockNumber) getChild(groupPosition, childPosition);

            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                convertView = infalInflater.inflate(R.layout.view, null);
            }
            ExpandableHeightGridView gridview = convertView.findViewById(R.id.GridView_toolbar);

            // Four columns with no horizontal gap; setExpanded(true) is applied to the custom grid
            // before its adapter is set.
            gridview.setNumColumns(4);
            gridview.setHorizontalSpacing(0);
            gridview.setExpanded(true);
            gridview.invalidate();

          // A new GridAdapter is made on every call, but it wraps the wing's own BlockNumber list,
          // so checked flags persist between calls.
          GridAdapter gridAdapter = new GridAdapter(context,teamName.get(groupPosition).getBlocklist());
          gridview.setAdapter(gridAdapter);
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return teamName.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return teamName.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int arg0, int arg1) {
            return teamName.get(arg0).getBlocklist().get(arg1);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            final wing_get_set getset = (wing_get_set) getGroup(groupPosition);
            LayoutInflater infalInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The group row is inflated fresh each time; convertView is not reused.
            convertView = infalInflater.inflate(R.layout.parent_block, null);

           ViewHolder holder = new ViewHolder();
            holder.txtwing =  convertView.findViewById(R.id.wing_name);

            holder.txtwing.setText(getset.getWingname());
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            // Group ids are positions, and child ids are positions within the group.
            return true;
        }

        @Override
        public boolean isChildSelectable(int arg0, int arg1) {
            return true;
        }

        /**
         * Observers are not stored, so notifyDataSetChanged on this adapter reaches no view. The
         * list reads deptList live through getGroupCount and getGroup whenever it lays out, and
         * the dialog builds a new adapter each time it opens.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Reports false even with no wings, and every row is selectable.
            return false;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public void onGroupCollapsed(int groupPosition) {

        }

        @Override
        public void onGroupExpanded(int groupPosition) {

        }

        @Override
        public long getCombinedChildId(long groupId, long childId) {
            // Combined ids are always 0.
            return 0;
        }

        @Override
        public long getCombinedGroupId(long groupId) {
            return 0;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }

    /**
     * Copies workList into the parallel id and name lists that the spinner and the preselection
     * use. The callers clear both lists first, so the entries are not duplicated across reloads.
     */
    public void displaywork() {
        for (Id_Name_get_set getset : workList) {
            String city = getset.getName();
            String id = getset.getId();

            workidlist.add(id);
            worknamelist.add(city);


            // A new adapter is set on every pass; the one from the last pass covers every name.
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Add_Staff_Activity.this, android.R.layout.simple_spinner_item, worknamelist);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinwork.setAdapter(dataAdapter);


        }


                // In either edit mode, the row whose id equals designationid is selected. For
                // example, designationid 7 with ids ["3","7"] selects row 1. When nothing matches,
                // the spinner stays on row 0.
                if (update.equalsIgnoreCase("update")) {
                    for (int i = 0; i < workidlist.size(); i++) {
                        if (designationid == Integer.parseInt(workidlist.get(i))) {

                            spinwork.setSelection(i);
                        }
                    }
                }


        if (update.equalsIgnoreCase("updatestaff")) {

            for (int i = 0; i < workidlist.size(); i++) {
                if (designationid == Integer.parseInt(workidlist.get(i))) {

                    spinwork.setSelection(i);
                }
            }
        }


    }

    /**
     * Loads the work list and keeps only entries whose isSocietyFixed is "true". It uses the same
     * endpoint as getflatdesignationData and differs only in that filter.
     */
    private void getsocietydesignationData() {
        hideprogress();
        showProgress();
        // Connect, write and read timeouts are each 120 seconds; a client and a Retrofit instance
        // are built for every call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        // No converter is added, so the call returns a raw ResponseBody that is parsed by hand
        // with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://staffdesk.example/")
                .client(client)
                .build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);
        service.getstaffDesignation(sessionManager.get_Token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                try {
                    // On a non-2xx reply Retrofit's body() is null; the NullPointerException is
                    // caught below and the progress indicator is still hidden.
                    String body = response.body().string();
                    Log.e("TAG", "onResponse: ..." + body);
                    // The lists are cleared before parsing, so a reply that fails to parse leaves
                    // them empty.
                    workList.clear();
                    worknamelist.clear();
                    workidlist.clear();
                    JSONObject json = new JSONObject(body);
                    JSONArray array = json.getJSONArray("response");

                    // With an empty array displaywork is not called and the spinner keeps its
                    // current adapter.
                    if (array.length() > 0) {
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject array1 = array.getJSONObject(j);
                            Id_Name_get_set getset = new Id_Name_get_set();
                            // getString returns a JSON boolean as "true" or "false", so the flag
                            // is compared as text, ignoring case.
                            if (array1.getString("isSocietyFixed").equalsIgnoreCase("true")) {
                                getset.setId(array1.getString("id"));
                                getset.setName(array1.getString("designation"));
                                workList.add(getset);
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
     * Same as getsocietydesignationData, but keeps entries whose isSocietyFixed is "false"; this
     * list belongs to Flat scope.
     */
    private void getflatdesignationData() {
        hideprogress();
        showProgress();
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://staffdesk.example/")
                .client(client)
                .build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);
        service.getstaffDesignation(sessionManager.get_Token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                try {
                    String body = response.body().string();
                    Log.e("TAG", "onResponse: ..." + body);
                    workList.clear();
                    worknamelist.clear();
                    workidlist.clear();
                    JSONObject json = new JSONObject(body);
                    JSONArray array = json.getJSONArray("response");

                    if (array.length() > 0) {
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject array1 = array.getJSONObject(j);
                            Id_Name_get_set getset = new Id_Name_get_set();
                            if (array1.getString("isSocietyFixed").equalsIgnoreCase("false")) {
                                getset.setId(array1.getString("id"));
                                getset.setName(array1.getString("designation"));
                                workList.add(getset);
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
     * Opens the camera for the profile photo with request code 5. No output Uri is given, so the
     * camera returns a small bitmap in the "data" extra, which onActivityResult saves. It returns
     * without doing anything when the camera permission check fails.
     */
    private void selectPic() {
        if (!isAppHasCameraPermission()) {
            return;
        }
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(i, 5);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(intent, 5);
            }
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes 108 and 103 are the ones onRequestPermissionsResult handles for camera and
     * gallery.
     */
    public boolean isAppHasCameraPermission() {
        return mPermissionUtils.checkMissingPermission(this, 108, PERMISSIONS_FOR_CAMERA);
    }

    public boolean isAppHasImagePermission() {
        return mPermissionUtils.checkMissingPermission(this, 103, PERMISSIONS_FOR_GALLERY);
    }

    /**
     * Lets the user take or choose the proof image: the camera uses code 1 and the gallery code 2.
     * The choice is matched by its label text, so the labels and the comparisons must stay
     * identical.
     */
    private void selectAttachment() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Take Photo")) {
                    if (!isAppHasCameraPermission()) {
                        return;
                    }
                    try {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                            Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(i, 1);
                        } else {
                            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(intent, 1);
                        }
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (!isAppHasImagePermission()) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 103: gallery, 108: camera, 100: contacts
        if (requestCode == 103) {
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                alertmessage();
            }
        } else if (requestCode == 108) {
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                alertmessage();
            }
        }
        if (requestCode == 100) {
            // For contacts every result must be granted, and an empty result counts as denied. For
            // example, [GRANTED, DENIED] stops at index 1 with flag false.
            boolean flag = grantResults.length > 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    flag = false;
                    break;
                }
            }
            if (flag) {
                proceedAfterPermission();
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSION_FOR_CONTACT[0])) {
                ActivityCompat.requestPermissions(this, PERMISSION_FOR_CONTACT, 100);
            }

        }

    }

    /**
     * Opens the contact picker; code 7 in onActivityResult copies the chosen name and number into
     * the form.
     */
    private void proceedAfterPermission() {
        Intent intent1 = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent1, 7);
    }

    /**
     * Sends a new work name with the given flag. The success toast needs status "1" and that exact
     * message, ignoring case. Any parsed reply dismisses the dialog and reloads the list for the
     * current scope.
     */
    private void AddDesignation(String ispersonal) {

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://staffdesk.example/")
                .client(client)
                .build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);
        service.addstaffdesignation(sessionManager.get_Token(), designation, ispersonal).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                try {
                    String body = response.body().string();
                    JSONObject json = new JSONObject(body);

                    if (json.getString("status").equalsIgnoreCase("1") && json.getString("message").equalsIgnoreCase("Save succesfully.")) {
                        Toastmsg("Designation Added Succcessfully");
                        alert.dismiss();
                    }
                    hideprogress();
                    alert.dismiss();
                    if (rdflate.isChecked()) {
                        getflatdesignationData();
                    } else {
                        getsocietydesignationData();
                    }
                } catch (Exception e) {
                    Toastmsg("Please try again");
                    hideprogress();
                    alert.dismiss();
                    e.printStackTrace();
                }

            }

            // On a network failure the add-work dialog stays open, so the entry can be retried.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toastmsg("Please try again");
                hideprogress();
            }
        });

    }

    /**
     * Builds the staff JSON and posts it together with the profile photo and the optional proof.
     * The submit handler calls this only after st_filea has been checked as non-null.
     */
    public void AddStaff() {
        showProgress();
        str_name = edtname.getText().toString();
        str_mobileno = edtmob.getText().toString();
        JSONObject object1 = new JSONObject();
        try {
            object1.put("name", str_name);

            object1.put("contact", str_mobileno);

            object1.put("DesignationId", str_designationid);
            object1.put("IsPersonal", ispersonal);
            object1.put("AdharNo", AdharNo);
            // The id list is turned into JSON by parsing its toString. For example, ["12", "15"]
            // gives "[12, 15]" and so a JSON array of numbers 12 and 15; an empty list gives [].
            object1.put("PropertyIds", new JSONArray(individualList.toString()));
            object1.put("gender", Gender);
            Log.e("data", object1.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://staffdesk.example/")
                .client(client)
                .build();
        // The profile photo always goes as the "Photo" part, named after its file. The proof goes
        // as "AdharCard" only when st_file is set; otherwise the part is null.
        MultipartBody.Part body_staff = null;
        Log.e("st_file", "fileUpload: " + st_file);
        Log.e("st_fileaa", "fileUploadaa: " + st_filea);
        ServiceAPI service = retrofit.create(ServiceAPI.class);
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), st_filea);
        MultipartBody.Part body1 = MultipartBody.Part.createFormData("Photo", st_filea.getName(), reqFile);
        if (st_file != null) {
            RequestBody reqFile_staff = RequestBody.create(MediaType.parse("image/*"), st_file);
            body_staff = MultipartBody.Part.createFormData("AdharCard", st_file.getName(), reqFile_staff);
        }
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), st_filea.getName());
        service.AddVisitorStaff(sessionManager.get_Token(), object1, body1, body_staff).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                // Any HTTP response, success or error, closes the screen; the body is only logged.
                // A null body on an error reply is caught first.
                try {
                    Log.d("Result======>",response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideprogress();
                finish();
            }

            // On a network failure the screen stays open with its data, so submit can be pressed
            // again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("", "onFailure: ");
                hideprogress();
            }
        });

    }

    /**
     * Same request as AddStaff but with "Id" from Staff_id and no AdharNo. It is sent through
     * UpdateVisitorStaff, with the same photo and proof parts.
     */
    public void UpdateStaff() {
        showProgress();
        str_name = edtname.getText().toString();
        str_mobileno = edtmob.getText().toString();

        JSONObject object1 = new JSONObject();
        try {
            object1.put("Id", Staff_id);
            object1.put("name", str_name);

            object1.put("contact", str_mobileno);

            object1.put("DesignationId", str_designationid);
            object1.put("IsPersonal", ispersonal);
            // Both branches put the same value, so PropertyIds is always taken from
            // individualList.
            if (ispersonal) {

                object1.put("PropertyIds", new JSONArray(individualList.toString()));
            } else {
                object1.put("PropertyIds", new JSONArray(individualList.toString()));
            }
            object1.put("gender", Gender);
            Log.e("data", object1.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://staffdesk.example/")
                .client(client)
                .build();
        MultipartBody.Part body_staff = null;
        Log.e("st_file", "fileUpload: " + st_file);
        Log.e("st_fileaa", "fileUploadaa: " + st_filea);
        ServiceAPI service = retrofit.create(ServiceAPI.class);
        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), st_filea);
        MultipartBody.Part body1 = MultipartBody.Part.createFormData("Photo", st_filea.getName(), reqFile);
        if (st_file != null) {
            RequestBody reqFile_staff = RequestBody.create(MediaType.parse("image/*"), st_file);
            body_staff = MultipartBody.Part.createFormData("AdharCard", st_file.getName(), reqFile_staff);
        }
        RequestBody name = RequestBody.create(MediaType.parse("text/plain"), st_filea.getName());
        Log.e("st_file", "fileUpload: " + body_staff);
        Log.e("st_filea", "fileUploadaa: " + body1);
        service.UpdateVisitorStaff(sessionManager.get_Token(), object1, body1, body_staff).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    Log.d("Result======>",response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideprogress();
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("", "onFailure: ");
                hideprogress();
            }
        });
    }

    /**
     * Inserts the bitmap into the device's image store and returns its Uri. insertImage returns
     * null when the insert fails, and Uri.parse then throws.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Re-encodes the bitmap as JPEG at quality 70; the Base64 attachment strings come from these
     * bytes.
     */
    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    /**
     * Request codes: 1 and 2 set the proof from the camera or gallery, 3 sets the proof from a
     * picked document Uri, 5 and 6 set the profile from the camera or gallery, 7 fills name and
     * mobile from a contact. Any result other than RESULT_OK leaves the current files untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                iv_Proof_image.setImageBitmap(photo);
                // The camera thumbnail is written to a file through Utils.SaveImage; st_file
                // changes only if that file exists.
                String saveImage = Utils.SaveImage(this, photo);
                File file = new File(saveImage);
                if (file.exists()) {
                    st_file = file;
                    Bitmap bitmap = Utils.getBitmapFromFile(file);
                    byte[] bs = getBytesFromBitmap(bitmap);
                    attachment = Base64.encodeToString(bs, Base64.NO_WRAP);
                    fileName = saveImage.substring(saveImage.lastIndexOf("/") + 1).toString();
                    Log.e("attachment", attachment.toString());
                }
            } else if (requestCode == 2) {
                Uri selectedImage = data.getData();
                // The MediaStore DATA column gives the picked image's file path, which becomes
                // st_file when the file exists.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap photo1 = BitmapFactory.decodeFile(picturePath);
                File file = new File(picturePath);
                try {
                    if (file.exists()) {
                        st_file = file;
                        fileName = picturePath.substring(picturePath.lastIndexOf("/") + 1).toString();
                        Bitmap bitmap = Utils.getBitmapFromFile(file);
                        byte[] bs = getBytesFromBitmap(bitmap);
                        attachment = Base64.encodeToString(bs, Base64.NO_WRAP);
                    }

                } catch (Exception e) {
                    byte[] bs = getBytesFromBitmap(photo1);
                    attachment = Base64.encodeToString(bs, Base64.NO_WRAP);
                    e.printStackTrace();
                }
                iv_Proof_image.setImageBitmap(photo1);
            } else if (requestCode == 3) {
                mImageCaptureUri = data.getData();
                String path = null;
                try {
                    // PathUtil turns the content Uri into a file path; on URISyntaxException path
                    // stays null.
                    path = PathUtil.getPath(this, mImageCaptureUri);
                    Log.e("pathutil", "onActivityResult:" + path);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                Bitmap photo = null;
                try {
                    photo = BitmapFactory.decodeStream(getContentResolver().openInputStream(mImageCaptureUri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                File file = new File(path);
                if (file.exists()) {
                    st_file = file;
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();

                    int len = 0;
                    // Copies the raw file in 8 KB chunks, without re-encoding it.
                    byte[] buff = new byte[8192];
                    try {
                        while ((len = fis.read(buff)) != -1) {
                            baos.write(buff, 0, len);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    byte[] bitmapdata = baos.toByteArray();
                    // Base64.DEFAULT inserts line breaks, unlike the NO_WRAP used for the other
                    // attachments.
                    attachment = Base64.encodeToString(bitmapdata, Base64.DEFAULT);
                    Log.e("attachment", "23215: " + attachment);
                    fileName = path.substring(path.lastIndexOf("/") + 1).toString();

                } else {
                    // When the file does not exist only the name is kept, attachment becomes "",
                    // and st_file is left as it was.
                    fileName = path.substring(path.lastIndexOf("/") + 1).toString();
                    attachment = "";
                }

            } else if (requestCode == 5) {
                // Profile counterpart of code 1: saves the thumbnail and sets st_filea and
                // fileName_staff.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                iv_profile_view.setImageBitmap(photo);
                String saveImage = Utils.SaveImage(this, photo);
                File file = new File(saveImage);
                if (file.exists()) {
                    st_filea = file;
                    Bitmap bitmap = Utils.getBitmapFromFile(file);
                    byte[] bs = getBytesFromBitmap(bitmap);
                    attachment_staff = Base64.encodeToString(bs, Base64.NO_WRAP);
                    fileName_staff = saveImage.substring(saveImage.lastIndexOf("/") + 1).toString();
                    Log.e("attachment", attachment_staff.toString());
                }
            } else if (requestCode == 6) {
                // Profile counterpart of code 2: the gallery path becomes st_filea.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(
                        selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap photo1 = BitmapFactory.decodeFile(picturePath);
                File file = new File(picturePath);
                try {
                    if (file.exists()) {
                        st_filea = file;
                        fileName_staff = picturePath.substring(picturePath.lastIndexOf("/") + 1).toString();
                        Bitmap bitmap = Utils.getBitmapFromFile(file);
                        byte[] bs = getBytesFromBitmap(bitmap);
                        attachment_staff = Base64.encodeToString(bs, Base64.NO_WRAP);
                    }

                } catch (Exception e) {
                    byte[] bs = getBytesFromBitmap(photo1);
                    attachment_staff = Base64.encodeToString(bs, Base64.NO_WRAP);
                    e.printStackTrace();
                }
                iv_profile_view.setImageBitmap(photo1);
            } else if (requestCode == 7) {
                if (resultCode == RESULT_OK) {
                    try {
                        Uri contactData = data.getData();
                        Cursor c = getContentResolver().query(contactData, null, null, null, null);

                        if (c.moveToFirst()) {

                            String id = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                            String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                            String contactId = c.getString(c.getColumnIndex(ContactsContract.Contacts._ID));

                            String hasPhone = c.getString(c.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                            // Every phone number of the contact is processed in turn and each one
                            // overwrites the fields, so the last number read is the one kept.
                            if (Integer.valueOf(hasPhone) == 1) {
                                Cursor phones = getContentResolver()
                                        .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                null,
                                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                                new String[]{contactId}, null);
                                while (phones.moveToNext()) {
                                    // Strips "+91" and whitespace, then drops one leading 0. For
                                    // example, "+91 98765 43210" becomes "9876543210". An empty
                                    // number makes substring throw; the catch logs it.
                                    String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replaceAll("\\+91", "").replaceAll("\\s+", "");
                                    String substring = number.substring(0, 1);

                                    if (substring.equalsIgnoreCase("0")) {
                                        number = number.substring(1);
                                    }
                                    edtname.setText(name);
                                    edtmob.setText(number);

                                }
                                phones.close();

                            }
                        }
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

        }
    }
    /**
     * Sets the title text and a back icon. The icon opens MainActivity rather than finishing this
     * screen.
     */
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView mTitle = (TextView) toolbar.findViewById(R.id.txtTitle);
        mTitle.setText("Add Staff");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }

    private MyExpandableListAdapter myExpandableListAdapter;
    /**
     * Maps each wing name to its group so that addProduct appends later flats of that wing to the
     * same group; deptList keeps wings in order of first appearance.
     */
    private LinkedHashMap<String, wing_get_set> songsList = new LinkedHashMap<>();
    private ArrayList<wing_get_set> deptList = new ArrayList<>();
    /**
     * Per-flat selected flag, reset before each flat is matched and then passed to addProduct.
     */
    Boolean check = false;
    /**
     * Loads every wing and its flats, regrouped by addProduct into deptList. Both selection lists
     * are cleared when the answer comes and refilled only from getPropertyId, so selection always
     * restarts from the stored record.
     */
    private void Getblock() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://staffdesk.example/")
                .client(client)
                .build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);
        service.getwingBlockNumbers(sessionManager.get_Token()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    String body = response.body().string();
                    Log.e("TAG", "onResponse: ..." + body);
                    JSONObject jsonObject = new JSONObject(body);
                    // Only status "1" rebuilds the lists; any other status shows "No data found"
                    // and leaves the current groups as they are.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {

                        JSONArray response_pagination = jsonObject.getJSONArray("response");

                        deptList.clear();
                        songsList.clear();
                        blockNumber.clear();
                        individualList.clear();
                        if (response_pagination.length() > 0) {

                            for (int i = 0; i < response_pagination.length(); i++) {
                                JSONObject jObject = response_pagination.getJSONObject(i);
                                JSONArray detailinfo = jObject.getJSONArray("block");

                                if(detailinfo.length() > 0)
                                {
                                    for (int j = 0; j < detailinfo.length(); j++)
                                    {
                                        JSONObject array1 = detailinfo.getJSONObject(j);
                                        // The label name prefers the tenant, then the owner, then
                                        // "". Blank and the literal text "null" count as missing.
                                        // For example, tenant "null" and owner "Owner" give
                                        // "Owner".
                                        if (!array1.getString("tenantName").equalsIgnoreCase("") && !array1.getString("tenantName").equalsIgnoreCase("null") && !array1.getString("tenantName").equalsIgnoreCase(null)) {
                                            oname = array1.getString("tenantName");

                                        } else if (!array1.getString("ownerName").equalsIgnoreCase("") && !array1.getString("ownerName").equalsIgnoreCase("null") && !array1.getString("ownerName").equalsIgnoreCase(null)) {
                                            oname = array1.getString("ownerName");
                                        } else {
                                            oname = "";
                                        }
                                        check = false;
                                        if (getPropertyId != null)
                                        {
                                            for (int y = 0; y < getPropertyId.size(); y++)
                                            {
                                                // The Integer from the list is unboxed because the
                                                // other side is an int, so values are compared, not
                                                // references. A non-numeric blockID throws, and the
                                                // catch hides the progress.
                                                if (getPropertyId.get(y) == Integer.parseInt(array1.getString("blockID")))
                                                {
                                                    individualList.add(array1.getString("blockID"));
                                                    blockNumber.add(array1.getString("wing") +"-"+ array1.getString("blockNumber")+ "-"+oname);
                                                    Log.d("Block....", "===>>" +blockNumber);
                                                    check = true;
                                                }
                                            }
                                        }
                                        // Flats are grouped by the outer item's wing, while the
                                        // label above uses each flat's own "wing" field.
                                        addProduct(jObject.getString("wing"), array1.getString("blockID"), array1.getString("blockNumber"), oname,check);
                                    }

                                }
                            }
                            // Rewrites the summary under the picker from the restored labels, or
                            // shows the prompt when none are selected.
                            if (blockNumber.size() <= 0) {
                                TextView text = findViewById(R.id.text);


                                text.setText(R.string.select_block_number);

                            } else {
                                TextView text = findViewById(R.id.text);
                                text.setText(blockNumber.toString().replaceAll("\\[", "").replaceAll("]", ""));
                            }
                            myExpandableListAdapter.notifyDataSetChanged();
                            hideprogress();
                        }

                    } else {
                        Toastmsg("No data found");
                        hideprogress();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    hideprogress();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {

                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }

    /**
     * Finds or creates the group for the wing, then appends a BlockNumber carrying the id, number,
     * name and selected flag. For example, flats from wings A, B, A give deptList [A with 2 flats,
     * B with 1].
     */
    private int addProduct(String wing,String block_id, String block_num, String owner_name, Boolean check) {
        wing_get_set searchResult = songsList.get(wing);
        if (searchResult == null) {
            searchResult = new wing_get_set();
            searchResult.setWingname(wing);
            songsList.put(wing, searchResult);
            deptList.add(searchResult);
        }
        ArrayList<BlockNumber> block = searchResult.getBlocklist();
        int count = block.size();
        Log.e("Checkadd",".."+check);
        BlockNumber songinfo = new BlockNumber();
        songinfo.setBlockId(block_id);
        songinfo.setWing(wing);
        songinfo.setBlockNumber(block_num);
        songinfo.setOwnerName(owner_name);
        songinfo.setChecked(check);
        block.add(songinfo);
        searchResult.setBlocklist(block);
        // Returns the wing's index in deptList; Getblock ignores it.
        return deptList.indexOf(searchResult);
    }
    EditText edtwork;
    private int hour;
    private int minute;
    private Calendar myCalendarForStartDate1;
    private ArrayList<Integer> blockNumbersUsersId  = new ArrayList<>();
    private ArrayList<BlockNumber> blockNumbers = new ArrayList<>();
    private ArrayList<String> blockNumbersSpinner = new ArrayList<>();
    /**
     * Ids of the selected flats as strings, sent as PropertyIds; the grid toggles and Getblock
     * both write to it.
     */
    private ArrayList<String> individualList = new ArrayList<>(0);

    /**
     * Scratch list used when splitting the comma-separated property ids in "update" mode.
     */
    private ArrayList<String> individualList1 = new ArrayList<>(0);
    /**
     * Labels of the selected flats, shown in the summary text; entries are matched by value, not
     * by index, against individualList.
     */
    private ArrayList<String> blockNumber = new ArrayList<>();

    private ArrayList<String> forSearch = new ArrayList<>();
    private String fileName_staff = "";
    /**
     * Mobile-form field value taken from edtadharno at add time and sent as "AdharNo".
     */
    private String AdharNo;

    boolean isedit = false;
    /**
     * Work entries for the current scope; the spinner position indexes this list, and the two
     * lists below mirror its ids and names.
     */
    private ArrayList<Id_Name_get_set> workList = new ArrayList<>();
    private ArrayList<String> worknamelist = new ArrayList<>();
    private ArrayList<String> workidlist = new ArrayList<>();

    private static String[] work = null;

}
