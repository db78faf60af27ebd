/*
 * Walks a user through changing a password in three stages: an SMS code is requested through
 * Firebase phone auth, the typed code is checked with a Firebase sign-in, and the new password is
 * then posted to a backend with Retrofit. The three LinearLayout panels track the stage:
 * onCodeSent swaps the send panel for the code panel, and a successful sign-in swaps in the
 * password panel. The verification id saved in onCodeSent and the mVerified flag are shared
 * between the Firebase callbacks and the button listeners, so a code must be requested before it
 * can be checked. A successful backend reply logs the session out.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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
import com.rallerel.esadmin.common.Utils.SessionManager;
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

public class ChangePassFragment extends BaseFragment {

    private EditText edt_username, edtMobile, edt_otpe, edt_confirm_passwd, edtnewpswd;
    private Button btnLogin, btnverifyotp, btnsubmit;
    /**
     * userName is captured when the send button is pressed and reused by the submit button, so the
     * password change targets the name entered in the first stage, not whatever the field holds
     * later.
     */
    private String userName, mobile, st_confirm_passwd, st_newpswd, ResponceOTP;
    private LinearLayout ll_sendOTP, ll_verify_OTP, ll_change_pswd;
    private int responseCode;
    private String res = "";
    SessionManager sessionManager;
    private Activity activity;
    private FirebaseAuth mAuth;


    /**
     * Stays null until onCodeSent stores the id that the verify button pairs with the typed code.
     */
    String mVerificationId;
    /**
     * Becomes true only after Firebase sign-in succeeds and is reset to false each time a new code
     * is requested; while it is true the verify button does nothing.
     */
    Boolean mVerified = false;
    /**
     * Built in initView before any click can happen, then handed to verifyPhoneNumber in
     * startPhoneNumberVerification.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;


    /**
     * sessionManager is built before initView runs because initView prefills the username from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);

        sessionManager = new SessionManager(getActivity());
        // Firebase is initialized before FirebaseAuth.getInstance is called on the next line.
        FirebaseApp.initializeApp(getActivity());
        mAuth = FirebaseAuth.getInstance();
        hidenotification();
        initView(view);

        return view;
    }

    public static ChangePassFragment newInstance(Activity activity) {
        ChangePassFragment changePassFragment = new ChangePassFragment();
        changePassFragment.activity = activity;
        return changePassFragment;
    }

    private void initView(final View view) {

        edt_username = (EditText) view.findViewById(R.id.edt_username);
        // The username is prefilled from the stored session, so a logged-in user usually only has
        // to type the mobile number.
        edt_username.setText(sessionManager.get_username());

        edtMobile = (EditText) view.findViewById(R.id.edtMobile);

        edt_otpe = view.findViewById(R.id.edt_otpe);

        edt_confirm_passwd = view.findViewById(R.id.edt_confirm_passwd);

        edtnewpswd = view.findViewById(R.id.edtnewpswd);


        btnLogin = (Button) view.findViewById(R.id.btnLogin);

        btnverifyotp=(Button)view.findViewById(R.id.btnverifyotp);

        btnsubmit=(Button)view.findViewById(R.id.btnsubmit);

        ll_sendOTP = view.findViewById(R.id.ll_sendOTP);
        ll_verify_OTP = view.findViewById(R.id.ll_verify_OTP);
        ll_change_pswd = view.findViewById(R.id.ll_change_pswd);

        // Final stage: checks the confirm field, then the new field, for emptiness, then requires
        // an exact match; no trimming is done, so "abc" and "abc " count as different.
        btnsubmit.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                st_confirm_passwd = edt_confirm_passwd.getText().toString();
                st_newpswd = edtnewpswd.getText().toString();

                if (st_confirm_passwd == null || st_confirm_passwd.isEmpty()) {
                    Toastmsg("Please Enter Confirm Password!!!");
                } else if (st_newpswd == null || st_newpswd.isEmpty()) {
                    Toastmsg("Please Enter Password!!!");
                } else if (st_newpswd.equals(st_confirm_passwd)) {
                    // Without a network, checkNetworkConnection runs instead and nothing is sent.
                    if ((Utils.isNetworkAvailable(getActivity())))
                        PasswordChange(userName, st_confirm_passwd);
                    else
                        checkNetworkConnection();
                } else {
                    Toastmsg("Please Correct Confirm Password!!");
                }
            }
        });

        // Checks the typed code against the verification id saved in onCodeSent.
        btnverifyotp.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                String enteredotp = edt_otpe.getText().toString();

                if (enteredotp == null || enteredotp.isEmpty()) {
                    Toastmsg("Wrong OTP!!");
                } else {

                    // A code made only of spaces passes the isEmpty check above but is dropped
                    // here without any message.
                    if (!(enteredotp.trim().isEmpty())) {
                        if (!mVerified) {
                            Toastmsg("Please wait...");
                            try {
                                // The code is trimmed first, so "123456 " with a trailing space is
                                // sent as "123456"; any exception from building the credential is
                                // only printed, after the "Please wait..." toast has already
                                // appeared.
                                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, enteredotp.trim());
                                signInWithPhoneAuthCredential(credential);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });

        // Firebase calls these after verifyPhoneNumber, on success, on failure or once the SMS is
        // sent.
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Firebase can finish verification by itself, for instant or auto-retrieved codes,
                // and sign-in then runs without the user typing the code.
                signInWithPhoneAuthCredential(credential);
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Log.w("TAG", "onVerificationFailed", e);
                // Only these two failure kinds show a toast; any other failure is only logged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toastmsg("Verification Failed !! Invalied verification Code");
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toastmsg("Verification Failed !! Too many request. Try after some time. ");
                }
            }

            @Override
            public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                Log.d("TAG", "onCodeSent:" + verificationId);
                Toastmsg("OTP Send to your Device!!!");
                mVerificationId = verificationId;

                // Hides the send and password panels and shows the code panel.
                ll_change_pswd.setVisibility(View.GONE);
                ll_sendOTP.setVisibility(View.GONE);
                ll_verify_OTP.setVisibility(View.VISIBLE);

            }
        };

        // First stage: both fields must be non-empty before an SMS code is requested.
        btnLogin.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Log.v("test", "submit button pressed");

                userName = edt_username.getText().toString();
                mobile = edtMobile.getText().toString();

                if(userName==null || userName.isEmpty() || mobile==null || mobile.isEmpty()){

                    Toastmsg("Please enter registered userName address");
                }else{

                    if ((Utils.isNetworkAvailable(getActivity()))) {
                        // "+91" is put in front of the typed digits, so the mobile field must hold
                        // the number without its country prefix.
                        startPhoneNumberVerification("+91"+ mobile);
                        // Clears any earlier verification so the verify button accepts the newly
                        // requested code.
                        mVerified = false;
                    }
                    else
                        checkNetworkConnection();
                }
            }
        });

    }

    /**
     * Posts the username and new password and reacts to the JSON reply; progress is shown at the
     * start and hidden again in each branch of the callback.
     */
    private void PasswordChange(String username, String st_confirm_passwd) {

        showProgress();

        // A fresh client with two-minute connect, write and read timeouts is built for each call.
        OkHttpClient okHttpClient = new OkHttpClient
                .Builder()
                .connectTimeout(2, TimeUnit.MINUTES)
                .writeTimeout(2, TimeUnit.MINUTES)
                .readTimeout(2, TimeUnit.MINUTES)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI serviceAPI = retrofit.create(ServiceAPI.class);
        // The confirm field is sent as the password, and it equals the new password once the
        // submit checks have passed.
        Call<ResponseBody> call = serviceAPI.PasswordChange(username, st_confirm_passwd);

        // The request runs in the background, and Retrofit on Android delivers onResponse or
        // onFailure on the main thread, so the UI calls inside them are allowed.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {

                // A 401 is handled before any body is read: a dialog that cannot be cancelled
                // explains the refusal, and its OK button leaves this screen by popping the back
                // stack.
                if (response.code() == 401) {

                    hideprogress();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("You Are Not Authorize For This Action");
                    builder.setCancelable(false);
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            alert.dismiss();
                            fragmentManager= getActivity().getSupportFragmentManager();
                            fragmentManager.popBackStack();
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    try {
                        // Retrofit leaves the body null for non-success codes such as 500, so
                        // those end in the IOException branch with the generic message.
                        if (response.body() == null) {
                            throw new IOException("Empty response body: " + response.code());
                        }
                        String result = response.body().string();
                        Log.e("TAG", "onResponse: ...." + result);

                        JSONObject json = new JSONObject(result);

                        // The expected reply has string fields "status" and "response"; a missing
                        // key makes getString throw a JSONException, caught below, and any status
                        // other than "1" or "0" shows nothing.
                        if (json.getString("status").equalsIgnoreCase("1")) {
                            // Only status "1" together with response exactly "true" counts as
                            // success.
                            if (json.getString("response").equals("true")) {
                                Toastmsg("Password Changed Successfully");
                                // After a successful change the session is logged out.
                                sessionManager.logoutUser();
                            } else {
                                Toastmsg("Something Wrong");
                            }
                        } else if (json.getString("status").equalsIgnoreCase("0")) {
                            Toastmsg("Invalid Grant");
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        Toastmsg("Something Wrong");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        Toastmsg("Something Wrong");
                    }

                    // Also runs after either catch block, so progress ends whether or not parsing
                    // succeeded.
                    hideprogress();
                }
            }

            // Network or conversion failures are only logged; the user sees the progress end
            // without a message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("Forgot", "onFailure: ...." + t.getMessage());
                hideprogress();
            }
        });

    }

    //Function to complete Verification
    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        // The listener is tied to the host activity, so Firebase drops it when that activity
        // stops.
        mAuth.signInWithCredential(credential).addOnCompleteListener(getActivity(),
                new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            task.getResult().getUser();
                            mVerified = true;
                            Toastmsg("Successfully Verified");

                            // Successful sign-in moves the screen to the password stage.
                            ll_change_pswd.setVisibility(View.VISIBLE);
                            ll_sendOTP.setVisibility(View.GONE);
                            ll_verify_OTP.setVisibility(View.GONE);

                        } else {

                            // Sign-in failures of any other kind show no message.
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                Toastmsg("Invalid OTP ! Please enter correct OTP");
                            }
                        }
                    }
                });
    }

    private void startPhoneNumberVerification(String phoneNumber) {
        // Asks Firebase to send an SMS code with a 60-second timeout; every outcome comes back
        // through mCallbacks.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,        // Phone number to verify
                60,                 // Timeout duration
                TimeUnit.SECONDS,   // Unit of timeout
                getActivity(),               // Activity (for callback binding)
                mCallbacks);        // OnVerificationStateChangedCallbacks
    }
}
