/*
 * Shows an admin one quotation thread and lets them post a reply with an optional photo or PDF
 * attachment. onCreate reads the quotation id and header text from the intent extras, then
 * initView wires the views and calls GetQuotationDetails, which fills the static quotationList
 * that the nested adapter draws as message cards. selectImage starts a camera, gallery or PDF
 * pick, and onActivityResult stores the chosen file in st_File. Save checks that the message is
 * not empty, then doCall sends the JSON fields plus st_File as one multipart request and closes
 * the screen when the server returns status 1.
 */
package com.rallerel.esadmin.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.QuotationDataModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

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

public class QuotationReplyAdminActivity extends BaseActivity {

    /**
     * Static, so every instance of this activity shares these lists. GetQuotationDetails clears
     * both on each fetch, and the adapter keeps a reference to quotationList itself, so any change
     * to this list must be followed by notifyDataSetChanged.
     */
    public static ArrayList<QuotationDataModel> quotationList = new ArrayList<>();
    public static ArrayList<QuotationDataModel> All_quotationList = new ArrayList<>();

    DatePickerDialog datePickerDialog;
    String ID;
    ProgressDialog dialog;
    /**
     * Sent by doCall as the "rsvp" value, and it also picks "membercount" (1 when this is 1,
     * otherwise 0). The server status read in doCall's callback is a local variable of the same
     * name, so it never changes this field.
     */
    int status;

    private Button btn_save;
    private Button btn_cancel;
    private TextView tv_date;
    private EditText edt_message;

    private String photo,attachment,fileName;
    private String subject;
    private String blockIds;
    private boolean checked;
    private boolean isIndividual;
    private ArrayList<String> individualList = new ArrayList<>(0);
    String Convert = "";
    String getSubject,getSuggestion;
    private RecyclerView rv_quotation;
    private EditText tv_reply,edt_message_reply;
    private Toolbar toolbar;
    CustomQuotationDetailsAdapter mAdapter;

    //DatePicker
    private TextView ADMakeNoticeTxtRsvpDate;
    private ImageView imageDate;
    private int start_year, start_month, start_day;
    private AlertDialog.Builder builderDialog;
    private MarshMallowHelper mPermissionUtils;
    /**
     * Request codes passed to the permission helper. onRequestPermissionsResult matches on them to
     * decide which grant it received.
     */
    public final int REQUEST_CAMERA_PERMISSION_CODE = 108;
    public final int REQUEST_STORAGE_PERMISSION_CODE = 103;

    String userID,getFrom,getTo,tofullname;
    private TextView txtquotationto;

    /**
     * The file that doCall uploads as the "attachment" part. It stays null until a pick succeeds
     * in onActivityResult, and each later pick replaces it.
     */
    private File st_File;
    private Uri st_File_uri;
    private Uri mImageCaptureUri;
    private ImageView imagePhoto;
    ImageView btnPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById call in setToolbar or initView,
        // otherwise those lookups return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quotation_reply_admin);
        mPermissionUtils = new MarshMallowHelper();

        try {
            // The extras are read before setToolbar because the toolbar title uses getSubject. Any
            // exception here, or in setToolbar or hidenotification, is only logged, and onCreate
            // still goes on to initView.
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                ID = bundle.getString("getId");
                userID = bundle.getString("getUserId");
                getSubject = bundle.getString("getSubject");
                getSuggestion = bundle.getString("getSuggestion");
                getTo = bundle.getString("getTo");
                getFrom = bundle.getString("getFrom");
                tofullname = bundle.getString("tofullname");
            }
            setToolbar();
            hidenotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // start_year, start_month and start_day must be set before initView, which uses them to
        // build the default reply date text.
        final Calendar c = Calendar.getInstance();
        start_year = c.get(Calendar.YEAR);
        start_month = c.get(Calendar.MONTH);
        start_day = c.get(Calendar.DAY_OF_MONTH);
        initView();
    }
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        TextView back = toolbar.findViewById(R.id.txtTitle);
        // When the "getSubject" extra is absent the title reads "Reply for null", because string
        // concatenation prints a null reference as "null".
        back.setText("Reply for " + getSubject);
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        // The back arrow starts MainActivity with a new intent instead of calling onBackPressed as
        // the Cancel button does.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
    }

    private void initView() {
        txtquotationto = findViewById(R.id.txtquatationto);
        txtquotationto.setText("Quotation To : " + tofullname);
        ADMakeNoticeTxtRsvpDate = findViewById(R.id.ADMakeNoticeTxtRsvpDate);
        imageDate = findViewById(R.id.ADMakeNoticeRsvpCalendar);
        tv_reply = findViewById(R.id.tv_reply);
        edt_message_reply = findViewById(R.id.edt_message_reply);

        edt_message = findViewById(R.id.edt_message);
        tv_date = findViewById(R.id.tv_date);
        tv_reply.setText(getSubject);
        edt_message_reply.setText(getSuggestion);

        btn_save = findViewById(R.id.ADMakeNoticeBtnSave);
        btn_cancel = findViewById(R.id.ADMakeNoticeBtnCancel);

        rv_quotation = findViewById(R.id.rv_quotation);

        imagePhoto = findViewById(R.id.ivImage);
        btnPhoto = findViewById(R.id.btnSelectPhoto);

        //recycleview
        rv_quotation.setHasFixedSize(true);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext());
        layoutManager1.setOrientation(RecyclerView.VERTICAL);
        rv_quotation.setLayoutManager(layoutManager1);
        // The adapter is given the shared static list itself, not a copy, so rows added later by
        // GetQuotationDetails show up after notifyDataSetChanged.
        mAdapter = new CustomQuotationDetailsAdapter(this, quotationList);
        rv_quotation.setAdapter(mAdapter);

        // The thread is fetched only when a network is available. Without one, the list stays as
        // it was left by any earlier screen, and only a toast is shown.
        if (Utils.isNetworkAvailable(this)) {
            GetQuotationDetails();
        } else {
            Toast.makeText(this, "Please check internet connection", Toast.LENGTH_LONG).show();
        }

        //attachment
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImage();
            }
        });

        //date
        String todaysDate = (start_month + 1) + "/" + start_day + "/" + start_year + " ";
        ADMakeNoticeTxtRsvpDate.setText(todaysDate);
        imageDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c2 = Calendar.getInstance();
                int mYear2 = c2.get(java.util.Calendar.YEAR);
                int mMonth2 = c2.get(java.util.Calendar.MONTH);
                int mDay2 = c2.get(java.util.Calendar.DAY_OF_MONTH);

                // The picker opens on the current date, and setMinDate below uses the current
                // moment, so no earlier day can be chosen.
                datePickerDialog = new DatePickerDialog(QuotationReplyAdminActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // The picker's month is also zero-based. This text is built as
                        // month/day/year.
                        ADMakeNoticeTxtRsvpDate.setText((month + 1) + "/" + dayOfMonth + "/" + year);
                    }
                }, mYear2, mMonth2, mDay2);
                c2.add(java.util.Calendar.DATE, 0);
                Date newDate = c2.getTime();
                datePickerDialog.getDatePicker().setMinDate(newDate.getTime());
                datePickerDialog.show();
            }
        });

        //save
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isIndividual) {

                    if (individualList != null && individualList.size() > 0) {
                        for (String value : individualList) {
                            blockIds = value + ",";
                        }
                        blockIds = blockIds.substring(0, blockIds.length() - 1);
                    }
                }
                // An empty message stops the save: it sets an inline error on the field and shows
                // a toast. Any non-empty text, even only spaces, goes on to doCall.
                if (edt_message.getText().toString().equals("")) {
                    edt_message.setError("Please Enter Message");
                    Toast.makeText(QuotationReplyAdminActivity.this, "Please Enter Message", Toast.LENGTH_LONG).show();
                } else {
                   doCall();
                }
            }
        });

        //cancel
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    String message;

    /**
     * Sends the reply. It builds a JSON object whose "status" is always 2, adds the typed message
     * as "suggestion", and sends that JSON plus one multipart "attachment" part through
     * ServiceAPI.ReplyQuatation with the session token. The progress dialog opened here is closed
     * in both callbacks.
     */
    public void doCall() {
        showProgress();
        // The message is copied into a field here, so the value sent is the text present when Save
        // was pressed.
        message = edt_message.getText().toString();
        JSONObject Jobj = null;
        try {

            Jobj = new JSONObject();
            Jobj.put("userquotationId", ID);
            Jobj.put("status", 2);
            Jobj.put("suggestion", message);
            Jobj.put("rsvp", status);
            if (status == 1) {
                Jobj.put("membercount", 1);
            } else {
                Jobj.put("membercount", 0);
            }

            Jobj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("job==>", Jobj.toString());
        Log.e("img==>", st_File + "");

        // A new OkHttp client and Retrofit instance are built on every call, each with 120-second
        // connect, write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI service = retrofit.create(ServiceAPI.class);

        MultipartBody.Part insuranceFileData = null;
        // The attachment part is always present. Without a picked file it is an empty form part
        // with an empty file name, so the request has the same form either way.
        if (st_File != null) {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), st_File);
            insuranceFileData = MultipartBody.Part.createFormData("attachment", st_File.getName(), requestFile);
        } else {
            insuranceFileData = MultipartBody.Part.createFormData("attachment","", RequestBody.create(MultipartBody.FORM, ""));
        }
        Call<ResponseBody> call = service.ReplyQuatation(sessionManager.get_Token(), Jobj, insuranceFileData);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    Log.d("Result======>", result);
                    JSONObject jsonObject = new JSONObject(result);
                    try {

                        int status = jsonObject.getInt("status");
                        // A server status of 1 counts as success and closes the screen. Any other
                        // status shows the server's "message" text, and a missing or malformed
                        // field lands in the inner catch with a generic retry toast.
                        if (status == 1) { 
                            Toastmsg("Save successfully");
                            hideprogress();
                            finish();
                        } else {
                            hideprogress();
                            Toastmsg(jsonObject.getString("message"));
                        }
                    } catch (Exception ex) {
                       hideprogress();
                       Toastmsg("Please try again");
                    }
                } catch (Exception ex) {
                    hideprogress();
                    ex.printStackTrace();
                    Toastmsg("Please try again");
                }
                // This runs on every path after the try blocks, so the dialog is also hidden when
                // the success branch has already hidden it.
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure only hides the progress dialog. Unlike the fetch, it shows
                // no toast and leaves the screen open with the typed message.
                Log.e("", "onFailure: ");
                hideprogress();
            }
        });
    }

    /**
     * Loads the thread for quotation ID from getViewquotation. It reads response.quotation[] into
     * QuotationDataModel rows, in order, and then shows the first row's entry date as the reply
     * deadline.
     */
    private void GetQuotationDetails() {
        quotationList.clear();
        All_quotationList.clear();
        showProgress();
        OkHttpClient okHttpClient = new OkHttpClient()
                .newBuilder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .client(okHttpClient)
                .build();


        ServiceAPI service = retrofit.create(ServiceAPI.class);
        service.getViewquotation(sessionManager.get_Token(), ID).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                try {
                    // An HTTP 401 hides progress and shows a dialog that cannot be cancelled,
                    // whose OK button closes the activity. The return skips the parsing below, and
                    // the final hideprogress with it.
                    if (response.code() == 401) {
                        hideprogress();
                        AlertDialog.Builder builder = new AlertDialog.Builder(QuotationReplyAdminActivity.this);
                        builder.setMessage("You Are Not Authorize For This Action");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alert.dismiss();
                                finish();
                            }
                        });
                        builder.create().show();
                        return;
                    } else {
                        String result = response.body().string();
                        Log.d("result", "getViewquotation: "+result);
                        JSONObject jsonObject = new JSONObject(result);
                        JSONObject response1 = jsonObject.getJSONObject("response");
                        JSONArray array = response1.getJSONArray("quotation");

                        // Every entry of "quotation" is read, in order. An empty array leaves the
                        // list empty, and the date below then shows the "Please try again" toast.
                        for (int i = 0; i < array.length(); i++) {
                        JSONObject obj = array.getJSONObject(i);
                        QuotationDataModel hrmodel = new QuotationDataModel();
                        hrmodel.setId(obj.getString("id"));
                        hrmodel.setUserquotationId(obj.getString("userquotationId"));
                        hrmodel.setSuggestion(obj.getString("suggestion"));
                        hrmodel.setSubject(obj.getString("subject"));
                        hrmodel.setAttachment(obj.getString("attachment"));
                        hrmodel.setEntrydate(obj.getString("entrydate"));
                        hrmodel.setLeft(obj.getString("isLeft"));
                        hrmodel.setRight(obj.getString("isRight"));
                        hrmodel.setQuotationTo(obj.getString("to"));
                        hrmodel.setRsvp(obj.getString("rsvp"));
                        // A sender whose "fromproperty" is exactly "Society" is shown as "Admin".
                        // Any other value is shown as it is.
                        if (obj.getString("fromproperty").equals("Society")) {
                            hrmodel.setFromfullname("Admin");
                        } else {
                            hrmodel.setFromfullname(obj.getString("fromproperty"));
                        }
                        quotationList.add(hrmodel);
                        }
                        quotationList.addAll(All_quotationList);

                        Log.e("quotationList", "onResponse: " + quotationList.size());
                        mAdapter.notifyDataSetChanged();
                    }
                    // The entry date is parsed as ISO-style "yyyy-MM-dd'T'HH:mm:ss" and shown
                    // again as month-day-year. A value in another form throws ParseException,
                    // which is caught here, so the date label keeps its old text.
                    SimpleDateFormat inputDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    SimpleDateFormat outputDate = new SimpleDateFormat("MM-dd-yyyy");
                    String outputDateStr;
                    try {
                        outputDateStr = outputDate.format(inputDate.parse(quotationList.get(0).getEntrydate()));
                        tv_date.setText("Last date for reply : "+outputDateStr);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                }
                hideprogress();
            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toast.makeText(getApplicationContext(), "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }

    /**
     * Offers four options in a dialog. Camera and gallery use request codes 1 and 2, the PDF
     * picker uses 3, and onActivityResult uses these codes to tell the results apart.
     */
    private void selectImage() {
        final CharSequence[] options = {"Take Photo", "Choose from Gallery", "Document", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Take Photo")) {
                    // When the permission check returns false, the chooser just closes. If a grant
                    // later comes back through onRequestPermissionsResult, the chooser is shown
                    // again so the user can pick once more.
                    if (!isAppHasCameraPermission()) {
                        return;
                    } else {
                        try {
                            if (Build.VERSION.SDK_INT >= 19) {
                                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(takePicture, 1);
                            } else {
                                Intent takePicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                startActivityForResult(takePicture, 1);
                            }
                        } catch (ActivityNotFoundException anfe) {
                            anfe.printStackTrace();
                        }
                    }
                } else if (options[item].equals("Choose from Gallery")) {
                    if (!isAppHasImagePermission()) {
                        return;
                    } else {
                        Intent pickPhoto = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickPhoto, 2);
                    }
                } else if (options[item].equals("Document")) {
                    if (!isAppHasImagePermission()) {
                        return;
                    } else {
                       // The file picker's filter only lists names ending in ".pdf", matched case
                       // by case, and hidden files are shown as well.
                       new MaterialFilePicker()
                                .withActivity(QuotationReplyAdminActivity.this)
                                .withRequestCode(3)
                                .withHiddenFiles(true)
                                .withFilter(Pattern.compile(".*\\.pdf$"))
                                .withTitle("Select PDF file")
                                .start();
                    }
                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of -1 is Activity.RESULT_OK. Cancelled or failed picks are ignored, so
        // st_File keeps its previous value.
        if (resultCode == -1) {
            if (requestCode == 1) {
                // Without an output Uri, the camera returns only a small bitmap in the "data"
                // extra. That bitmap is saved through Utils.SaveImage, and the saved file becomes
                // the upload.
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                imagePhoto.setImageBitmap(bitmap);
                String picturePath = Utils.SaveImage(QuotationReplyAdminActivity.this, bitmap);
                st_File = new File(picturePath);
                st_File_uri = Uri.fromFile(st_File);
                if (st_File.exists()) {
                    Bitmap selectedImage = Utils.getBitmapFromFile(st_File);
                    attachment = Base64.encodeToString(getBytesFromBitmap(selectedImage), Base64.NO_WRAP);
                    fileName = picturePath.substring(picturePath.lastIndexOf("/") + 1).toString();
                    Log.e("attachment", attachment.toString());
                }
            } else if (requestCode == 2) {
                // The gallery path is found first from the MediaStore DATA column. When that
                // column is missing or empty, or the file cannot be decoded, the bitmap is read
                // straight from the content Uri stream.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContentResolver().query(selectedImage,
                        filePath, null, null, null);
                String picturePath = null;
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(filePath[0]);
                            picturePath = columnIndex >= 0 ? c.getString(columnIndex) : null;
                        }
                    } finally {
                        c.close();
                    }
                }
                Bitmap thumbnail = picturePath != null ? BitmapFactory.decodeFile(picturePath) : null;
                if (thumbnail == null) {
                    InputStream in = null;
                    try {
                        in = getContentResolver().openInputStream(selectedImage);
                        thumbnail = BitmapFactory.decodeStream(in);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                // If both ways of decoding fail, the method returns early and the earlier
                // attachment, if any, is kept.
                if (thumbnail == null) {
                    return;
                }
                // The decoded bitmap is saved again through Utils.SaveImage, so the upload is that
                // saved copy rather than the original gallery file.
                String picturePath1 = Utils.SaveImage(QuotationReplyAdminActivity.this, thumbnail);
                st_File = new File(picturePath1);
                attachment = Base64.encodeToString(getBytesFromBitmap(thumbnail), Base64.NO_WRAP);
                // For example, a DATA path ending in "/DCIM/a.jpg" gives "a.jpg". Without a path,
                // the Uri's last segment is used.
                fileName = picturePath != null ? picturePath.substring(picturePath.lastIndexOf("/") + 1) : selectedImage.getLastPathSegment();
                imagePhoto.setImageBitmap(thumbnail);
            } else if (requestCode == 3) {
                // The file picker returns its result as a path string in "result_file_path". That
                // path is uploaded directly, and a generic attachment icon is shown instead of a
                // preview.
                String filePath = data.getStringExtra("result_file_path");
                if (filePath != null) {
                    st_File = new File(filePath);
                    fileName = filePath.substring(filePath.lastIndexOf("/") + 1).toString();
                    Log.d("FileName--->", fileName);
                    imagePhoto.setImageResource(R.drawable.ic_baseline_attach_file_24);
                }
            }
        }
    }

    /**
     * convert Bitmap into byte array
     */

    public byte[] getBytesFromBitmap(Bitmap bitmap) {
        // The bitmap is compressed as JPEG at quality 70. Callers Base64-encode the result with
        // NO_WRAP, so the string has no line breaks.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
        return stream.toByteArray();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Either permission, once granted, reopens the chooser. A denial, or an empty result array
        // from an interrupted request, goes to alertmessage.
        if (requestCode == REQUEST_STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage();
            } else {
                alertmessage();
            }
        } else if (requestCode == REQUEST_CAMERA_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectImage();
            } else {
                alertmessage();
            }

        }
    }

    public boolean isAppHasCameraPermission() {
        // PERMISSIONS_FOR_CAMERA and PERMISSIONS_FOR_GALLERY come from the superclass. The storage
        // check also guards the PDF picker.
        return mPermissionUtils.checkMissingPermission(this, REQUEST_CAMERA_PERMISSION_CODE, PERMISSIONS_FOR_CAMERA);
    }

    public boolean isAppHasImagePermission() {
        return mPermissionUtils.checkMissingPermission(this, REQUEST_STORAGE_PERMISSION_CODE, PERMISSIONS_FOR_GALLERY);
    }

    /**
     * Draws each QuotationDataModel as one of two cards in the custom_quotation_details layout.
     * Rows with isLeft "true" use card_view, and all other rows use card_view1 with an RSVP status
     * line.
     */
    public class CustomQuotationDetailsAdapter extends RecyclerView.Adapter<CustomQuotationDetailsAdapter.MyViewHolder> {

        private String role;
        Activity activity;
        ArrayList<QuotationDataModel> mlist;

        public class MyViewHolder extends RecyclerView.ViewHolder {

            private TextView tv_from, tv_from_right;
            public TextView tv_to, tv_status, tv_to_right;
            public CardView card_view, card_view1;
            public ImageView img_attachment, img_attachment_right;

            public MyViewHolder(View view) {
                super(view);
                tv_from = view.findViewById(R.id.tv_from);
                tv_from_right = view.findViewById(R.id.tv_from_right);
                tv_to = view.findViewById(R.id.tv_to);
                tv_status = view.findViewById(R.id.tv_status);
                tv_to_right = view.findViewById(R.id.tv_to_right);
                card_view = view.findViewById(R.id.card_view);
                card_view1 = view.findViewById(R.id.card_view1);
                img_attachment = view.findViewById(R.id.img_attachment);
                img_attachment_right = view.findViewById(R.id.img_attachment_right);

            }

        }

        public CustomQuotationDetailsAdapter(Activity activity, ArrayList<QuotationDataModel> mlist) {
            this.mlist = mlist;
            this.activity = activity;
        }


        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_quotation_details, parent, false);

            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int pos) {
            // The string must be exactly "true". Any other value, including "True", goes to the
            // card_view1 branch.
            if (mlist.get(pos).getLeft().equals("true")) {
                holder.card_view.setVisibility(View.VISIBLE);
                holder.card_view1.setVisibility(View.GONE);
                holder.tv_from_right.setText(mlist.get(pos).getFromfullname());
                holder.tv_to_right.setText("Message : " + mlist.get(pos).getSuggestion());

                // The attachment icon appears only for a non-empty value that is not the literal
                // text "null". Calling equalsIgnoreCase(null) always returns false, so that first
                // test never hides the icon.
                if (!mlist.get(pos).getAttachment().equalsIgnoreCase(null) && !mlist.get(pos).getAttachment().equalsIgnoreCase("") && !mlist.get(pos).getAttachment().equalsIgnoreCase("null")) {
                    holder.img_attachment_right.setVisibility(View.VISIBLE);

                } else {
                    holder.img_attachment_right.setVisibility(View.GONE);
                }

            } else {
                holder.card_view1.setVisibility(View.VISIBLE);
                holder.card_view.setVisibility(View.GONE);
                holder.tv_from.setText(mlist.get(pos).getFromfullname());
                holder.tv_to.setText("Message : " + mlist.get(pos).getSuggestion());

                // RSVP codes 1, 2 and 3 map to Yes, No and May Be, each with its own colour. Any
                // other number, or text that is not a number and so makes parseInt throw, hides
                // the status line.
                holder.tv_status.setVisibility(View.VISIBLE);
                try {
                    if (Integer.parseInt(mlist.get(pos).getRsvp()) == 1) {
                        holder.tv_status.setText("Status : Yes");
                        holder.tv_status.setTextColor(activity.getResources().getColor(R.color.status_1));
                    } else if (Integer.parseInt(mlist.get(pos).getRsvp()) == 2) {
                        holder.tv_status.setText("Status : No");
                        holder.tv_status.setTextColor(activity.getResources().getColor(R.color.status_2));
                    } else if (Integer.parseInt(mlist.get(pos).getRsvp()) == 3) {
                        holder.tv_status.setText("Status : May Be");
                        holder.tv_status.setTextColor(activity.getResources().getColor(R.color.status_3));
                    } else {
                        holder.tv_status.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.tv_status.setVisibility(View.GONE);
                }
            }

            if (!mlist.get(pos).getAttachment().equalsIgnoreCase(null) && !mlist.get(pos).getAttachment().equalsIgnoreCase("") && !mlist.get(pos).getAttachment().equalsIgnoreCase("null")) {
                holder.img_attachment.setVisibility(View.VISIBLE);

            } else {
                holder.img_attachment.setVisibility(View.GONE);
            }
            holder.img_attachment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mlist.get(pos).getAttachment().toString();
                    if (!url.equals("")) {
                        // The URL is matched with contains, not endsWith, so "file.png?x=1" still
                        // opens the zoom viewer. Any other link goes to an ACTION_VIEW intent, and
                        // a toast is shown when no app can open it.
                        if (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png")) {
                            Intent intent = new Intent(activity, ZoomImageActivity.class);

                            intent.putExtra("url", mlist.get(pos).getAttachment().toString());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity, "No app found to open this file", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toastmsg("No Data Found!!!");
                    }
                }
            });
            // This has the same behaviour as the img_attachment listener above, but it is attached
            // to the icon on the card_view row.
            holder.img_attachment_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mlist.get(pos).getAttachment().toString();
                    if (!url.equals("")) {
                        if (url.contains(".jpg") || url.contains(".jpeg") || url.contains(".png")) {
                            Intent intent = new Intent(activity, ZoomImageActivity.class);

                            intent.putExtra("url", mlist.get(pos).getAttachment().toString());
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(activity, "No app found to open this file", Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toastmsg("No Data Found!!!");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is read from the shared list on every call, so it changes as soon as
            // GetQuotationDetails clears or refills that list.
            return mlist.size();
        }


    }
}
