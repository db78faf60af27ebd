/*
 * Collects a vendor's name, mobile number and type, optionally filled from a picked contact, and
 * posts them as a vendor of the session's society. The contact icon requests READ_CONTACTS when it
 * is missing and otherwise opens the contacts picker; a grant reported back opens the picker.
 * onActivityResult reads the picked contact's phone rows into the name and mobile fields. Save
 * checks the name and number length before addVendor sends the JSON through ServiceHelper and
 * closes the screen on success.
 */
package com.rallerel.esadmin.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.servicehelper.ServiceHelper;
import com.rallerel.esadmin.servicehelper.ServiceResponse;

import org.json.JSONObject;

/**
 * Standalone add-vendor screen: the form and request of AddVoucherFragment's "Add New Vendor" dialog.
 */
public class AddVendorActivity extends BaseActivity {
    private EditText edtVendorName, edtMobile, edtVendorType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_vendor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        TextView txtTitle = toolbar.findViewById(R.id.txtTitle);
        txtTitle.setText("Add Vendor");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        edtVendorName = findViewById(R.id.edtVendorName);
        edtMobile = findViewById(R.id.edtMobile);
        edtVendorType = findViewById(R.id.edtVendorType);
        findViewById(R.id.imgaddvendor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the contacts permission is checked. Request code 100 is matched in
                // onRequestPermissionsResult.
                if (ActivityCompat.checkSelfPermission(AddVendorActivity.this, PERMISSION_FOR_CONTACT[0]) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddVendorActivity.this, PERMISSION_FOR_CONTACT, 100);
                } else {
                    proceedAfterPermission();
                }
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (edtVendorName.getText().toString().equals("")) {
                    Toastmsg("Please Vendor Name");
                } else if (edtMobile.getText().toString().equals("")) {
                    Toastmsg("Please Vendor Mobile No");
                } else if (edtMobile.getText().toString().length() < 10) {
                    Toastmsg("Please Enter 10 Digit Mobile Number");
                } else if (Utils.isNetworkAvailable(AddVendorActivity.this)) {
                    addVendor();
                } else {
                    Toastmsg("Please check your internet connection");
                }
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void proceedAfterPermission() {
        // Request code 7 is matched in onActivityResult.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 7);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial does nothing here, and no prompt follows.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            proceedAfterPermission();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7 && resultCode == RESULT_OK) {
            try {
                // The picked URI yields the contact's _ID, which then selects that contact's phone
                // rows by CONTACT_ID.
                Cursor cursor = getContentResolver().query(data.getData(), null, null, null, null);
                if (cursor.moveToFirst()) {
                    String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{id}, null);
                    // The contact's last listed number wins, without "+91" and whitespace.
                    while (phones.moveToNext()) {
                        // The name is written only inside this loop, so a contact with no phone
                        // number leaves both fields unchanged.
                        edtVendorName.setText(contactName);
                        // For example, "+91 98765 43210" becomes "9876543210".
                        edtMobile.setText(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                                .replaceAll("\\+91", "").replaceAll("\\s+", ""));
                    }
                    phones.close();
                }
                cursor.close();
            } catch (Exception e) {
                // Any failure here, such as a null intent or cursor, is only printed.
                e.printStackTrace();
            }
        }
    }

    private void addVendor() {
        showProgress();
        JSONObject object = new JSONObject();
        try {
            object.put("VendorName", edtVendorName.getText().toString());
            object.put("VendorType", edtVendorType.getText().toString());
            // Fields this form does not collect go as empty strings.
            object.put("VendorGroup", "");
            object.put("ContactPersonName", "");
            object.put("MobileNumber", edtMobile.getText().toString());
            object.put("EmailId", "");
            object.put("OtherContactNumber", "");
            object.put("VendorAddress", "");
            object.put("City", "");
            // Always true here.
            object.put("IsMemberVisible", true);
            object.put("Area", "");
            object.put("SocietyId", sessionManager.get_societyid());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("Abc==>", object.toString());
        new ServiceHelper("api/vendor/post", ServiceHelper.RequestMethod.POST, object.toString(),
                sessionManager.get_Token(), "https://voucher-api.example/api/vendor/post")
                .call(new ServiceHelper.ServiceHelperDelegate() {
                    @Override
                    public void CallFinish(ServiceResponse response) {
                        hideprogress();
                        printMessage("Vendor Added Successfully.");
                        finish();
                    }

                    @Override
                    public void CallFailure(String fail) {
                        hideprogress();
                        printMessage(fail);
                    }
                });
    }
}
