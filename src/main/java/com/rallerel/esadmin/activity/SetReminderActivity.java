/*
 * Collects an asset and its service details, validates them, and saves them as a reminder through
 * Retrofit, uploading a picked bill in a second call. On start it loads the society's assets into
 * the spinner, whose selection sets str_assetid, which save requires. Adding an asset through the
 * dialog stores its name in assetName and reloads the list so the new entry gets selected. The
 * picker and permission callbacks share request codes 3 and 103 with selectBill and fill st_File.
 * Whether st_File is set decides if addReminder chains into uploadBill, and progress stays shown
 * until the last call answers.
 */
package com.rallerel.esadmin.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.nbsp.materialfilepicker.MaterialFilePicker;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.Id_Name_get_set;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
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

/**
 * Sets a service reminder for an asset (chosen from the society's assets or added here), with its
 * vendor, bill and reminder date, days before and time. The reminder is saved first and its bill,
 * when one is picked, is then uploaded against the returned id.
 */
public class SetReminderActivity extends BaseActivity {

    /**
     * Its positions line up with assetList, since both backing lists are filled in the same loop.
     */
    private Spinner spin_asset;
    private EditText edt_asset_no, edt_vendor_name, edt_vendor_mobile, edt_bill_no, edt_before;
    private TextView txt_date, txt_time, txt_bill;
    /**
     * str_assetid is null until the spinner reports a selection. assetName holds the last asset
     * added here and is used to select it after a reload.
     */
    private String str_assetid, assetName;
    /**
     * Bill chosen in the picker; while it is null, the reminder is saved without an upload.
     */
    private File st_File;
    private MarshMallowHelper mPermissionUtils;
    /**
     * Request code passed to the permission helper and matched in onRequestPermissionsResult.
     */
    public final int REQUEST_STORAGE_PERMISSION_CODE = 103;
    /**
     * assetList holds id and name pairs, and assetnamelist holds the same names in the same order
     * for the spinner adapter.
     */
    private ArrayList<Id_Name_get_set> assetList = new ArrayList<>();
    private ArrayList<String> assetnamelist = new ArrayList<>();
    /**
     * One Retrofit service, built in onCreate and shared by every call in this screen.
     */
    ServiceAPI service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_reminder);
        mPermissionUtils = new MarshMallowHelper();
        setToolbar();
        hidenotification();

        // Two-minute timeouts on connect, write and read, which also cover the bill upload.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        // No converter factory, so every call returns a raw ResponseBody that is parsed by hand.
        service = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(okHttpClient)
                .build().create(ServiceAPI.class);

        spin_asset = findViewById(R.id.spin_asset);
        edt_asset_no = findViewById(R.id.edt_asset_no);
        edt_vendor_name = findViewById(R.id.edt_vendor_name);
        edt_vendor_mobile = findViewById(R.id.edt_vendor_mobile);
        edt_bill_no = findViewById(R.id.edt_bill_no);
        edt_before = findViewById(R.id.edt_before);
        txt_date = findViewById(R.id.txt_date);
        txt_time = findViewById(R.id.txt_time);
        txt_bill = findViewById(R.id.txt_bill);

        spin_asset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The position indexes assetList directly. This holds because the adapter is built
                // from assetnamelist, which is filled in the same order.
                str_assetid = assetList.get(i).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        findViewById(R.id.btn_add_asset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddAssetDialog();
            }
        });

        txt_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                // The default dialog is used. Its minimum below is the current moment, so earlier
                // days cannot be chosen.
                DatePickerDialog datePickerDialog = new DatePickerDialog(SetReminderActivity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        // Only the date fields change, so c keeps the current time of day, but
                        // only the date is shown and sent.
                        c.set(year, month, dayOfMonth);
                        // This MM/dd/yyyy text is exactly what addReminder sends as setReminder.
                        txt_date.setText(new SimpleDateFormat("MM/dd/yyyy").format(c.getTime()));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        txt_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                new TimePickerDialog(SetReminderActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // A 24-hour picker with zero-padded text, so 9:05 becomes 09:05, which is
                        // sent as setTime.
                        txt_time.setText(String.format("%02d:%02d", hourOfDay, minute));
                    }
                }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
            }
        });

        findViewById(R.id.btn_bill).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectBill();
            }
        });

        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure stops the save. Asset number and bill
                // number are not checked and may be empty.
                if (str_assetid == null) {
                    Toastmsg("Please Select Asset");
                } else if (edt_vendor_name.getText().toString().equals("")) {
                    edt_vendor_name.setError("Please Enter Vendor Name");
                    Toastmsg("Please Enter Vendor Name");
                } else if (edt_vendor_mobile.getText().toString().equals("")) {
                    edt_vendor_mobile.setError("Please Enter Mobile Number");
                    Toastmsg("Please Enter Mobile Number");
                } else if (edt_vendor_mobile.getText().toString().length() != 10) {
                    edt_vendor_mobile.setError("Please Enter 10 digit Mobile Number");
                    Toastmsg("Please Enter 10 digit Mobile Number");
                } else if (txt_date.getText().toString().equals("")) {
                    Toastmsg("Please Select Date");
                } else if (edt_before.getText().toString().equals("")) {
                    edt_before.setError("Please Enter Days");
                    Toastmsg("Please Enter Days");
                } else if (txt_time.getText().toString().equals("")) {
                    Toastmsg("Please Select Time");
                } else if (!Utils.isNetworkAvailable(SetReminderActivity.this)) {
                    Toastmsg("Please check internet connection");
                } else {
                    addReminder();
                }
            }
        });

        // The asset list loads once at start. Without a network the spinner stays empty,
        // str_assetid stays null, and save answers Please Select Asset.
        if (Utils.isNetworkAvailable(this)) {
            getAssetData();
        } else {
            Toastmsg("Please check internet connection");
        }
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.txtTitle);
        title.setText("Set Reminder");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * getasset answers {"response":[{"id":..,"assetName":..}]}. After an asset is added the list is
     * reloaded and the new asset (matched by name) is selected.
     */
    private void getAssetData() {
        showProgress();
        service.getAssetsList(sessionManager.get_Token(), sessionManager.get_societyid(), sessionManager.get_userid()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    Log.e("TAG", "onResponse: ..." + result);
                    // Both lists are cleared before parsing, so a reload replaces the entries
                    // rather than appending to them.
                    assetList.clear();
                    assetnamelist.clear();
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("response");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        Id_Name_get_set mem = new Id_Name_get_set();
                        mem.setId(c.getString("id"));
                        mem.setName(c.getString("assetName"));
                        assetList.add(mem);
                        assetnamelist.add(mem.getName());
                    }
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(SetReminderActivity.this, android.R.layout.simple_spinner_item, assetnamelist);
                    dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spin_asset.setAdapter(dataAdapter);
                    // assetName is null until an asset is added here, so the first load keeps the
                    // default selection. After an add, indexOf picks the first entry with that
                    // name.
                    if (assetnamelist.contains(assetName)) {
                        spin_asset.setSelection(assetnamelist.indexOf(assetName));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toastmsg("Please try again");
                }
                // This runs after both the success path and the catch, so progress hides whenever
                // a response arrives.
                hideprogress();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                Toastmsg("Please try again");
                hideprogress();
            }
        });
    }

    private void showAddAssetDialog() {
        // dialog is the inherited field, and addAsset dismisses it through that same field after a
        // successful add.
        dialog = new Dialog(SetReminderActivity.this, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back presses and outside taps do not close it, so it closes only through its cancel
        // button or a successful add.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.custom_add_category);
        dialog.show();
        final EditText edt_category_name = dialog.findViewById(R.id.edt_category_name);
        // Reuses the category layout, with its hint changed to ask for an asset name.
        edt_category_name.setHint("Asset Name");
        dialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check is untrimmed, so a name made only of spaces passes and is sent.
                if (edt_category_name.getText().toString().equals("")) {
                    edt_category_name.setError("Please Enter Asset Name");
                    Toastmsg("Please Enter Asset Name");
                } else if (Utils.isNetworkAvailable(SetReminderActivity.this)) {
                    addAsset(edt_category_name.getText().toString());
                } else {
                    Toastmsg("Please check internet connection");
                }
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void addAsset(final String name) {
        showProgress();
        service.addasset(sessionManager.get_Token(), name).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideprogress();
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    // On status "1" the dialog closes and the list reloads. Any other status keeps
                    // the dialog open and shows the server message.
                    if (json.getString("status").equalsIgnoreCase("1")) {
                        Toastmsg("Asset Added Successfully");
                        dialog.dismiss();
                        // Set before the reload so that getAssetData can select the new asset by
                        // name.
                        assetName = name;
                        getAssetData();
                    } else {
                        Toastmsg(json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toastmsg("Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toastmsg("Please try again");
                hideprogress();
            }
        });
    }

    private void selectBill() {
        // The picker opens only when the helper returns true. Otherwise a grant reported under
        // code 103 to onRequestPermissionsResult calls this method again.
        if (mPermissionUtils.checkMissingPermission(this, REQUEST_STORAGE_PERMISSION_CODE, PERMISSIONS_FOR_GALLERY)) {
            new MaterialFilePicker()
                    .withActivity(SetReminderActivity.this)
                    .withRequestCode(3)
                    .withHiddenFiles(true)
                    .withFilter(Pattern.compile(".*\\.(jpg|jpeg|png|pdf)$"))
                    .withTitle("Select Bill")
                    .start();
        }
    }

    /**
     * AddOrUpdate answers {"status":1,"message":..,"response":<new reminder id>}; the bill then
     * goes to billimage/{id}.
     */
    private void addReminder() {
        // This callback hides the progress on every path except the upload branch, where
        // uploadBill hides it instead.
        showProgress();
        JSONObject Jobj = new JSONObject();
        try {
            // str_assetid is non-null here, because the save handler never calls this without it.
            Jobj.put("assetId", str_assetid);
            Jobj.put("assetNumber", edt_asset_no.getText().toString());
            Jobj.put("vendorName", edt_vendor_name.getText().toString());
            Jobj.put("vendorContactNumber", edt_vendor_mobile.getText().toString());
            Jobj.put("billNumber", edt_bill_no.getText().toString());
            // Date and time go out as the same text the user sees.
            Jobj.put("setReminder", txt_date.getText().toString());
            Jobj.put("beforeDuration", edt_before.getText().toString());
            Jobj.put("setTime", txt_time.getText().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("job==>", Jobj.toString());
        // The bill is uploaded on its own once the id is known, so this request carries an empty
        // "image" part.
        MultipartBody.Part empty = MultipartBody.Part.createFormData("image", "", RequestBody.create(MultipartBody.FORM, ""));
        service.Addreminder(sessionManager.get_Token(), Jobj, empty).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String result = response.body().string();
                    Log.d("Result======>", result);
                    JSONObject jsonObject = new JSONObject(result);
                    // Any status other than 1 shows the server message, and the screen stays open
                    // with the form intact.
                    if (jsonObject.getInt("status") != 1) {
                        hideprogress();
                        Toastmsg(jsonObject.getString("message"));
                    } else if (st_File != null) {
                        // The response field holds the new reminder's id, which keys the bill
                        // upload. Progress stays up until that upload answers.
                        uploadBill(jsonObject.getString("response"));
                    } else {
                        hideprogress();
                        Toastmsg("Save successfully");
                        finish();
                    }
                } catch (Exception ex) {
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

    private void uploadBill(String id) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/*"), st_File);
        MultipartBody.Part bill = MultipartBody.Part.createFormData("image", st_File.getName(), requestFile);
        // The id passed here ties the bill to the reminder just saved.
        service.fileUpload_ServiceReminderMasters(sessionManager.get_Token(), bill, id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideprogress();
                try {
                    String result = response.body().string();
                    Log.d("billimage======>", result);
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("status") == 1) {
                        Toastmsg("Save successfully");
                    } else {
                        Toastmsg(jsonObject.getString("message"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toastmsg("Please try again");
                }
                // The reminder itself is saved, so the screen closes whatever the upload answered.
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("", "onFailure: " + t);
                hideprogress();
                Toastmsg("Please try again");
                // As on success, the screen closes even though the bill upload failed, since the
                // reminder already exists.
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's request code with a successful result is handled, so a cancelled pick
        // keeps any earlier bill.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // The picker returns the chosen path in the result_file_path extra, and a null path
            // leaves st_File unchanged.
            String filePath = data.getStringExtra("result_file_path");
            if (filePath != null) {
                st_File = new File(filePath);
                txt_bill.setText(st_File.getName());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION_CODE) {
            // Only the first permission's result is checked. A grant reopens the picker, and a
            // denial calls the inherited alertmessage.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                selectBill();
            } else {
                alertmessage();
            }
        }
    }
}
