/*
 * Shows one complaint, built from intent extras, with its reply thread below it, and lets the user
 * post a reply that carries a status, an optional OTP and attachments. On start, a network check
 * gates two calls. One is a fire-and-forget mark-as-read request. The other is a chain:
 * getBlocksData passes the raw block response into getComplaintRecord, which joins each reply's
 * userId against those block entries before filling complaintChats for the RecyclerView adapter.
 * Camera, gallery and PDF picks each add a multipart "ImageFile" part to parts and an entry to the
 * grid's bitmap list. The save button validates the input, and complaintreplay uploads the JSON
 * plus parts; on a "1" status it clears the saved files, sets ComplaintFragment.isBundle and
 * finishes.
 */
package com.rallerel.esadmin.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.adapter.CustomComplaintsDetailsAdapter;
import com.rallerel.esadmin.adapter.GalleryBitmapAdapter;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.fragment.ComplaintFragment;
import com.rallerel.esadmin.gridview.ExpandableHeightGridView;
import com.rallerel.esadmin.model.ComplaintChat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Uses members inherited from BaseActivity, such as sessionManager, showProgress, hideprogress,
 * Toastmsg, alertmessage, permissionStatus and the permission arrays.
 */
public class ReplayComplaintActivity extends BaseActivity {

    private Toolbar mToolbar;
    private String token;
    private TextView edt_to;
    private EditText edt_category;
    private EditText edt_sub;
    private EditText edt_msg;
    EditText edtotp;
    private EditText edt_message_reply;
    private AppCompatCheckBox chk_is_urgent;
    private RecyclerView rv_complaint;
    private CustomComplaintsDetailsAdapter customComplaintsDetailsAdapter;
    /**
     * Backing list shared by reference with customComplaintsDetailsAdapter, so appending here and
     * notifying the adapter is enough to update the thread view.
     */
    private ArrayList<ComplaintChat> complaintChats = new ArrayList<>();
    private Button btn_save,btn_cancel;
    private Spinner spinner_comp_sts;
    private Button btnSelectPhoto;
    private int applicableTo;
    /**
     * Both are copied from the input fields in the save click handler, just before complaintreplay
     * reads them.
     */
    private String message,otp;
    /**
     * Holds the selected spinner position as a string, e.g. "2" for the third entry, and is sent
     * as-is in the reply JSON.
     */
    private String status;
    private String photo;
    private ExpandableHeightGridView gvGallery;
    /**
     * Holds only the most recently attached file; complaintreplay checks it for null, but the
     * uploaded attachments come from parts.
     */
    private File st_file;
    /**
     * Request codes for startActivityForResult: 0 for the camera and 1 for the gallery; the PDF
     * picker uses the literal 3.
     */
    private int REQUEST_CAMERA = 0;
    private int PICK_IMAGE_MULTIPLE = 1;
    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
    /**
     * Every attachment is appended here as an "ImageFile" form part, and the whole list is sent
     * with the reply.
     */
    List<MultipartBody.Part> parts = new ArrayList<MultipartBody.Part>();
    /**
     * Feeds the attachment grid, with one entry per picked item; PDF picks add null so the count
     * matches the other lists.
     */
    ArrayList<Bitmap> ImageBitmap = new ArrayList<>();
    private GalleryBitmapAdapter galleryAdapter;
    private Uri mImageCaptureUri;
    private String fileName;
    private Boolean isUrgent;
    LinearLayout lotp;
    /**
     * Scratch list reused for each reply row; it is cleared before each match pass, and its
     * toString is stored on the row.
     */
    private ArrayList<String> blockNumbers = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay_complaint);
        setToolbar();
        initaction();
        // The "read" extra defaults to false, so an intent without it also triggers the
        // mark-as-read call.
        isRead=getIntent().getBooleanExtra("read",false);
        token = sessionManager.get_Token();
        if (Utils.isNetworkAvailable(ReplayComplaintActivity.this)) {
            if (!isRead){
                setComplaintisRead();
            }
            // This starts the chain that shows progress, loads block data and then loads the
            // replies; progress is hidden at the end of that chain.
            getBlocksData();
        } else {
            checkNetworkConnection();
        }
        hidenotification();
    }

    private Boolean isRead;
    /**
     * Receives the raw body of the getUserId response and fetches the complaint view for the
     * intent's "Id". It appends one ComplaintChat per reply and hides the progress shown by
     * getBlocksData on every exit path.
     */
    private void getComplaintRecord(String blockjson){

        // Each request builds its own client with 120-second timeouts. No converter is added, so
        // bodies arrive as ResponseBody and are parsed by hand with org.json.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://complaints-portal.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);
        // A missing "Id" extra yields 0, which is still sent to the server as "0".
        int id=getIntent().getIntExtra("Id",0);

       Call<ResponseBody> call = service.getComplaintView(token,String.valueOf(id));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                if (response != null)
                    try {
                        // body() is null for non-2xx responses; the resulting exception lands in
                        // the catch below, which hides the progress.
                        String responseString = response.body().string();

                        JSONObject jsonObject = new JSONObject(responseString);
                        // Expects {"response":{"replay":[...]}}. A missing key throws
                        // JSONException, which is caught, and the list is left without those rows.
                        JSONArray resultArray = jsonObject.getJSONObject("response").getJSONArray("replay");
                        if (resultArray.length() > 0) {
                            for (int i = 0; i < resultArray.length(); i++) {
                                JSONObject mObj = resultArray.getJSONObject(i);
                                ComplaintChat complaintChat = new ComplaintChat();
                                complaintChat.setId(mObj.getInt("id"));
                                complaintChat.setUserId(mObj.getString("userId"));
                                // The block JSON is re-parsed for every reply row and must look
                                // like {"response":[{"userId":...,"blockNo":...}]}.
                                JSONObject block=new JSONObject(blockjson);
                                JSONArray blockarray = block.getJSONArray("response");
                                // collect the block numbers belonging to the reply's author
                                blockNumbers.clear();
                                // Matching ignores case: for reply userId "U5" and block entries
                                // (U5, A-101), (u5, B-202) and (U7, C-303), the list becomes
                                // [A-101, B-202], stored as the string "[A-101, B-202]".
                                for (int j=0;j<blockarray.length();j++) {
                                    JSONObject blockobj = blockarray.getJSONObject(j);
                                    if (mObj.getString("userId").equalsIgnoreCase(blockobj.getString("userId"))){
                                        blockNumbers.add(blockobj.getString("blockNo"));
                                    }
                                }
                                complaintChat.setBlockNo(blockNumbers.toString());
                                complaintChat.setMessage(mObj.getString("message"));
                                complaintChat.setName(mObj.getString("name"));
                                complaintChat.setStatus(mObj.getInt("status"));
                                complaintChat.setStatusName(mObj.getString("statusName"));
                                complaintChat.setCreatedDate(mObj.getString("createdDate"));
                                complaintChat.setRight(mObj.getBoolean("isRight"));
                                String url = String.valueOf(mObj.getString("attachment"));
                                // Strips brackets and quotes from a JSON-array-like string:
                                // ["a.jpg","b.jpg"] becomes a.jpg,b.jpg, which is a
                                // comma-separated list of names.
                                String attachment = url.replaceAll("\\[", "").replaceAll("\"", "").replaceAll("]", "");
                                System.out.println("AbcUrl===>" + attachment);
                                complaintChat.setAttachment(attachment);
                                complaintChats.add(complaintChat);
                            }
                            // The adapter is notified once, after all rows are appended, rather
                            // than once per row.
                            customComplaintsDetailsAdapter.notifyDataSetChanged();

                        }
                        hideprogress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideprogress();
                    }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();
            }
        });

    }

    /**
     * Asks the server whether this complaint needs an OTP and shows or hides the OTP layout to
     * match. The save handler then requires OTP text only while that layout is visible.
     */
    private void getotp(){
        showProgress();

        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://complaints-portal.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);
        int id=getIntent().getIntExtra("Id",0);

        Call<ResponseBody> call = service.getisotpverify(token,String.valueOf(id));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                if (response != null)
                    try {
                        String responseString = response.body().string();

                        JSONObject jsonObject = new JSONObject(responseString);
                        // getBoolean accepts a JSON boolean or the strings "true" and "false". Any
                        // other value throws, and the catch leaves lotp's visibility unchanged.
                        Boolean result = jsonObject.getBoolean("response");
                        if (result == true) {
                            lotp.setVisibility(View.VISIBLE);
                        } else {
                            lotp.setVisibility(View.GONE);
                        }
                        hideprogress();
                    } catch (Exception e) {
                        e.printStackTrace();
                        hideprogress();
                    }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();
            }
        });

    }

    /**
     * Marks the complaint as read. The response is only logged, no progress indicator is shown,
     * and failures are ignored.
     */
    private void setComplaintisRead(){
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://complaints-portal.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);
        int id=getIntent().getIntExtra("Id",0);

        Call<ResponseBody> call = service.ReadComplaint(token,String.valueOf(id));

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final retrofit2.Response<ResponseBody> response) {
                if (response != null)
                    try {
                        String responseString = response.body().string();
                        Log.d("Response---------->",responseString);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
    }

    /**
     * Only sets the title text inside the toolbar layout; the toolbar is not installed as the
     * action bar here.
     */
    private void setToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        TextView tv = mToolbar.findViewById(R.id.txtTitle);
        tv.setText("Replay Complaint");
    }

    /**
     * Binds the views, attaches the reply adapter, fills the read-only complaint fields from
     * intent extras and wires the button and spinner listeners.
     */
    private void initaction() {
        edt_to = findViewById(R.id.edt_to);
        edt_category = findViewById(R.id.edt_category);
        edt_sub = findViewById(R.id.edt_sub);
        edt_msg = findViewById(R.id.edt_msg);
        edtotp = findViewById(R.id.otp);
        lotp = findViewById(R.id.lotp);
        chk_is_urgent = findViewById(R.id.chk_is_urgent);
        rv_complaint = findViewById(R.id.rv_complaint);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        spinner_comp_sts = findViewById(R.id.spinner_comp_sts);
        edt_message_reply = findViewById(R.id.edt_message_reply);
        btnSelectPhoto = findViewById(R.id.btnSelectPhoto);
        gvGallery = findViewById(R.id.gv);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_complaint.setLayoutManager(mLayoutManager);
        customComplaintsDetailsAdapter = new CustomComplaintsDetailsAdapter(this, complaintChats);
        rv_complaint.setAdapter(customComplaintsDetailsAdapter);

        // 7 hides the recipient field. Any other non-zero value indexes spinner_item from 1, so
        // applicableTo 3 shows entry [2]. A value of 0 leaves the field as laid out, and a value
        // past the array's end throws ArrayIndexOutOfBoundsException.
        applicableTo = getIntent().getIntExtra("applicableTo", 0);
        if(applicableTo==7){
            edt_to.setVisibility(View.GONE);
        }else if (applicableTo != 0) {
            edt_to.setText("Complaint To :- " + getResources().getStringArray(R.array.spinner_item)[applicableTo - 1]);
        }

        // A missing "categoryname" extra is concatenated as the text "null".
        edt_category.setText("Category :-" + getIntent().getStringExtra("categoryname"));
        edt_sub.setText(getIntent().getStringExtra("subject"));
        edt_msg.setText(getIntent().getStringExtra("message"));
        isUrgent=getIntent().getBooleanExtra("urgent",false);
        if (isUrgent){
            chk_is_urgent.setChecked(true);
        }else {
            chk_is_urgent.setChecked(false);
        }
        // Checks run in this order: status still on the first (prompt) entry, empty reply text,
        // then missing OTP while the OTP layout is shown. Only after all three pass does a network
        // check precede the upload.
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                message = edt_message_reply.getText().toString();
                otp=edtotp.getText().toString();
                // The first complaint_status entry acts as a prompt, so selecting it shows "Please
                // " plus that entry's text and blocks sending.
                if (spinner_comp_sts.getSelectedItem().toString().equals(getResources().getStringArray(R.array.complaint_status)[0])) {
                    Toast.makeText(ReplayComplaintActivity.this, "Please " + getResources().getStringArray(R.array.complaint_status)[0], Toast.LENGTH_LONG).show();
                } else if (message.equals("")) {
                    edt_message_reply.setError("Please Enter Replay Message");
                    Toast.makeText(ReplayComplaintActivity.this, "Please Enter Replay Message", Toast.LENGTH_LONG).show();
                }else if (lotp.getVisibility() == View.VISIBLE && otp.equals("")){
                    edtotp.setError("Enter Otp");
                }  else {
                    if (Utils.isNetworkAvailable(ReplayComplaintActivity.this)) {
                        complaintreplay();
                    } else {
                        checkNetworkConnection();
                    }
                }
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static flag read by ComplaintFragment; it is also set on back press and after a
                // successful reply.
                ComplaintFragment.isBundle = true;
                finish();
            }
        });

        spinner_comp_sts.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                status=String.valueOf(position);
                // Each time position 2 is selected, getotp runs again; any other position hides
                // the OTP layout at once.
                if (position==2){
                    getotp();
                }else {
                    lotp.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btnSelectPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectImage();
            }
        });


    }
    /**
     * Builds the reply JSON from message, status and the intent's complaint Id, adding "otp" only
     * when it is non-empty. It then sends the JSON and the accumulated parts in one multipart
     * call.
     */
    private void complaintreplay(){
        showProgress();
        JSONObject object = new JSONObject();
        try {
            // otp is read from the field regardless of its visibility, so text left in the OTP
            // field while it is hidden is still sent.
            if (otp.equals("")){
                object.put("message", message);
                object.put("status", status);
                object.put("complaintId", getIntent().getIntExtra("Id",0));
            }else {
                object.put("message", message);
                object.put("status", status);
                object.put("complaintId", getIntent().getIntExtra("Id",0));
                object.put("otp",otp);
            }
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .build();
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://complaints-portal.example/")
                    .client(okHttpClient)
                    .build();

            ServiceAPI service = retrofit.create(ServiceAPI.class);

            // MultipartBody.FORM is the multipart/form-data media type; the JSON text is its
            // content.
            RequestBody requestBody = RequestBody.create(MultipartBody.FORM, object.toString());

                // Both branches send the same createcomplaintReplay call with parts; st_file only
                // decides which branch runs.
                if(st_file!=null){
                    RequestBody mFile = RequestBody.create(MediaType.parse("image/*"), st_file);
                    Call<ResponseBody> call = service.createcomplaintReplay(token, requestBody, parts);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                hideprogress();
                                // A null body, as on an HTTP error, ends the handler after hiding
                                // progress, with no message to the user.
                                if (response.body() == null) {
                                    return;
                                }
                                String responseString = response.body().string();
                                Log.d("ResponseUpload", "Response: " + responseString);
                                try {
                                    JSONObject jObj = new JSONObject(responseString);
                                    // Success is a "status" of "1"; any other value shows the
                                    // server's "message" and keeps the screen open for a retry.
                                    if (jObj.getString("status").equals("1")) {
                                        Toastmsg("Replay Message send Successfully");
                                        // Clears the local image folder before leaving, because
                                        // the saved copies were needed only for this upload.
                                        deleletefile();
                                        ComplaintFragment.isBundle = true;
                                        finish();
                                    } else {
                                        Toastmsg(jObj.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            Log.e("", "onFailure: ");
                            hideprogress();
                        }

                    });
                }else {
                    Call<ResponseBody> call = service.createcomplaintReplay(token, requestBody, parts);
                    call.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            try {
                                hideprogress();
                                if (response.body() == null) {
                                    return;
                                }
                                String responseString = response.body().string();
                                Log.d("ResponseUpload", "Response: " + responseString);
                                try {
                                    JSONObject jObj = new JSONObject(responseString);
                                    if (jObj.getString("status").equals("1")) {
                                        Toastmsg("Replay Message send Successfully");
                                        deleletefile();
                                        ComplaintFragment.isBundle = true;
                                        finish();
                                    } else {
                                        Toastmsg(jObj.getString("message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            hideprogress();
                        }

                    });
                }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Option positions 0 to 3 are passed to the permission checks as item. multipleImageSelect
     * later treats 1 as the gallery and 2 as a PDF; Cancel only dismisses the dialog.
     */
    private void selectImage() {
        final CharSequence[] options = { "Take Photo", "Choose from Gallery","Document","Cancel" };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                Log.d("Item-->",String.valueOf(item));
                if (options[item].equals("Take Photo"))
                {
                    cameracheckpermission(item);
                }
                else if (options[item].equals("Choose from Gallery"))
                {
                    gallerypermissioncheck(item);
                }else if (options[item].equals("Document"))
                {
                    gallerypermissioncheck(item);
                }
                else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens the camera only when all three camera permissions are granted. Otherwise it requests
     * them with code 100, or calls alertmessage when they were asked before and no rationale is
     * due.
     */
    private void cameracheckpermission(int item) {
        if (ActivityCompat.checkSelfPermission(this,
                PERMISSIONS_FOR_CAMERA[0]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                PERMISSIONS_FOR_CAMERA[1]) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this,
                PERMISSIONS_FOR_CAMERA[2]) == PackageManager.PERMISSION_GRANTED) {
            cameraIntent();
        } else {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after a "don't ask again" denial. The flags saved in permissionStatus tell these two
            // cases apart.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    PERMISSIONS_FOR_CAMERA[0])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    PERMISSIONS_FOR_CAMERA[1])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    PERMISSIONS_FOR_CAMERA[2])) {
                if (permissionStatus.getBoolean(PERMISSIONS_FOR_CAMERA[0],
                        false)
                        && permissionStatus.getBoolean(
                        PERMISSIONS_FOR_CAMERA[1], false)
                        && permissionStatus.getBoolean(
                        PERMISSIONS_FOR_CAMERA[2], false)) {
                    alertmessage();
                } else {
                    ActivityCompat.requestPermissions(this,
                            PERMISSIONS_FOR_CAMERA,
                            100);
                }
            } else {
                ActivityCompat.requestPermissions(this,
                        PERMISSIONS_FOR_CAMERA,
                        100);
            }

            // Records that the permissions have been requested. The first refusal therefore leads
            // to a normal request, and a later refusal without a rationale leads to alertmessage.
            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(PERMISSIONS_FOR_CAMERA[0], true);
            editor.putBoolean(PERMISSIONS_FOR_CAMERA[1], true);
            editor.putBoolean(PERMISSIONS_FOR_CAMERA[2], true);
            editor.commit();
        }
    }

    /**
     * No output URI is supplied, so the camera app returns a small bitmap in the "data" extra,
     * which onActivityResult reads.
     */
    private void cameraIntent() {
        try {

            if (Build.VERSION.SDK_INT >= 19)
            {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                        REQUEST_CAMERA);
            }
            else
            {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                        REQUEST_CAMERA);
            }

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same grant, rationale and stored-flag logic as cameracheckpermission, applied to the two
     * gallery permissions. Once both are granted, item is forwarded to multipleImageSelect.
     */
    private void gallerypermissioncheck(int item) {
        if (ActivityCompat.checkSelfPermission(this,
                PERMISSIONS_FOR_GALLERY[0]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this,
                        PERMISSIONS_FOR_GALLERY[1]) == PackageManager.PERMISSION_GRANTED) {
            multipleImageSelect(item);

        } else {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    PERMISSIONS_FOR_GALLERY[0])
                    && !ActivityCompat.shouldShowRequestPermissionRationale(this,
                    PERMISSIONS_FOR_GALLERY[1])){
                if (permissionStatus.getBoolean(PERMISSIONS_FOR_GALLERY[0],
                        false)   &&permissionStatus.getBoolean(
                        PERMISSIONS_FOR_GALLERY[1], false)){
                    alertmessage();
                } else {
                    ActivityCompat.requestPermissions(this,
                            PERMISSIONS_FOR_GALLERY,
                            100);

                }
            } else {
                ActivityCompat.requestPermissions(this,
                        PERMISSIONS_FOR_GALLERY,  100);

            }

            SharedPreferences.Editor editor = permissionStatus.edit();
            editor.putBoolean(PERMISSIONS_FOR_GALLERY[0], true);
            editor.putBoolean(PERMISSIONS_FOR_GALLERY[1], true);
            editor.commit();
        }
    }

    /**
     * Item 1 opens a multi-select image chooser with PICK_IMAGE_MULTIPLE, and item 2 opens the PDF
     * file picker with request code 3. Any other value does nothing.
     */
    private void multipleImageSelect(int item) {
        if (item==1){
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
        } else if (item==2){

            // The regex is case-sensitive, so "bill.pdf" is listed but "BILL.PDF" is not; hidden
            // files are shown as well.
            new MaterialFilePicker()
                    .withActivity(ReplayComplaintActivity.this)
                    .withRequestCode(3)
                    .withHiddenFiles(true)
                    .withFilter(Pattern.compile(".*\\.pdf$"))// Filtering files and directories by file name using regexp
                    .withTitle("Select PDF file")   // Title of the picker
                    .start();
        }

    }

    /**
     * Turns each camera, gallery or PDF result into a file, a multipart "ImageFile" part, a URI
     * entry and a grid entry. A result that is not RESULT_OK returns before super is called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if (resultCode != RESULT_OK)
            return;

        try
        {
            if (requestCode == REQUEST_CAMERA){
                if(intent!=null) {
                    // Missing extras throw a NullPointerException, which the outer catch reports
                    // with the "Something went wrong" toast.
                    Bitmap myImage = (Bitmap) intent.getExtras().get("data");
                    // The camera thumbnail is written with Utils.SaveImage, while gallery picks go
                    // through this class's own SaveImage.
                    String path = Utils.SaveImage(this,myImage);
                    File imagefile=new File(path);
                    // A part is added only when the file exists, but the bitmap is added to the
                    // grid either way, so the grid can show an item that is not uploaded.
                    if (imagefile.exists()) {
                        st_file = imagefile;
                        RequestBody mFile = RequestBody.create(MediaType.parse("image/*"), st_file);
                        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("ImageFile", st_file.getName(), mFile);
                        parts.add(fileToUpload);
                    }
                    mArrayUri.add(mImageCaptureUri);
                    ImageBitmap.add(myImage);
                    // The adapter is rebuilt over the whole ImageBitmap list on each result, so
                    // the grid shows every pick made so far.
                    galleryAdapter = new GalleryBitmapAdapter(ReplayComplaintActivity.this, ImageBitmap);
                    gvGallery.setNumColumns(3);
                    gvGallery.setAdapter(galleryAdapter);
                    gvGallery.setExpanded(true);
                    // Vertical spacing and top margin are set to the horizontal spacing, so the
                    // three-column grid has even gaps.
                    gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                    mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
                }
            }else if (requestCode == PICK_IMAGE_MULTIPLE && resultCode == RESULT_OK
                    && intent != null) {
                // A single pick arrives in getData and multiple picks arrive in ClipData. When
                // getData is non-null, the ClipData branch is not consulted.
                if (intent.getData()!= null){
                    Uri uri1 = intent.getData();
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri1);
                    String path = SaveImage(bitmap);
                    File imagefile=new File(path);
                    if (imagefile.exists()) {
                        st_file = imagefile;
                        RequestBody mFile = RequestBody.create(MediaType.parse("image/*"), st_file);
                        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("ImageFile", st_file.getName(), mFile);
                        parts.add(fileToUpload);
                    }
                    mArrayUri.add(uri1);
                    ImageBitmap.add(bitmap);
                    galleryAdapter = new GalleryBitmapAdapter(ReplayComplaintActivity.this, ImageBitmap);
                    gvGallery.setNumColumns(3);
                    gvGallery.setAdapter(galleryAdapter);
                    gvGallery.setExpanded(true);
                    gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                    mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);

                }else if (intent.getClipData() != null ) {
                    ClipData mClipData = intent.getClipData();
                    // Each selected URI is decoded, saved and turned into its own part; the grid
                    // adapter is rebuilt inside the loop for every item.
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        ClipData.Item item = mClipData.getItemAt(i);
                        Uri uri = item.getUri();
                        mArrayUri.add(uri);
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                        String path = SaveImage(bitmap);
                        File imagefile=new File(path);
                        if (imagefile.exists()) {
                            st_file = imagefile;
                            RequestBody mFile = RequestBody.create(MediaType.parse("image/*"), st_file);
                            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("ImageFile", st_file.getName(), mFile);
                            parts.add(fileToUpload);
                        }
                        ImageBitmap.add(bitmap);
                        galleryAdapter = new GalleryBitmapAdapter(ReplayComplaintActivity.this, ImageBitmap);
                        gvGallery.setNumColumns(3);
                        gvGallery.setAdapter(galleryAdapter);
                        gvGallery.setExpanded(true);
                        gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                        mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
                    }
                }
            }else if (requestCode == 3){
                // Path returned by the file picker; fileName keeps the text after the last slash,
                // so "/storage/docs/bill.pdf" gives "bill.pdf".
                String filePath = intent.getStringExtra("result_file_path");
                if (filePath != null) {
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1).toString();
                    File file = new File(filePath);
                    Uri uri1=Uri.fromFile(new File(file.getAbsolutePath()));
                    if (file.exists()) {
                        st_file = file;
                        // Sent as application/pdf under the same "ImageFile" field name as images,
                        // so the request can carry several parts with that name.
                        RequestBody mFile = RequestBody.create(MediaType.parse("application/pdf"), st_file);
                        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("ImageFile", st_file.getName(), mFile);
                        parts.add(fileToUpload);
                    }
                    mArrayUri.add(uri1);
                    // null stands in for the PDF's thumbnail, so GalleryBitmapAdapter receives
                    // null entries for PDF picks.
                    ImageBitmap.add(null);
                    galleryAdapter = new GalleryBitmapAdapter(ReplayComplaintActivity.this, ImageBitmap);
                    gvGallery.setNumColumns(3);
                    gvGallery.setAdapter(galleryAdapter);
                    gvGallery.setExpanded(true);
                    gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                    mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
                }
            }
            else {
                // Also reached when a gallery result comes back with a null intent, because that
                // branch requires the intent to be non-null.
                Toast.makeText(this, "You haven't picked Image",
                        Toast.LENGTH_LONG).show();
            }
        }
        catch ( Exception e) {

            Toast.makeText(this, "Something went wrong",
                    Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Writes the bitmap as a quality-90 JPEG named Image-n.jpg, with n drawn from 0 to 9999, in
     * the easysocieties folder on external storage. An existing file with the same name is deleted
     * first.
     */
    public static String SaveImage(Bitmap finalBitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/"+"easysocieties");
        myDir.mkdirs();
        Random generator = new Random();
        int n = 10000;
        n = generator.nextInt(n);
        String fname = "Image-" + n + ".jpg";
        File file = new File(myDir, fname);
        if (file.exists()) file.delete();
        // The path is assigned before the write, so a failed write still returns the path; callers
        // then decide through File.exists.
        String savefile = null;
        try {
            String filepath = file.getPath();
            savefile = filepath;
            FileOutputStream out = new FileOutputStream(file);
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return savefile;
    }

    /**
     * Inserts the bitmap into the MediaStore image collection with the title "Title" and parses
     * the returned string into a Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Deletes each entry directly inside the easysocieties folder without recursing. listFiles
     * returns null when the folder is missing, and the loop is skipped in that case.
     */
    public static void deleletefile() {
        try {
            String path = android.os.Environment.getExternalStorageDirectory() + "/easysocieties/";

            File pictures = new File(path);
            File[] Fi = pictures.listFiles();
            if(Fi != null) {
                for (File ff : Fi) {
                    ff.delete();
                }
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Loads the block data first and then hands its raw body to getComplaintRecord, so the block
     * list is available while replies are parsed. Progress started here stays on until that second
     * call ends.
     */
    private void getBlocksData() {
        showProgress();
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl("https://complaints-portal.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI blockValuesAPI = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> blocksCall = blockValuesAPI.getUserId(token);

        blocksCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A null body throws here; the catch hides the progress, and the replies are
                    // never fetched.
                    String responseString = response.body().string();
                    getComplaintRecord(responseString);
                } catch (Exception e) {
                    e.printStackTrace();
                    hideprogress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideprogress();
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ComplaintFragment.isBundle = true;
    }
}
