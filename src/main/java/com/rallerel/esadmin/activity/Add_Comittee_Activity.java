/*
 * Lets an admin add a committee member or edit an existing one, sending name, mobile number,
 * designation, property, active flag and a profile photo to the backend as a JSON value plus an
 * image part. onCreate wires the views, switches to edit mode when the launching intent's "update"
 * extra equals "update", and then loads properties and designations. Their callbacks fill parallel
 * lists behind two spinners, and the spinner selections set the ids that the submit handler
 * checks. The photo comes from the camera, the gallery or, in edit mode, a download of the
 * existing image, and each path ends in st_filea, which both save requests upload. Picking a
 * contact is gated by a runtime permission flow, and the chosen contact fills the name and number
 * fields in onActivityResult.
 */
package com.rallerel.esadmin.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.Utils.CircleTransform;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.Id_Name_get_set;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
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
 * Screen state lives in fields shared by the UI listeners and the Retrofit callbacks. Retrofit on
 * Android delivers callbacks on the main thread, so the lists and spinners are only touched from
 * that thread.
 */
public class Add_Comittee_Activity extends BaseActivity {
    private Toolbar toolbar;
    ImageView imgadd,imgcontact;
    public MarshMallowHelper mPermissionUtils;
    /**
     * Holds the text typed in the add-designation dialog, read by AddDesignation when it builds
     * its request.
     */
    String designation;
    /**
     * Starts as "0", which the submit check rejects, so a property from the loaded list must be
     * selected before saving.
     */
    String propertyid="0";
    private CircleImageView iv_profile_view;
    private CircleImageView iv_edit_profile;
    EditText edtname,edtcontact;
    /**
     * Mirrors the checkbox. The click listener sets it, and in edit mode it is copied from the
     * "active" extra.
     */
    Boolean isactive = false;
    CheckBox chkbactive;
    /**
     * str_designationid starts empty, which submit rejects until a designation is selected. str_id
     * is set only in edit mode and is sent as "id" by UpdateCommittee.
     */
    String str_designationid="",str_id, str_name,str_mobileno ;
    Button btnsubmit;
    /**
     * fileName_staff and attachment_staff get a name and a Base64 JPEG copy of the picked photo in
     * onActivityResult. The save requests build their image part from st_filea instead.
     */
    private String fileName_staff = "";
    private String attachment_staff;
    /**
     * The photo file uploaded by both saves. It stays null until a photo is taken, picked or
     * downloaded, and submit stops with a toast while it is null.
     */
    File st_file,st_filea;

    /**
     * These three lists run parallel by index: workList entry i is shown as worknamelist entry i
     * and has id workidlist entry i, so spinner position i maps back to workList entry i.
     */
    private ArrayList<Id_Name_get_set> workList = new ArrayList<>();
    private ArrayList<String> worknamelist = new ArrayList<>();
    private ArrayList<String> workidlist = new ArrayList<>();

    /**
     * Property lists, kept parallel in the same way. Spinner labels are built as
     * propertyName-ownerName in displayblock.
     */
    private ArrayList<Id_Name_get_set> blocklist = new ArrayList<>();
    private ArrayList<String> blocknamelist = new ArrayList<>();
    private ArrayList<String> blockidlist = new ArrayList<>();
    Spinner spindesignation,spinblock;

    @Override
    protected void onCreate( final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add__comittee);

        // The permit-all policy lets the edit-mode image download further down run synchronously
        // on the main thread without a StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        mPermissionUtils = new MarshMallowHelper();
        setToolbar();
        hidenotification();
        iv_profile_view = findViewById(R.id.iv_profile_view);
        iv_edit_profile = findViewById(R.id.iv_edit_profile);
        imgcontact=findViewById(R.id.imgcontact);

        chkbactive = findViewById(R.id.chkactive);
        // Keeps isactive in step with user taps. Only user clicks reach this listener, so the
        // edit-mode branch copies the checked state by hand after setChecked.
        chkbactive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (chkbactive.isChecked()) {
                    isactive = true;
                } else {
                    isactive = false;
                }
            }
        });

        edtname = findViewById(R.id.edt_name);
        edtcontact = findViewById(R.id.edt_mobile);

        spindesignation=findViewById(R.id.spindesignation);
        spindesignation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,  int i, long l) {
                // Position i indexes workList because displaywork adds names in workList order.
                // The id picked here is what submit checks and what the save requests send as
                // designationId.
                str_designationid=workList.get(i).getId();
                Log.d("id..",""+str_designationid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spinblock=findViewById(R.id.spinproperty);
        spinblock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view,  int i, long l) {
                // Same index mapping as the designation spinner. The id picked here replaces the
                // "0" default and is sent as propertyId.
                propertyid=blocklist.get(i).getId();
                Log.d("id..",""+propertyid);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        imgadd=findViewById(R.id.add);
        imgadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens a full-screen, non-cancelable dialog built from the add-category layout
                // and relabelled through its hint. Only Cancel or a received AddDesignation
                // response closes it; a network failure leaves it open for a retry.
                dialog = new Dialog(Add_Comittee_Activity.this, R.style.Theme_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setContentView(R.layout.custom_add_category);
                dialog.show();
                final EditText edt_category_name = dialog.findViewById(R.id.edt_category_name);
                Button btn_save =  dialog.findViewById(R.id.btn_save);
                Button btn_cancel =  dialog.findViewById(R.id.btn_cancel);
                edt_category_name.setHint("Add Designation");
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a completely empty field is refused here, so text made of spaces
                        // still goes through to the request.
                        if (edt_category_name.getText().toString().equalsIgnoreCase("")) {
                            Toast.makeText(Add_Comittee_Activity.this, "Please Enter Work", Toast.LENGTH_LONG).show();
                        }else
                        {
                            designation = edt_category_name.getText().toString();
                            if (Utils.isNetworkAvailable(Add_Comittee_Activity.this))
                            {
                                AddDesignation();
                            }else{
                                Toast.makeText(Add_Comittee_Activity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });

        iv_edit_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPic();
            }
        });

        imgcontact.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // When the contact permission is missing there are three paths. If the system
                // wants a rationale, the permission is requested again. If the stored flag shows
                // it was asked before and no rationale applies, a dialog sends the user to this
                // app's settings screen. Otherwise it is requested for the first time. In every
                // not-granted path the flag is then saved as true.
                if (ActivityCompat.checkSelfPermission(Add_Comittee_Activity.this, PERMISSION_FOR_CONTACT[0]) != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(Add_Comittee_Activity.this, PERMISSION_FOR_CONTACT[0])) {
                        ActivityCompat.requestPermissions(Add_Comittee_Activity.this, PERMISSION_FOR_CONTACT, 100);
                    } else if (permissionStatus.getBoolean(PERMISSION_FOR_CONTACT[0], false)) {
                        //Permission was asked for before and is not granted,
                        // redirect to Settings after explaining why the permission is needed
                        AlertDialog.Builder builder = new AlertDialog.Builder(Add_Comittee_Activity.this);
                        builder.setTitle("Need Permissions");
                        builder.setMessage("This app needs Contact Permiision.");
                        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                sentToSettings = true;
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 101);
                            }
                        });
                        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                        builder.show();
                    } else {
                        //just request the permission
                        ActivityCompat.requestPermissions(Add_Comittee_Activity.this, PERMISSION_FOR_CONTACT, 100);
                    }
                    //remember that the permission has been asked for
                    SharedPreferences.Editor editor = permissionStatus.edit();
                    editor.putBoolean(PERMISSION_FOR_CONTACT[0], true);
                    // commit writes the flag synchronously, so it is already stored when the
                    // permission result arrives.
                    editor.commit();
                } else {
                    //You already have the permission, just go ahead.
                    proceedAfterPermission();
                }
            }
        });

        btnsubmit=findViewById(R.id.btnsubmit);
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure: name, empty number, length,
                // designation, property, photo. The length check counts characters only, so a
                // 10-character number passes and "98765 43210" (11 characters) fails.
                if(edtname.getText().toString().equals("")){
                    edtname.setError("Please Add Member Name");
                    Toast.makeText(Add_Comittee_Activity.this, "Please Add Member Name", Toast.LENGTH_LONG).show();
                }else if(edtcontact.getText().toString().equals("")){
                    edtcontact.setError("Please Enter Mobile Number");
                    Toast.makeText(Add_Comittee_Activity.this, "Please Enter Mobile Number", Toast.LENGTH_LONG).show();
                }else if(edtcontact.getText().toString().length()!=10){
                    edtcontact.setError("Please Enter 10 digit Mobile Number");
                    Toast.makeText(Add_Comittee_Activity.this, "Please Enter 10 digit Mobile Number", Toast.LENGTH_LONG).show();
                }else if(str_designationid.equalsIgnoreCase("")||str_designationid.equalsIgnoreCase("0")){
                    Toast.makeText(Add_Comittee_Activity.this, "Please Select Designation", Toast.LENGTH_LONG).show();
                }else if(propertyid.equalsIgnoreCase("")||propertyid.equalsIgnoreCase("0")){
                    Toast.makeText(Add_Comittee_Activity.this, "Please Select Individual Flate", Toast.LENGTH_LONG).show();
                } else if (st_filea==null){
                    Toast.makeText(Add_Comittee_Activity.this, "Please Add Profile Photo", Toast.LENGTH_LONG).show();
                } else if (btnsubmit.getText().toString().equals(getResources().getString(R.string.submit))) {
                    if (Utils.isNetworkAvailable(Add_Comittee_Activity.this))
                    {
                        AddCommittee();
                    } else {
                        Toast.makeText(Add_Comittee_Activity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                    }
                } else if (Utils.isNetworkAvailable(Add_Comittee_Activity.this)) {
                    UpdateCommittee();
                } else {
                    Toast.makeText(Add_Comittee_Activity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

        // Edit mode: fills the form from the extras and marks the screen for update. The spinner
        // preselection happens later, once the lists arrive.
        if (getIntent().getExtras() != null && getIntent().getExtras().getString("update").equals("update")) {
            edtname.setText(getIntent().getExtras().getString("name"));
            edtcontact.setText(getIntent().getExtras().getString("mobile"));


            // Backslashes become forward slashes before the URL is opened, e.g. "a\b.jpg" becomes
            // "a/b.jpg". The image is downloaded, decoded and saved through Utils.SaveImage, so
            // st_filea is set and the photo check passes without a new pick. On IOException
            // st_filea stays null and submit asks for a photo.
            String url = getIntent().getExtras().getString("img1");
            url=url.replace("\\","/");
            try
            {
                String path = null;
                URL url1 = new URL(url);
                InputStream input = url1.openConnection().getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(input);

                path = Utils.SaveImage(Add_Comittee_Activity.this, bitmap);
                File file = new File(path);
                st_filea = file;
            } catch (IOException e) {
                System.out.println(e);
            }

            // Picasso loads the extra as received, not the slash-replaced copy, cropped round with
            // the blank profile as placeholder.
            if (getIntent().getExtras().getString("img1") != null) {
                Picasso.get().load(getIntent().getExtras().getString("img1")).transform(new CircleTransform()).placeholder(getResources().getDrawable(R.drawable.blankprofile)).into(iv_profile_view); }

            // setChecked does not go through the click listener, so isactive is copied from the
            // box on the next line.
            chkbactive.setChecked(getIntent().getExtras().getBoolean("active"));
            isactive = chkbactive.isChecked();


            // With this text set, the submit handler routes to UpdateCommittee instead of
            // AddCommittee.
            btnsubmit.setText(getResources().getString(R.string.update));
            str_id=getIntent().getExtras().getString("id");
        }

        // Both loads start together and each callback fills only its own spinner, so no order
        // between them is needed. Without a network neither spinner is filled and submit cannot
        // pass the selection checks.
        if (Utils.isNetworkAvailable(Add_Comittee_Activity.this)){
            getPropertyData();
            getcommitteedesignationData();
        } else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the typed designation with the session token. On any response it reads the body, hides
     * progress, closes the dialog and reloads the designation list so the new entry appears in the
     * spinner. For a non-2xx response Retrofit's body() is null, and the resulting exception lands
     * in the catch, which shows a toast and still closes the dialog.
     */
    private void AddDesignation()  {

        // Each request in this class builds its own client with 120-second connect, write and read
        // timeouts, plus its own Retrofit instance.
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS);

        Retrofit building = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(httpClient.build()).build();

        ServiceAPI cr = building.create(ServiceAPI.class);

        Call<ResponseBody> calls = cr.addcommitteedesignation(sessionManager.get_Token(),designation);

        calls.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    String ResponseString = response.body().string();

                    hideprogress();
                    dialog.dismiss();

                    getcommitteedesignationData();

                } catch (Exception e) {
                    Toast.makeText(Add_Comittee_Activity.this, "Please try again", Toast.LENGTH_LONG).show();
                    hideprogress();
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }

            // A network failure only shows a toast and hides progress; the dialog stays open with
            // the typed text.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(Add_Comittee_Activity.this, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }


    /**
     * Appends each workList entry to the parallel lists and sets a new adapter on every pass, so
     * the final adapter holds every name. The caller clears the lists before refilling them, so a
     * reload after adding a designation does not duplicate entries.
     */
    public void displaywork() {
        for (Id_Name_get_set data : workList) {

            String name = data.getName();
            String Idd = data.getId();

            workidlist.add(Idd);
            worknamelist.add(name);
            
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, worknamelist);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner

            spindesignation.setAdapter(dataAdapter);
        }

        // In edit mode the designation extra is compared as an integer with each id, so "07"
        // matches "7". A non-numeric value throws NumberFormatException, which the calling
        // onResponse catch absorbs after the spinner already has its adapter.
        if (getIntent().getStringExtra("update") != null && getIntent().getStringExtra("update").equals("update"))
        {
            for (int i = 0; i < workidlist.size(); i++) {

                Log.e("Designation...","...."+getIntent().getExtras().getString("designation") + workidlist.get(i) );

                String aa =getIntent().getExtras().getString("designation");

                // E.g. extra "3" and ids ["1","3","5"] select position 1. If several ids matched,
                // the last one would win.
                if (Integer.parseInt(aa)==Integer.parseInt(workidlist.get(i))) {
                    Log.e("Call","....");
                    spindesignation.setSelection(i);
                }
            }
        }

    }
    /**
     * Loads the designation list, used both at start-up and after AddDesignation.
     */
    private void getcommitteedesignationData() {

        hideprogress();
        showProgress();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS);

        Retrofit building = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(httpClient.build()).build();

        ServiceAPI cr = building.create(ServiceAPI.class);

        Call<ResponseBody> calls = cr.getsecurityDesignation(sessionManager.get_Token());

        calls.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    Log.e("TAG", "onResponsework: ..." + response);
                    String ResponseString = response.body().string();
                    // Clearing first makes a reload replace the earlier entries instead of adding
                    // to them.
                    workList.clear();
                    worknamelist.clear();
                    workidlist.clear();
                    JSONObject jsonObj = new JSONObject(ResponseString);
                    // Expects an object whose "response" array holds items with "id" and "name". A
                    // missing key throws into the catch and skips displaywork, and an empty array
                    // also leaves displaywork uncalled.
                    JSONArray jsonArray = jsonObj.getJSONArray("response");

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            Id_Name_get_set mem = new Id_Name_get_set();
                            mem.setId(c.getString("id"));
                            mem.setName(c.getString("name"));
                            workList.add(mem);
                        }

                        displaywork();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after both a parsed response and a parse failure, so the progress indicator
                // is hidden on either path.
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
     * Loads the properties. Each item needs "propertyId", "propertyName" and "ownerName". Unlike
     * the designation load, displayblock runs even for an empty array.
     */
    private void getPropertyData() {

        hideprogress();
        showProgress();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS);

        Retrofit building = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(httpClient.build()).build();

        ServiceAPI cr = building.create(ServiceAPI.class);

        Call<ResponseBody> calls = cr.getownerproperty(sessionManager.get_Token());
        calls.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {

                    String ResponseString = response.body().string();

                    Log.e("TAG", "onResponse: ..." + ResponseString);
                    blocklist.clear();
                    blocknamelist.clear();
                    blockidlist.clear();
                    JSONObject jsonObj = new JSONObject(ResponseString);
                    JSONArray jsonArray = jsonObj.getJSONArray("response");

                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject c = jsonArray.getJSONObject(i);
                            Id_Name_get_set mem = new Id_Name_get_set();
                            mem.setId(c.getString("propertyId"));
                            mem.setName(c.getString("propertyName"));
                            mem.setOwner(c.getString("ownerName"));
                            blocklist.add(mem);

                        }
                    }
                    displayblock();
                    hideprogress();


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
     * Same adapter pattern as displaywork, using labels that combine property and owner. The
     * preselection step relies on blockidlist being filled in blocklist order.
     */
    public void displayblock() {
        for (Id_Name_get_set data : blocklist) {

            // E.g. propertyName "B-12" and ownerName "X" give the label "B-12-X".
            String name = data.getName() + "-" + data.getOwner();
            String Idd = data.getId();

            Log.e("String..", "String===" + name);
            blockidlist.add(Idd);
            blocknamelist.add(name);
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, blocknamelist);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinblock.setAdapter(dataAdapter);
        }

        // In update mode the member's own flat, handed over in the extra "property", is preselected.
        int own = blockidlist.indexOf(getIntent().getStringExtra("property"));
        if ("update".equals(getIntent().getStringExtra("update")) && own >= 0) {
            spinblock.setSelection(own);
        }
    }

    /**
     * Sets the title and a back arrow. The arrow starts MainActivity with a new intent rather than
     * finishing this screen.
     */
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.txtTitle);
        title.setText("Add Committee");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(in);
            }
        });

    }


    /**
     * Offers camera (result code 5, thumbnail in the result extras) or gallery (result code 6).
     * When the permission helper returns false the choice does nothing more, and the user must
     * pick again after granting.
     */
    private void selectPic() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(Add_Comittee_Activity.this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    boolean result = isAppHasCameraPermission();
                    if (result == false) {
                        return;
                    }
                    try {
                        Intent takePictureIntent = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePictureIntent, 5);

                        } else {
                            takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            startActivityForResult(takePictureIntent, 5);
                        }

                    } catch (ActivityNotFoundException anfe) {
                        anfe.printStackTrace();
                    }
                } else if (options[item].equals("Choose from Gallery")) {

                    boolean result = isAppHasImagePermission();

                    if (result == false) {
                        return;
                    }
                    Intent in = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(in, 6);

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * 108 and 103 are the request codes handed to the helper for camera and gallery. The override
     * below acts only on 100, the contact permission.
     */
    public boolean isAppHasCameraPermission() {
        return mPermissionUtils.checkMissingPermission(Add_Comittee_Activity.this, 108, PERMISSIONS_FOR_CAMERA);
    }

    public boolean isAppHasImagePermission() {
        return mPermissionUtils.checkMissingPermission(Add_Comittee_Activity.this, 103, PERMISSIONS_FOR_GALLERY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            // all requested permissions must be granted
            boolean allGranted = false;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
                allGranted = true;
            }
            if (allGranted) {
                proceedAfterPermission();
            } else {
                //You did not accept the request can not use the functionality.
                if (ActivityCompat.shouldShowRequestPermissionRationale
                        (this, PERMISSION_FOR_CONTACT[0])
                ) {
                    ActivityCompat.requestPermissions(this, PERMISSION_FOR_CONTACT, 100);
                }
            }
        }
    }

    /**
     * Opens the system contact picker. The chosen contact comes back in onActivityResult under
     * code 7.
     */
    private void proceedAfterPermission() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 7);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled pick leaves the form and st_filea
        // unchanged.
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 5) {
                // With no output URI given, the camera returns only a small bitmap in the "data"
                // extra, and that is what gets shown and saved.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                iv_profile_view.setImageBitmap(bitmap);
                String root = Environment.getExternalStorageDirectory().toString();
                // Camera and gallery both write to this same cache-dir file and delete any earlier
                // copy first, so st_filea points at the most recent photo written.
                File myDir = new File(getCacheDir(), "0.jpg");
                if (myDir.exists())
                    myDir.delete();
                String filepath = null;
                try {
                    filepath = myDir.getPath();
                    FileOutputStream out = new FileOutputStream(myDir);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String pp = filepath;
                File f = new File(pp);
                // If writing failed and the file is missing, st_filea keeps its previous value.
                if (f.exists()) {
                    File img = f;
                    st_filea = img;

                    byte[] bb = getBytesFromBitmap(Utils.getBitmapFromFile(f));
                    // The file is decoded again and recompressed at JPEG quality 70, then
                    // Base64-encoded without line breaks.
                    attachment_staff = Base64.encodeToString(bb, Base64.NO_WRAP);

                    fileName_staff = filepath.substring(filepath.lastIndexOf("/") + 1).toString();
                    Log.e("attachment", attachment_staff.toString());
                }
            } else if (requestCode == 6) {
                // Resolves the picked item to a file path through the DATA column, then decodes
                // the full-size image from that path.
                Uri selectedImageUri = data.getData();
                String[] projection = {MediaStore.MediaColumns.DATA};
                Cursor cursor = getContentResolver().query(selectedImageUri, projection, null, null, null);
                cursor.moveToFirst();

                String picturePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                cursor.close();


                Bitmap fullImage = BitmapFactory.decodeFile(picturePath);

                String root = Environment.getExternalStorageDirectory().toString();
                File myDir = new File(getCacheDir(), "0.jpg");
                if (myDir.exists())
                    myDir.delete();
                String filepath = null;
                try {

                    filepath = myDir.getPath();
                    FileOutputStream out = new FileOutputStream(myDir);
                    fullImage.compress(Bitmap.CompressFormat.JPEG, 90, out);

                    out.flush();
                    out.close();

                } catch (Exception e) {
                    e.printStackTrace();

                }
                File f = new File(filepath);

                try {
                    if (f.exists()) {
                        File img = f;
                        st_filea = img;
                        // The name is the last segment of the original path, e.g. "/dir/IMG_1.jpg"
                        // gives "IMG_1.jpg", while the camera path uses the cache file's name.
                        fileName_staff = picturePath.substring(picturePath.lastIndexOf("/") + 1).toString();
                        byte[] bb = getBytesFromBitmap(Utils.getBitmapFromFile(f));
                        attachment_staff = Base64.encodeToString(bb, Base64.NO_WRAP);
                    }
                } catch (Exception e) {
                    // If re-reading the cache file fails, the decoded gallery image is encoded
                    // directly instead.
                    byte[] bb = getBytesFromBitmap(fullImage);
                    attachment_staff = Base64.encodeToString(bb, Base64.NO_WRAP);
                    e.printStackTrace();
                }
                iv_profile_view.setImageBitmap(fullImage);
            }
            else if (requestCode == 7) {
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri uriContact = data.getData();
                        Cursor cursorID = getContentResolver().query(uriContact, null, null, null, null);
                        if (cursorID.moveToFirst()) {
                            String contactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
                            String contactName = cursorID.getString(cursorID.getColumnIndex( ContactsContract.Contacts.DISPLAY_NAME));
                            String cotactID = cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts._ID));
                            // HAS_PHONE_NUMBER is "1" when the contact has at least one number.
                            // Only then are its phone rows queried by contact id.
                            int hasPhoneNumber = Integer.valueOf(cursorID.getString(cursorID.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                            if (hasPhoneNumber == 1) {
                                Cursor cursorPhone = getContentResolver().query(
                                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{cotactID}, null);

                                while (cursorPhone.moveToNext()) {
                                    String phoneNumber = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                    // Normalises the number, e.g. "+91 98765 43210" becomes
                                    // "9876543210", and a leading 0 is dropped, so "098765 43210"
                                    // also becomes "9876543210". An empty number makes substring
                                    // throw, which the outer catch absorbs.
                                    String PhoneNumber = phoneNumber.replaceAll("\\+91", "");
                                    String contactNum =PhoneNumber.replaceAll("\\s+", "");
                                    if (contactNum.substring(0, 1).equalsIgnoreCase("0")) {
                                        contactNum = contactNum.substring(1) + "";
                                    }
                                    // Every phone row overwrites both fields, so the last number
                                    // the cursor returns is the one left in the form.
                                    edtname.setText(contactName);
                                    edtcontact.setText(contactNum);
                                   }
                                cursorPhone.close();
                            }
                        }
                        cursorID.close();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }
            }

        }

    }


    /**
     * Compresses the bitmap to JPEG at quality 70 in memory and returns the bytes.
     */
    public  byte[] getBytesFromBitmap(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }



    /**
     * Runs only after the submit checks, which guarantee a non-null st_filea and non-default ids.
     * It sends the token, a JSON object with name, designationId, propertyId, isActive and
     * contact, and st_filea as the multipart part "Images" named after the file.
     */
    public void AddCommittee()
    {
        showProgress();
        str_name=edtname.getText().toString();
        str_mobileno=edtcontact.getText().toString();
        JSONArray data = new JSONArray();
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("name", str_name);
            sendObj.put("designationId", str_designationid);
            sendObj.put("propertyId", propertyid);
            sendObj.put("isActive", isactive);
            sendObj.put("contact", str_mobileno);
            Log.e("data", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(httpClient.build())
                .build();
        final ServiceAPI service = retrofit.create(ServiceAPI.class);
        Log.e("st_fileaa", "fileUploadaa: " +st_filea);
        RequestBody attachmentEmpty = RequestBody.create(MediaType.parse("image/*"), st_filea);
        MultipartBody.Part attachment = MultipartBody.Part.createFormData("Images", st_filea.getName(), attachmentEmpty);
        RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), st_filea.getName());


        Call<ResponseBody> call = service.AddCommittee(sessionManager.get_Token(),sendObj,attachment);



        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean saved = false;
                try {
                    String result = response.body().string();
                    Log.d("ResultAdd======>", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // getString turns a numeric status into a string, so both 1 and "1" count as
                    // success.
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(Add_Comittee_Activity.this, "Successfully Added", Toast.LENGTH_LONG).show();
                        saved = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hideprogress();
                // The screen closes only when status is "1". Any other status or a parse error
                // says so and keeps the entries for another try, as onFailure keeps them.
                if (saved) {
                    finish();
                } else {
                    Toast.makeText(Add_Comittee_Activity.this, "Please try again", Toast.LENGTH_LONG).show();
                }
            }
            // A network failure only hides progress, with no message, and the screen keeps its
            // entries.
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("", "onFailure: " + t);
                hideprogress();
            }
        });

    }



    /**
     * Same request as AddCommittee plus "id" from str_id. The photo is uploaded on every update;
     * in edit mode that is the downloaded copy unless a new one was picked.
     */
    public void UpdateCommittee()
    {
        showProgress();
        Log.e("id","id....."+str_id);
        str_name=edtname.getText().toString();
        str_mobileno=edtcontact.getText().toString();
        JSONArray data = new JSONArray();
        JSONObject sendObj = new JSONObject();
        try {
            sendObj.put("id", str_id);
            sendObj.put("name", str_name);
            sendObj.put("designationId", str_designationid);
            sendObj.put("propertyId", propertyid);
            sendObj.put("isActive", isactive);
            sendObj.put("contact", str_mobileno);
            data.put(sendObj);
            Log.e("data===>", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS);

        Retrofit building = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(httpClient.build()).build();

        ServiceAPI cr = building.create(ServiceAPI.class);

        // Built the same way as in AddCommittee, so the server receives the image in the part
        // named "Images" on update too.
        RequestBody attachmentEmpty = RequestBody.create(MediaType.parse("image/*"), st_filea);
        MultipartBody.Part attachment = MultipartBody.Part.createFormData("Images", st_filea.getName(), attachmentEmpty);
        RequestBody filename = RequestBody.create(MediaType.parse("text/plain"), st_filea.getName());
        Log.i("TAG", "UpdateCommittee:==> " +st_filea);
        Call<ResponseBody> call= cr.UpdateCommittee(sessionManager.get_Token(),sendObj,attachment);

        call.enqueue(new Callback<ResponseBody>() {
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                boolean saved = false;
                try {
                    String result = response.body().string();
                    Log.d("ResultUpdate======>", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                        Toast.makeText(Add_Comittee_Activity.this, "Successfully Update", Toast.LENGTH_LONG).show();
                        saved = true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                hideprogress();
                // As with add, the screen closes only when status is "1".
                if (saved) {
                    finish();
                } else {
                    Toast.makeText(Add_Comittee_Activity.this, "Please try again", Toast.LENGTH_LONG).show();
                }
            }
            // As with add, a network failure only hides progress and leaves the form as it is.
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("", "onFailure: " + t);
                hideprogress();
            }
        });

    }

}
