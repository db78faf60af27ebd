/*
 * Shows a full-screen alert for an arriving visitor. It rings and vibrates, shows the details
 * passed in the launching intent, and lets the user accept, reject, leave at gate, dial or close.
 * Each answer except close is posted through responce, which closes the screen only when the
 * server replies with status "1". A Firebase listener on the society's visitor node watches this
 * visitor's entry for this owner and closes the popup once that entry holds an answer. A 30-second
 * timer posts answer "3" if nobody responds, and onDestroy cancels the timer, detaches the
 * listener and releases the player.
 */
package com.rallerel.esadmin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.model.firebase_get_set;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NotificationPopup extends AppCompatActivity {

    TextView imgclose;
    ImageView imgmaskfalse, imgmasktrue, imgprofile, btncall;
    TextView txtusername, txtpurpose;
    LinearLayout btnaccept, btnreject, btnleaveatgate;
    /**
     * Filled once from the launching intent's extras in onCreate and read by the click handlers
     * and the database listener.
     */
    String visitorid, ownerid, visitorname, purpose, company, type, photo, mobile, allow, leaveatgate, mask;
    SessionManager sessionManager;
    MediaPlayer ring;
    Vibrator vibrator;
    String userid;
    public AlertDialog alert;
    ProgressBar avi_progress;
    /**
     * Delay in milliseconds before timeoutRunnable fires: 30000 ms is 30 seconds.
     */
    int endAt = 30000;
    /**
     * Kept as fields so onDestroy can detach the listener, cancel the timer and release the
     * player.
     */
    DatabaseReference visitorRef;
    ValueEventListener visitorListener;
    Handler timeoutHandler;
    Runnable timeoutRunnable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.app_name);
        setContentView(R.layout.activity_notification_popup);
        Window window = getWindow();
        sessionManager = new SessionManager(this);
        // Lets the window appear over the lock screen and dismiss the keyguard.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        // Wakes the screen and keeps it on while the alert is ringing.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ring = MediaPlayer.create(this, R.raw.callring);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        if (sessionManager.get_vibrate()) {
            // The pattern is 0 ms off, 1000 ms on and 1000 ms off, and repeat index 0 loops it
            // from the start until vibrator.cancel() is called.
            vibrator.vibrate(new long[]{0, 1000, 1000}, 0);
        }
        // The ring loops until a button, the database listener or the timeout stops it.
        ring.start();
        ring.setLooping(true);

        btnaccept = findViewById(R.id.btnaccept);
        btnreject = findViewById(R.id.btnreject);
        btncall = findViewById(R.id.btncall);
        imgclose = findViewById(R.id.btnclose);
        imgprofile = findViewById(R.id.imageprofile);
        imgmasktrue = findViewById(R.id.masktrue);
        imgmaskfalse = findViewById(R.id.maskfalse);
        txtusername = (TextView) findViewById(R.id.txtname);
        txtpurpose = (TextView) findViewById(R.id.txtpurpose);
        // The "username" extra holds the visitor type, which is compared with "DeliveryBoy" below.
        type = getIntent().getStringExtra("username");
        photo = getIntent().getStringExtra("photo");
        mobile = getIntent().getStringExtra("mobile");
        visitorid = getIntent().getStringExtra("visitorid");
        ownerid = getIntent().getStringExtra("ownerid");
        visitorname = getIntent().getStringExtra("visitorname");
        purpose = getIntent().getStringExtra("purpose");
        company = getIntent().getStringExtra("company");

        mask = getIntent().getStringExtra("mask");

        // Compared without regard to case: "false" and "true" each pick one icon, and any other
        // text hides both.
        if (mask.equalsIgnoreCase("false")) {
            imgmaskfalse.setVisibility(View.VISIBLE);
            imgmasktrue.setVisibility(View.GONE);
        } else if (mask.equalsIgnoreCase("true")) {
            imgmaskfalse.setVisibility(View.GONE);
            imgmasktrue.setVisibility(View.VISIBLE);
        } else {
            imgmaskfalse.setVisibility(View.GONE);
            imgmasktrue.setVisibility(View.GONE);
        }


        // An empty photo URL keeps the layout's default image; otherwise Picasso shows
        // blankprofile while the photo loads.
        if (!photo.isEmpty()) {
            Picasso.get().load(photo).placeholder(R.drawable.blankprofile).into(imgprofile);
        }
        try {
            Log.e("Invoke===", "2");
            // The path is visitor/<societyid>. The listener receives the whole subtree when it is
            // attached and again after each change beneath it.
            visitorRef = FirebaseDatabase.getInstance().getReference().child("visitor").child(sessionManager.get_societyid());
            visitorListener = new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    Log.e("Invoke===", "4n");
                    final ArrayList<firebase_get_set> list = new ArrayList<>();
                    list.clear();
                    // Flattens two levels: the first key becomes Vid, and only a second-level key
                    // named "manager" produces filled models, one per child. Other keys add an
                    // empty model whose null Vid never matches visitorid.
                    for (DataSnapshot unitId : snapshot.getChildren()) {
                        for (DataSnapshot ownerId : unitId.getChildren()) {
                            firebase_get_set model = new firebase_get_set();
                            Log.e("managerpost", "....." + ownerId.getKey().toString());

                            if (ownerId.getKey().toString().equals("manager")) {
                                // Each manager child gets its own model, so every manager is
                                // kept.
                                for (DataSnapshot manager : ownerId.getChildren()) {
                                    model = new firebase_get_set();
                                    Log.e("managerpost", "....." + manager.getKey().toString());
                                    model.setVid(unitId.getKey().toString());
                                    model.setMid(manager.getKey().toString());
                                    model.setOid("0");
                                    // Each flag is read as text and compared with strings such as
                                    // "0", "1", "2", "true" and "false" below.
                                    model.setAllow(manager.child("Allow").getValue().toString());
                                    model.setIvrcall(manager.child("IVRCall").getValue().toString());
                                    model.setLeaveAtGate(manager.child("LeaveAtGate").getValue().toString());
                                    model.setHandover(manager.child("HandOver").getValue().toString());
                                    list.add(model);
                                }
                            } else {
                                list.add(model);
                            }
                        }
                    }
                    if (list.size() > 0) {
                        for (int i = 0; i < list.size(); i++) {
                            Log.d("call", "compare....." + list.get(i).getVid() + visitorid);
                            // A match needs both the visitor key and the manager key to equal the
                            // visitorid and ownerid from the intent.
                            if (visitorid.equals(list.get(i).getVid()) && ownerid.equals(list.get(i).getMid())) {
                                // Allow "0" with LeaveAtGate and IVRCall both "false" means no
                                // answer yet. Every later branch stops the alert and closes it,
                                // and a combination matching no branch also leaves it ringing. For
                                // example, Allow "1", LeaveAtGate "true" and HandOver "false"
                                // fails the first two tests and matches the third.
                                if (list.get(i).getAllow().equals("0") && list.get(i).getLeaveAtGate().equals("false") && list.get(i).getIvrcall().equals("false")) {
                                    // No answer yet: keep the popup ringing
                                } else if (list.get(i).getAllow().equals("1") && list.get(i).getLeaveAtGate().equals("false") && list.get(i).getIvrcall().equals("false")) {
                                    Log.d("call", "allow.....");
                                    ring.stop();
                                    vibrator.cancel();
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        // On API 21 and above, finishAndRemoveTask also drops the
                                        // task from the recent-apps list.
                                        finishAndRemoveTask();
                                    } else {
                                        finish();
                                    }

                                } else if (list.get(i).getAllow().equals("1") && list.get(i).getLeaveAtGate().equals("true") && list.get(i).getHandover().equals("false")) {
                                    Log.d("call", "leaveatgate.....");
                                    ring.stop();
                                    vibrator.cancel();
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        finishAndRemoveTask();
                                    } else {
                                        finish();
                                    }
                                } else if (list.get(i).getAllow().equals("0") && list.get(i).getIvrcall().equals("true")) {
                                    Log.d("call", "ivr.....");
                                    ring.stop();
                                    vibrator.cancel();
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        finishAndRemoveTask();
                                    } else {
                                        finish();
                                    }
                                } else if (list.get(i).getAllow().equals("0") && list.get(i).getLeaveAtGate().equals("true") && list.get(i).getIvrcall().equals("true")) {
                                    Log.d("call", "no responce.....");
                                    ring.stop();
                                    vibrator.cancel();
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        finishAndRemoveTask();
                                    } else {
                                        finish();
                                    }
                                } else if (list.get(i).getAllow().equals("2") && list.get(i).getLeaveAtGate().equals("false")) {
                                    Log.d("call", "deny.....");
                                    ring.stop();
                                    vibrator.cancel();
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        finishAndRemoveTask();
                                    } else {
                                        finish();
                                    }
                                } else if (list.get(i).getAllow().equals("1") && list.get(i).getLeaveAtGate().equals("true") && list.get(i).getHandover().equals("true")) {
                                    Log.d("call", "deny.....");
                                    ring.stop();
                                    vibrator.cancel();
                                    if (Build.VERSION.SDK_INT >= 21) {
                                        finishAndRemoveTask();
                                    } else {
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            };
            visitorRef.addValueEventListener(visitorListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        btnleaveatgate = findViewById(R.id.btnleave);
        // Delivery visitors get the leave-at-gate button and show their company; all other types
        // show their purpose.
        if (type.equals("DeliveryBoy")) {
            btnleaveatgate.setVisibility(View.VISIBLE);
            txtusername.setText(visitorname + " ( " + company + " )");

        } else {
            btnleaveatgate.setVisibility(View.GONE);
            txtusername.setText(visitorname + " ( " + purpose + " )");
        }
        btnreject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ring.stop();
                vibrator.cancel();
                // Reject posts allow "2"; the popup closes only when the server confirms.
                responce(visitorid, "2", "false");
            }
        });

        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close stops the alert and finishes without posting any answer.
                ring.stop();
                vibrator.cancel();
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAndRemoveTask();
                } else {
                    finish();
                }
            }
        });
        btnaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ring.stop();
                vibrator.cancel();
                // Accept posts allow "1" with leaveatgate "false".
                responce(visitorid, "1", "false");
            }
        });

        btnleaveatgate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ring.stop();
                vibrator.cancel();
                // Leave at gate posts allow "1" with leaveatgate "true", the only place that sends
                // "true".
                responce(visitorid, "1", "true");

            }
        });
        btncall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ring.stop();
                vibrator.cancel();
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call; answer "3" is posted right after.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + mobile));
                startActivity(callIntent);
                responce(visitorid, "3", "false");
            }
        });

        // Created on the UI thread in onCreate, so the runnable runs on that thread.
        timeoutHandler = new Handler();
        // Posts the same answer "3" as the dial and back actions. Only onDestroy removes this
        // callback, so it still fires if the screen stays open after an earlier answer.
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                ring.stop();
                vibrator.cancel();
                responce(visitorid, "3", "false");
            }
        };
        timeoutHandler.postDelayed(timeoutRunnable, endAt);


    }

    /**
     * Each call builds a new spinner dialog and replaces the alert reference, so hideprogress
     * dismisses only the latest one.
     */
    public void showProgress() {
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.customprogresslayout, null);
        avi_progress = alertLayout.findViewById(R.id.progressBar);
        avi_progress.setVisibility(View.VISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(alertLayout);
        alert = builder.create();
        // A transparent window background leaves only the spinner visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();
        // Neither an outside touch nor back can dismiss the dialog; only hideprogress closes it.
        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);

    }

    public void hideprogress() {
        // Does nothing when no dialog has been created or it is already dismissed.
        if (alert != null && alert.isShowing()) {
            alert.dismiss();
        }
    }


    /**
     * The allow value is "1" to accept, "2" to reject and "3" for dial, back and timeout. The
     * session token and user id are sent with it.
     */
    private void responce(String vid, String allow, String leaveatgate) {
        // No spinner is shown once the activity is finishing.
        if (!isFinishing()) {
            showProgress();
        }

        // A new client with 120-second connect, write and read timeouts is built on every call.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();

        // No converter is added, so the reply arrives as a raw ResponseBody and is parsed by hand
        // below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/")
                .client(okHttpClient)
                .build();
        ServiceAPI cr = retrofit.create(ServiceAPI.class);
        Log.e("data", "...." + vid + "....." + allow + "..........." + leaveatgate);
        Call<ResponseBody> call = cr.notifiResponce(sessionManager.get_Token(), vid, allow, sessionManager.get_userid(), leaveatgate);
        // enqueue runs the request in the background, and on Android Retrofit delivers these
        // callbacks on the main thread.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                try {
                    // The body is read once as text and must be a JSON object with a "status" key.
                    String result = response.body().string();
                    Log.d("Result...........", "" + result);
                    JSONObject object = new JSONObject(result);
                    final String res = object.getString("status");
                    // Only status "1" closes the popup; any other status hides the spinner and
                    // leaves the popup open.
                    if (res.equalsIgnoreCase("1")) {
                        hideprogress();
                        if (Build.VERSION.SDK_INT >= 21) {
                            finishAndRemoveTask();
                        } else {
                            finish();
                        }
                    } else {
                        hideprogress();
                    }
                } catch (Exception e) {
                    Toast.makeText(NotificationPopup.this, "Please try again", Toast.LENGTH_LONG)
                            .show();
                    hideprogress();
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(NotificationPopup.this, "Please try again", Toast.LENGTH_LONG)
                        .show();
                hideprogress();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ring.stop();
        vibrator.cancel();
        responce(visitorid, "3", "false");
    }

    @Override
    protected void onDestroy() {
        // Removes the pending timeout so it cannot post an answer after the screen is gone.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
        if (visitorRef != null && visitorListener != null) {
            // Detaching the listener stops later database changes from reaching this finished
            // activity.
            visitorRef.removeEventListener(visitorListener);
        }
        if (ring != null) {
            // Frees the MediaPlayer created in onCreate; it was stopped earlier by whichever path
            // ended the alert.
            ring.release();
        }
        super.onDestroy();
    }
}
