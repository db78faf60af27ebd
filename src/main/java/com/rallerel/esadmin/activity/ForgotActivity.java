/*
 * Runs a password reset in three panels (ll_sendOTP, ll_verify_OTP and ll_change_pswd), shown one
 * at a time by switching their visibility. The user enters a username and mobile number, Firebase
 * phone authentication sends a one-time code, and the typed code is checked by signing in with it.
 * Once that sign-in succeeds, the new password is posted with Retrofit. userName is captured on
 * the first button press and reused by the final password request, so the steps must run in that
 * order. The shared alert field holds the progress dialog that showProgress opens and hideprogress
 * closes.
 */
package com.rallerel.esadmin.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ForgotActivity extends AppCompatActivity {
    private Button btnLogin,btnverifyotp,btnsubmit;
    /**
     * userName is written only by the first screen's button handler and read later by the submit
     * handler, so it stays null until that button has been pressed with both fields filled.
     */
    private String mobile,userName,st_newpswd,st_confirm_passwd;
    private String res="";
    /**
     * Holds the "response" string from a successful SendOTP server reply.
     */
    private String ResponceOTP;
    private int responseCode;
    private EditText edt_username,edtMobile,edt_otpe,edt_confirm_passwd,edtnewpswd;

    private LinearLayout  ll_sendOTP, ll_verify_OTP, ll_change_pswd;
    ProgressBar avi_progress;

    private FirebaseAuth mAuth;
    /**
     * Verification id from onCodeSent, paired with the typed code to build a credential; it is
     * null until Firebase reports a code as sent.
     */
    String mVerificationId;
    /**
     * Becomes true only in the sign-in completion listener after a successful sign-in, and is
     * reset to false each time a new code is requested.
     */
    Boolean mVerified = false;
    /**
     * Assigned in onCreate before any click can start verification, because
     * startPhoneNumberVerification hands this object to Firebase.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default Firebase app is initialized before FirebaseAuth.getInstance so that mAuth
        // can be obtained from it.
        FirebaseApp.initializeApp(this);
        mAuth = FirebaseAuth.getInstance();
        setContentView(R.layout.activity_forgot_password);

        edt_username = findViewById(R.id.edt_username);
        edtMobile = findViewById(R.id.edtMobile);
        edt_otpe = findViewById(R.id.edt_otpe);
        edt_confirm_passwd = findViewById(R.id.edt_confirm_passwd);
        edtnewpswd = findViewById(R.id.edtnewpswd);
        btnLogin = findViewById(R.id.btnLogin);
        btnverifyotp = findViewById(R.id.btnverifyotp);
        btnsubmit = findViewById(R.id.btnsubmit);


        ll_sendOTP =  findViewById(R.id.ll_sendOTP);
        ll_verify_OTP =  findViewById(R.id.ll_verify_OTP);
        ll_change_pswd = findViewById(R.id.ll_change_pswd);

        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty confirm, then empty new password, then equality. For
                // example, new "abc" with confirm "abd" passes both emptiness checks and reaches
                // the final "Please Correct Confirm Password" toast.
                st_confirm_passwd=edt_confirm_passwd.getText().toString();
                st_newpswd=edtnewpswd.getText().toString();

                if (st_confirm_passwd==null || st_confirm_passwd.isEmpty()){
                    Toast.makeText(ForgotActivity.this,"Please Enter Confirm Password!!!",Toast.LENGTH_LONG).show();
                }else if (st_newpswd==null || st_newpswd.isEmpty()){
                    Toast.makeText(ForgotActivity.this,"Please Enter Password!!!",Toast.LENGTH_LONG).show();
                }else if (st_newpswd.equals(st_confirm_passwd)){
                    if(Utils.isNetworkAvailable(ForgotActivity.this)){
                        // At this point both fields hold the same text, so sending the confirm
                        // value sends the new password, paired with the username captured on the
                        // first screen.
                        PasswordChange(userName,st_confirm_passwd);
                    }else {
                        Toast.makeText(ForgotActivity.this, "Please check internet connection", Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(ForgotActivity.this,"Please Correct Confirm Password!!",Toast.LENGTH_LONG).show();
                }

            }
        });

        btnverifyotp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String Otp=edt_otpe.getText().toString();
                if (Otp==null || Otp.isEmpty()){
                    Toast.makeText(ForgotActivity.this,"Wrong OTP!!",Toast.LENGTH_LONG).show();
                }else {
                    // A credential is built only while not yet verified. Sign-in completes
                    // asynchronously, so on the same press mVerified still holds its earlier
                    // value. The panel switch after a first success comes from the completion
                    // listener in signInWithPhoneAuthCredential.
                    if ((!Otp.trim().isEmpty()) && mVerified == false) {
                        Toast.makeText(ForgotActivity.this, "Please wait...", Toast.LENGTH_LONG).show();
                        try {
                            // Any exception thrown while building the credential or starting
                            // sign-in is printed, and the press has no further effect.
                            PhoneAuthCredential mCredential = PhoneAuthProvider.getCredential(mVerificationId, Otp.trim());
                            signInWithPhoneAuthCredential(mCredential);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Reached as true only on a press after verification has already succeeded; it
                    // re-shows the password panel.
                    if(mVerified){
                        ll_change_pswd.setVisibility(View.VISIBLE);
                        ll_sendOTP.setVisibility(View.GONE);
                        ll_verify_OTP.setVisibility(View.GONE);
                    }



                }

            }
        });


        // Firebase reports the outcome of verifyPhoneNumber through these callbacks on this
        // activity.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Called when Firebase verifies the number without a typed code, so the credential
                // is used to sign in directly.
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("TAG", "onVerificationFailed", e);

                // Only invalid-credential and too-many-requests failures get a toast; any other
                // failure is only logged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(ForgotActivity.this, "Verification Failed !! Invalied verification Code", Toast.LENGTH_LONG).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(ForgotActivity.this, "Verification Failed !! Too many request. Try after some time. ", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d("TAG", "onCodeSent:" + verificationId);
                Toast.makeText(ForgotActivity.this, "OTP Send to your Device!!!", Toast.LENGTH_LONG).show();
                // This id must be saved, because the verify button needs it together with the
                // typed code to build the credential.
                mVerificationId = verificationId;


                ll_change_pswd.setVisibility(View.GONE);
                ll_sendOTP.setVisibility(View.GONE);
                ll_verify_OTP.setVisibility(View.VISIBLE);

            }

        };


        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userName = edt_username.getText().toString();
                mobile = edtMobile.getText().toString();
                // Both fields must be non-empty, otherwise a toast is shown and no code is
                // requested.
                if ((userName != null && !userName.isEmpty()) && (mobile != null && !mobile.isEmpty())) {
                    if (Utils.isNetworkAvailable(ForgotActivity.this)) {
                        // The phone number is the text as typed with "+91" put in front. mVerified
                        // is reset so that the newly sent code has to be verified again before the
                        // password panel opens.
                        startPhoneNumberVerification("+91" + mobile);
                        mVerified = false;
                    } else {
                        Toast.makeText(ForgotActivity.this, "Please check internet connection", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(ForgotActivity.this, "Please enter registered userName address", Toast.LENGTH_LONG).show();
                }
            }
            // Posts username and mobile to the server's SendOTP call. A "1" status with a
            // non-empty "response" stores that value and shows the verification panel, while a "0"
            // status toasts the server message.
            private void SendOTP(String userName,String mobile) {
                showProgress();
                // A new client with 120-second connect, write and read timeouts is built for each
                // request.
                OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .connectTimeout(120, TimeUnit.SECONDS)
                        .writeTimeout(120, TimeUnit.SECONDS)
                        .readTimeout(120, TimeUnit.SECONDS);
                OkHttpClient client = builder.build();
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://adminportal.example/")
                        .client(client)
                        .build();
                ServiceAPI request = retrofit.create(ServiceAPI.class);
                Call<ResponseBody> call = request.SendOTP(userName,mobile);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A 401 is handled before any body is read. Its dialog's Ok button
                        // dismisses alert and closes the activity.
                        if (response.code() == 401) {
                            hideprogress();
                            android.app.AlertDialog.Builder alertDialogBuilder1 = new android.app.AlertDialog.Builder(ForgotActivity.this);
                            alertDialogBuilder1.setMessage("You Are Not Authorize For This Action");
                            alertDialogBuilder1.setCancelable(false);
                            alertDialogBuilder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alert.dismiss();
                                    finish();
                                }
                            });
                            alertDialogBuilder1.create().show();
                        } else {
                            try {
                                // Reads the body on success and the error body otherwise, so a
                                // JSON reply sent with an error status is still parsed.
                                String responseString = (response.isSuccessful() ? response.body() : response.errorBody()).string();
                                Log.e("TAG", "onResponse: ...." + responseString);
                                JSONObject jsonObject = new JSONObject(responseString);

                                // The status is compared as a string, ignoring case. Values other
                                // than "1" and "0" change nothing but still hide the progress
                                // dialog.
                                if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                    if (!jsonObject.getString("response").equals("")) {

                                        ResponceOTP =jsonObject.getString("response");

                                        ll_change_pswd.setVisibility(View.GONE);
                                        ll_sendOTP.setVisibility(View.GONE);
                                        ll_verify_OTP.setVisibility(View.VISIBLE);


                                    }
                                } else if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                                    Toast.makeText(ForgotActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Runs after parsing and also after a caught IO or JSON exception, so
                            // the progress dialog closes in every non-401 case.
                            hideprogress();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure is only logged, and the user stays on the current
                        // panel.
                        Log.e("Forgot", "onFailure: ...." +t.getMessage() );

                        hideprogress();
                    }
                });
            }
        });
    }
    /**
     * The dialog last created by showProgress; each call replaces it. The Ok buttons of the 401
     * dialogs also dismiss it.
     */
    public AlertDialog alert;


    /**
     * Inflates the custom progress layout into a dialog with a transparent window background. The
     * dialog cannot be cancelled by touch or back, so it stays up until hideprogress or a 401 Ok
     * press.
     */
    public void showProgress() {
        View view = getLayoutInflater().inflate(R.layout.customprogresslayout, null);
        avi_progress = view.findViewById(R.id.progressBar);
        avi_progress.setVisibility(View.VISIBLE);
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setView(view);
        alert = b.create();
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
    }
    /**
     * The null and isShowing checks make a call with no dialog, or with one already closed, do
     * nothing.
     */
    public void hideprogress() {
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }
    }
    /**
     * Posts the username and new password to the server's PasswordChange call, showing the
     * progress dialog until a reply or failure arrives.
     */
    private void PasswordChange(String userName,String st_confirm_passwd) {
        showProgress();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://adminportal.example/")
                .client(client)
                .build();
       final ServiceAPI request = retrofit.create(ServiceAPI.class);
        Call<ResponseBody> call = request.PasswordChange(userName,st_confirm_passwd);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.code() == 401) {
                    hideprogress();
                    android.app.AlertDialog.Builder alertDialogBuilder1 = new android.app.AlertDialog.Builder(ForgotActivity.this);
                    alertDialogBuilder1.setMessage("You Are Not Authorize For This Action");
                    alertDialogBuilder1.setCancelable(false);
                    alertDialogBuilder1.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alert.dismiss();
                            finish();
                        }
                    });
                    alertDialogBuilder1.create().show();
                } else {
                    try {
                        // Uses the same body/error-body choice as SendOTP, so error replies with a
                        // JSON body reach the status checks.
                        String responseString = (response.isSuccessful() ? response.body() : response.errorBody()).string();
                        Log.e("TAG", "onResponse: ...." + responseString);
                        JSONObject jsonObject = new JSONObject(responseString);

                        if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                            // "response" is compared as the string "true". A match toasts the
                            // server message and closes the activity. Any other value toasts the
                            // message and keeps the password panel open for another try.
                            if (jsonObject.getString("response").equals("true")) {
                                Toast.makeText(ForgotActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                                finish();

                            } else {
                                Toast.makeText(ForgotActivity.this, "" + jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                            }
                        } else if (jsonObject.getString("status").equalsIgnoreCase("0")) {
                            Toast.makeText(ForgotActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    hideprogress();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Forgot", "onFailure: ...." +t.getMessage() );
                hideprogress();
            }
        });

    }
    /**
     * Signs in with a credential from either the typed code or instant verification. Success sets
     * mVerified and moves to the password panel. Failure toasts only for an invalid code.
     */
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // The returned user is fetched but not stored; only the success of the
                            // task matters here.
                            task.getResult().getUser();

                            mVerified = true;
                            Toast.makeText(ForgotActivity.this, "Successfully Verified", Toast.LENGTH_LONG).show();

                            ll_change_pswd.setVisibility(View.VISIBLE);
                            ll_sendOTP.setVisibility(View.GONE);
                            ll_verify_OTP.setVisibility(View.GONE);

                        } else {
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Toast.makeText(ForgotActivity.this, "Invalid OTP ! Please enter correct OTP", Toast.LENGTH_LONG).show();

                            }

                        }
                    }
                });
    }

    private void startPhoneNumberVerification(String mobile) {
        // Starts verification with a 60-second timeout. Passing this activity ties the callbacks
        // to its lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                mobile,
                60,
                TimeUnit.SECONDS,
                ForgotActivity.this,
                mCallbacks);        // OnVerificationStateChangedCallbacks

    }

}
