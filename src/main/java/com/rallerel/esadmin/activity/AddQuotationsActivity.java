/*
 * Collects a subject, a message and an optional PDF picked with MaterialFilePicker, then submits
 * them through a ServiceAPI built here with its own base URL and 120-second timeouts. Save checks
 * the fields and the network, shows the progress dialog, and then either uploads the file or calls
 * addQuotation with an empty attachment. The progress dialog stays up across both requests and is
 * hidden at every branch that ends the chain. The picker opens only after the storage permission
 * check; a grant reopens it and a refusal shows the settings prompt.
 */
package com.rallerel.esadmin.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Creates a quotation request: subject, message and an optional PDF. The PDF is uploaded first
 * (uploaddoc) and its returned URL goes into the quotation sent to AddOrUpdate.
 */
public class AddQuotationsActivity extends BaseActivity {

    private EditText edt_subject, edt_message;
    private TextView txt_file;
    /**
     * Null until the picker returns a path; whether it is set decides if save uploads first.
     */
    private File st_File;
    private MarshMallowHelper mPermissionUtils;
    /**
     * Passed to the permission helper and matched again in onRequestPermissionsResult.
     */
    public final int REQUEST_STORAGE_PERMISSION_CODE = 103;
    ServiceAPI service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quotations);
        mPermissionUtils = new MarshMallowHelper();
        setToolbar();
        hidenotification();

        // Connect, write and read each time out after 120 seconds. This client is built here
        // instead of using provideRetrofit, so it talks to a different base URL.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        service = new Retrofit.Builder()
                .baseUrl("https://service.example/")
                .client(okHttpClient)
                .build().create(ServiceAPI.class);

        edt_subject = findViewById(R.id.edt_subject);
        edt_message = findViewById(R.id.edt_message);
        txt_file = findViewById(R.id.txt_file);
        Button btn_attach = findViewById(R.id.btn_attach);
        Button btn_save = findViewById(R.id.btn_save);

        btn_attach.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDocument();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only exactly empty text is refused, so a subject of spaces passes.
                if (edt_subject.getText().toString().equals("")) {
                    edt_subject.setError("Please Enter Subject");
                    Toastmsg("Please Enter Subject");
                } else if (edt_message.getText().toString().equals("")) {
                    edt_message.setError("Please Enter Message");
                    Toastmsg("Please Enter Message");
                } else if (!Utils.isNetworkAvailable(AddQuotationsActivity.this)) {
                    Toastmsg("Please check internet connection");
                } else {
                    // Shown once here; the request that ends the chain hides it, so a successful
                    // upload keeps it up.
                    showProgress();
                    if (st_File != null) {
                        uploadDocument();
                    } else {
                        addQuotation("");
                    }
                }
            }
        });
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.txtTitle);
        title.setText("Add Quotation");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void selectDocument() {
        // The picker starts only when the helper returns true. A grant reported under
        // REQUEST_STORAGE_PERMISSION_CODE calls this method again.
        if (mPermissionUtils.checkMissingPermission(this, REQUEST_STORAGE_PERMISSION_CODE, PERMISSIONS_FOR_GALLERY)) {
            // Request code 3 is matched in onActivityResult. The filter accepts only paths ending
            // in lower-case ".pdf".
            new MaterialFilePicker()
                    .withActivity(AddQuotationsActivity.this)
                    .withRequestCode(3)
                    .withHiddenFiles(true)
                    .withFilter(Pattern.compile(".*\\.pdf$"))
                    .withTitle("Select PDF file")
                    .start();
        }
    }

    /**
     * uploaddoc answers {"status":1,"response":"<document URL>"}; the URL is the quotation's
     * attachment.
     */
    private void uploadDocument() {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), st_File);
        // The form field is named "attachment" and carries the file's own name.
        MultipartBody.Part document = MultipartBody.Part.createFormData("attachment", st_File.getName(), requestFile);
        service.fileUpload(sessionManager.get_Token(), document).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    Log.d("uploaddoc======>", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Status 1 hands the returned URL to addQuotation with the dialog still shown.
                    // Any other status hides it and shows the server's message.
                    if (jsonObject.getInt("status") == 1) {
                        addQuotation(jsonObject.getString("response"));
                    } else {
                        hideprogress();
                        Toastmsg(jsonObject.getString("message"));
                    }
                } catch (Exception ex) {
                    // A null body, non-JSON text or a missing key ends here with a retry toast.
                    ex.printStackTrace();
                    hideprogress();
                    Toastmsg("Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("", "onFailure: " + t);
                hideprogress();
                Toastmsg("Please try again");
            }
        });
    }

    private void addQuotation(String attachment) {
        JSONObject Jobj = new JSONObject();
        try {
            Jobj.put("subject", edt_subject.getText().toString());
            Jobj.put("suggestion", edt_message.getText().toString());
            // An empty string when no file was attached.
            Jobj.put("attachment", attachment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("job==>", Jobj.toString());
        // The document already went through uploaddoc, so the multipart request carries an empty
        // "attachment" part, the same shape as a reply sent without a file.
        MultipartBody.Part empty = MultipartBody.Part.createFormData("attachment", "", RequestBody.create(MultipartBody.FORM, ""));
        // The token, the quotation JSON and the empty part go together in one call.
        service.AddQuatation(sessionManager.get_Token(), Jobj, empty).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideprogress();
                try {
                    String result = response.body().string();
                    Log.d("Result======>", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Same status convention as uploaddoc; success closes the screen.
                    if (jsonObject.getInt("status") == 1) {
                        Toastmsg("Save successfully");
                        finish();
                    } else {
                        Toastmsg(jsonObject.getString("message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toastmsg("Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("", "onFailure: " + t);
                hideprogress();
                Toastmsg("Please try again");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The resultCode check means a cancelled picker keeps the previously chosen file.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("result_file_path");
            if (filePath != null) {
                st_File = new File(filePath);
                txt_file.setText(st_File.getName());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION_CODE) {
            // Only the first entry of grantResults is checked; a refusal leads to the settings
            // prompt.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectDocument();
            } else {
                alertmessage();
            }
        }
    }
}
