/*
 * Signs an admin in and keeps them signed in across launches. On start, a stored token saved
 * against the same LOGIN_URL skips the form and goes straight to MainActivity. Otherwise the
 * button validates the input and posts the credentials. A successful answer fills Constants and
 * sessionManager from the response, registers a device token through WingList, then opens
 * MainActivity and finishes. A parse failure, including one while building the device request,
 * stops before MainActivity opens and asks the user to try again.
 */
package com.rallerel.esadmin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Constants;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;
import com.rallerel.esadmin.servicecontroller.WingList;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The launcher: signs in with user name and password, stores the session fields MainActivity and
 * the screens read, registers the device and opens MainActivity.
 */
public class LoginActivity extends BaseActivity {

    /**
     * MainActivity logs out any session whose login URL differs from this one.
     */
    public static final String LOGIN_URL = "https://residence-admin.example/";

    EditText edt_username, edt_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both conditions must hold. A token saved under a different login URL, or an empty token,
        // shows the form instead, and on the skip path setContentView is never called.
        if (LOGIN_URL.equals(sessionManager.get_loginurl()) && sessionManager.get_Token().length() > 0) {
            openMain();
            return;
        }
        setContentView(R.layout.activity_login);

        edt_username = findViewById(R.id.edt_username);
        edt_password = findViewById(R.id.edt_password);
        Button btnLogin = findViewById(R.id.btnLogin);
        TextView txt_forgot = findViewById(R.id.txt_forgot);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String username = edt_username.getText().toString().trim();
                // The password is not trimmed, so it is sent as typed and a spaces-only password
                // passes the empty check.
                String password = edt_password.getText().toString();
                if (username.isEmpty()) {
                    Toastmsg("Please Enter Username");
                } else if (password.isEmpty()) {
                    Toastmsg("Please Enter Password");
                } else if (Utils.isNetworkAvailable(LoginActivity.this)) {
                    Login(username, password);
                } else {
                    checkNetworkConnection();
                }
            }
        });

        txt_forgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgotActivity.class));
            }
        });
    }

    private void Login(final String username, final String password) {
        showProgress();

        // Two-minute connect, write and read timeouts, with progress shown for as long as the call
        // is pending.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).build();

        // No converter factory is added, so the answer arrives as a raw ResponseBody and is parsed
        // with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(LOGIN_URL)
                .client(okHttpClient)
                .build();

        ServiceAPI mService = retrofit.create(ServiceAPI.class);

        mService.Login(username, password).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideprogress();
                try {
                    JSONObject jsonObj = new JSONObject(response.body().string());
                    // Any status other than "1" shows the server's message and leaves the form
                    // open.
                    if (!jsonObj.getString("status").equalsIgnoreCase("1")) {
                        Toastmsg(jsonObj.getString("message"));
                        return;
                    }
                    JSONObject data = jsonObj.getJSONObject("response");
                    JSONObject user = data.getJSONObject("user");
                    String id = user.getString("id");
                    JSONArray roles = user.getJSONArray("roles");
                    // Each role entry whose userId equals the user's id overwrites the stored role
                    // id, so the last match wins. With no match, the previously stored value
                    // remains.
                    for (int j = 0; j < roles.length(); j++) {
                        if (roles.getJSONObject(j).get("userId").equals(id)) {
                            sessionManager.set_userroleId(roles.getJSONObject(j).getString("roleId"));
                        }
                    }
                    // Stored with the bearer prefix so other screens can pass get_Token() as is; a
                    // token abc is kept as "bearer abc".
                    Constants.TOKEN = "bearer " + data.getString("token");
                    Constants.USERTYPE = "admin";
                    sessionManager.set_Token(Constants.TOKEN);
                    sessionManager.set_loginurl(LOGIN_URL);
                    // The login date is kept as day/month/year text from the device clock.
                    sessionManager.set_logindate(new SimpleDateFormat("dd/MM/yyyy").format(Calendar.getInstance().getTime()));
                    sessionManager.set_login_email(username);
                    sessionManager.set_login_pass(password);
                    sessionManager.set_username(username);
                    sessionManager.set_userid(id);
                    // Each getString or getBoolean throws if its key is missing. That skips the
                    // remaining fields, SendDevice and openMain, and ends in the retry toast.
                    sessionManager.set_propertyId(data.getString("propertyId"));
                    sessionManager.set_ownerId(data.getString("ownerId"));
                    sessionManager.set_IsVehicle(data.getBoolean("isVehicleEdit"));
                    sessionManager.set_societyid(data.getString("societyId"));
                    sessionManager.set_societyname(data.getString("societyName"));
                    sessionManager.set_userfullname(data.getString("fullName"));
                    sessionManager.set_userphone(data.getString("phoneNumber"));
                    sessionManager.set_userflatno(data.getString("flatNo"));
                    sessionManager.set_userrole(data.getString("roleName"));
                    // As in MainActivity's re-login: the "Manager" role always gets user type "0".
                    sessionManager.set_usertype(sessionManager.get_userrole().equals("Manager") ? "0" : jsonObj.getString("usetType"));
                    // SendDevice runs before openMain. If building its JSON throws, MainActivity
                    // does not open.
                    SendDevice();
                    openMain();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toastmsg("Please try again");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ....failure" + t.getMessage());
                hideprogress();
                Toastmsg("Please try again");
            }
        });
    }

    /**
     * Registers this device for pushes under the signed-in user; logout removes it again.
     */
    private void SendDevice() throws Exception {
        // A device token is made once as a random UUID and reused on later logins, so the same id
        // is registered each time.
        if (sessionManager.get_devicetoken().isEmpty()) {
            sessionManager.set_devicetoken(UUID.randomUUID().toString());
        }
        JSONObject device = new JSONObject();
        device.put("DeviceToken", sessionManager.get_devicetoken());
        device.put("DeviceType", "Android");
        device.put("UserId", sessionManager.get_userid());
        // The outcome is only logged, and login continues whether registration succeeds or fails.
        WingList.Instance().SendDeviceData(getApplicationContext(), device.toString(), new ModelDelegates.UniversalDelegate() {
            @Override
            public void CallDidSuccess(String result) {
                Log.e("PostDevice", result);
            }

            @Override
            public void CallFailedWithError(String error_message) {
                Log.e("PostDevice", error_message);
            }
        });
    }

    private void openMain() {
        // Finishing removes this screen from the back stack, so pressing back from MainActivity
        // does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
