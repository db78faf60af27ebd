/*
 * Hosts the admin app's navigation-drawer screen and swaps fragments into container_body in
 * response to drawer picks, notification intents and back presses. onCreate binds the toolbar,
 * drawer and notification badge, creates the notification channel, asks for permissions and starts
 * an asynchronous update check. On each resume, onResume either logs in again through LoginData,
 * at most once per calendar day, or shows the home fragment through displayView(0). It then
 * replays the current intent through onNewIntent so that the intent's "data" extra picks a
 * section. The title view, toolbar, badge views and title string are static and shared through
 * setTitle, and logout goes through DeleteDevice, which clears the session only when the server
 * returns status "1".
 */
package com.rallerel.esadmin.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.rallerel.esadmin.AutoStartHelper;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Constants;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.fragment.AboutFragment;
import com.rallerel.esadmin.fragment.BaseFragment;
import com.rallerel.esadmin.fragment.ChangePassFragment;
import com.rallerel.esadmin.fragment.ComplaintFragment;
import com.rallerel.esadmin.fragment.FragmentDrawer;
import com.rallerel.esadmin.fragment.LanguageSettingsFragment;
import com.rallerel.esadmin.fragment.MainMenuFragment;
import com.rallerel.esadmin.fragment.NoticeMenuFragment;
import com.rallerel.esadmin.fragment.NotificationListFragment;
import com.rallerel.esadmin.fragment.OwnerApproveFragment;
import com.rallerel.esadmin.fragment.PollFragment;
import com.rallerel.esadmin.fragment.PrivacyPolicyFragment;
import com.rallerel.esadmin.fragment.QuotationsFragment;
import com.rallerel.esadmin.fragment.ServiceReminderFragment;
import com.rallerel.esadmin.fragment.StaffAttendanceFragment;
import com.rallerel.esadmin.fragment.TenantApproveFragment;
import com.rallerel.esadmin.fragment.VisitorsMenuFragment;
import com.rallerel.esadmin.model.ProfileData;
import com.rallerel.esadmin.model.userlogin.UserInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends BaseActivity implements FragmentDrawer.FragmentDrawerListener {

    /**
     * Log tag taken from the class's simple name.
     */
    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * Static so that the static setTitle can reach it. It holds the view bound by the most
     * recently created instance of this activity.
     */
    private static TextView txtTitle;
    /**
     * Public and static, so any class can reach the current toolbar. It is reassigned in every
     * onCreate before setSupportActionBar and the drawer setup use it.
     */
    public static Toolbar mToolbar;
    /**
     * The drawer declared in the layout. This activity registers itself as its listener, so drawer
     * picks arrive in onDrawerItemSelected.
     */
    private FragmentDrawer drawerFragment;

    /**
     * Reassigned by displayView, the badge click and onKeyDown each time the screen changes.
     * displayView builds its transaction in fragmentTransaction before it knows which fragment to
     * commit.
     */
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;

    public static ImageView video;

    /**
     * Set from the launching intent's "message" extra in onCreate, then overwritten with a string
     * resource by displayView, which shows it in txtTitle only when a fragment is committed.
     */
    public static String title;

    public static boolean isShowMessage = false;
    /**
     * Created in onCreate and replaced by a new full-screen dialog on each updatedialog call; the
     * install button dismisses whichever instance is current.
     */
    public static Dialog alertdialog;

    public String title1;

    private ComponentName deviceAdmin;
    private DevicePolicyManager mDpm;

    /**
     * Notification badge views; txtnotcount, rel and rel_notification are bound in onCreate, and
     * clicking rel opens the notification list.
     */
    public static TextView txtnotcount, txtclear;
    public static RelativeLayout rel;
    public static LinearLayout rel_notification;
    /**
     * Reused by checkDrawOverlayPermission to build the overlay prompt.
     */
    AlertDialog.Builder builder;

    public static final int REQUEST_PERMISSION = 123;
    private View mDecorView;
    boolean isForceUpdate = true;

    ArrayList<ProfileData> profileDataList = new ArrayList<>();

    String orderFragment = "";

    /**
     * userid is filled by LoginData from the server's user id; token is read once from the session
     * in onCreate and checked for the "bearer" prefix in onResume.
     */
    private String userid, token;
    private String loginemail, loginpassword, logindate;

    ProgressDialog dialog;
    /**
     * Persistent session store read for the token, role, society name, login date and saved
     * credentials; it must exist before any other method here runs.
     */
    SessionManager sessionManager;
    /**
     * User type read from the session at creation.
     */
    String type;
    /**
     * Permission helper created in onCreate.
     */
    public MarshMallowHelper mPermissionUtils;
    private String memberFieldString;
    private boolean mIsKioskEnabled = false;

    /**
     * Builds the screen and starts one-time setup. The session is created first because the update
     * check and the drawer code below read it. mToolbar must be found before
     * setContentInsetsAbsolute, setSupportActionBar and the drawer's setUp use it.
     */
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_navigation_drawer);

        sessionManager = new SessionManager(this);
        // Creates the static dialog here so the field holds a value before updatedialog replaces
        // it.
        alertdialog = new Dialog(this, R.style.Theme_Dialog);

        type = sessionManager.get_usertype();
        token = sessionManager.get_Token();

        mPermissionUtils = new MarshMallowHelper();

        mToolbar = findViewById(R.id.toolbar);

        // Only enqueues a network call; the update dialog, if any, appears later from a callback,
        // so nothing below waits for it.
        CheckforUpdate();

        // The permission list depends on the API level: P and later ask for nine permissions,
        // adding FOREGROUND_SERVICE to the M set. M and later ask for eight, adding
        // battery-optimization and notification-policy access to the six basic permissions that
        // older levels request. All three use request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Log.e("CAll", "PPPPP/..........");
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.CAMERA,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.FOREGROUND_SERVICE},
                    1);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("CAll", "MMMM/..........");
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.CAMERA,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                            Manifest.permission.ACCESS_NOTIFICATION_POLICY}, 1);
        } else {
            ActivityCompat.requestPermissions(MainActivity.this,
                    new String[]{Manifest.permission.WRITE_CALENDAR,
                            Manifest.permission.CAMERA,
                            Manifest.permission.CALL_PHONE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1);
        }

        // txtTitle must be bound here before the static setTitle or the badge click can write to
        // it.
        txtTitle = findViewById(R.id.txtTitle);
        rel_notification = findViewById(R.id.rel_notification);
        rel = findViewById(R.id.rl);
        txtnotcount = findViewById(R.id.txtnotcount);
        // Zero content insets let the custom toolbar layout start at the left edge instead of
        // after the default inset.
        mToolbar.setContentInsetsAbsolute(0, 0);
        setSupportActionBar(mToolbar);

        // Relies on the layout declaring the drawer fragment under this id; setUp then attaches it
        // to the drawer layout and toolbar.
        drawerFragment = (FragmentDrawer) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation_drawer);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, findViewById(R.id.drawer_layout), mToolbar);
        drawerFragment.setDrawerListener(this);

        // The auto-start prompt is shown only while the session flag for it reads false.
        if (!sessionManager.get_autostart()) {
            AutoStartHelper.getInstance().getAutoStartPermission(this);
        }


        // Notification channels exist only from API 26 (O). Both the channel id and its name come
        // from the app_name string, so notifications reach this channel only when they are posted
        // with that id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.app_name),
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // By platform convention the pattern alternates off and on durations in milliseconds,
            // starting with a delay.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // Clears the whole back stack, then shows the notification list tagged "MainFragment".
        // Because of that tag, a later back key in onKeyDown returns to the main menu instead of
        // closing the activity.
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                txtTitle.setText("Notification");
                fragmentManager = getSupportFragmentManager();
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // The transaction stored here is not the one committed; the chained call below
                // begins, fills and commits its own transaction.
                fragmentTransaction = fragmentManager.beginTransaction();
                Fragment main = NotificationListFragment.newInstance(MainActivity.this);
                fragmentManager.beginTransaction()
                        .replace(R.id.container_body, main, "MainFragment")
                        .addToBackStack("MainFragment")
                        .commit();
            }
        });


        // Settings.canDrawOverlays exists only from API 23, so the overlay check is limited to
        // those versions.
        if (Build.VERSION.SDK_INT >= 23) {
            Log.v("App", "Build Version Greater than or equal to M: 23");
            checkDrawOverlayPermission();
        } else {
            Log.v("App", "OS Version Less than M");
        }


        // Null when the launching intent has no "message" extra.
        title = getIntent().getStringExtra("message");
        hidekeyboard();

        Calendar calander = Calendar.getInstance();

        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
        String date = simpledateformat.format(calander.getTime());
        Log.d("*********Login.......0", "Login=3" + logindate);

    }

    /**
     * Calls with a String argument, such as those in onNewIntent, resolve to this static overload
     * rather than Activity.setTitle(CharSequence), because String is the more specific type. They
     * change the custom toolbar text, not the window title.
     */
    public static void setTitle(String title) {
        txtTitle.setText(title);
    }

    /**
     * Prompts only when overlay drawing is not yet granted. The dialog cannot be cancelled, so the
     * user must pick Allow or Deny. Allow opens the system overlay settings; the result comes back
     * to onActivityResult, which does not inspect that request code and only passes it to super.
     */
    public void checkDrawOverlayPermission() {

        Log.v("App", "Package Name: " + getApplicationContext().getPackageName());

        if (!Settings.canDrawOverlays(this)) {
            builder = new AlertDialog.Builder(this);
            builder.setMessage("Allow Residence Admin to display over other app?")
                    .setCancelable(false)
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            Log.v("App", "Requesting Permission" + Settings.canDrawOverlays(MainActivity.this));

                            // The "package:" URI scopes the settings screen to this app's own
                            // entry.
                            Intent serviceIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getApplicationContext().getPackageName()));

                            startActivityForResult(serviceIntent, 49374);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.cancel();
                            Toast.makeText(getApplicationContext(), "you choose no action for alertbox",
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            Log.v("App", "We already have permission for it.");

        }

    }

    /**
     * Routes by the "data" extra, ignoring case, so "complaint" and "COMPLAINT" both open the
     * complaint screen. A missing bundle, a null "data" or an unmatched value leaves the current
     * screen unchanged. Only the COMPLAINT branch clears the back stack first; the others replace
     * the current fragment without adding an entry.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onResume replays getIntent(), so storing the new intent here makes the later replay use
        // this intent and not the original launch intent.
        setIntent(intent);
        Bundle b = intent.getExtras();
        Log.e("Intentin...", "" + b);
        if (b != null) {
            String data = b.getString("data");
            if (data == null) {
                return;
            }
            if (data.equalsIgnoreCase("POLL")) {
                // The instance from the constructor is discarded at once and replaced by the
                // factory's result.
                PollFragment pollFragment = new PollFragment();
                pollFragment = PollFragment.newInstance(MainActivity.this);
                setTitle("Poll");
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The fragment is added untagged, so onKeyDown finds no "MainFragment" and, unless
                // isNoti is set, falls through to onBackPressed. With the single entry left by
                // displayView(0), that call finishes the activity.
                fragmentManager.beginTransaction().replace(R.id.container_body, pollFragment).commit();

            } else if (data.equalsIgnoreCase("COMPLAINT")) {
                // Resets the static flag on ComplaintFragment before the new instance is built;
                // the bundle passes an empty ticket number.
                ComplaintFragment.isBundle = false;
                Bundle bundle = new Bundle();
                bundle.putString("ticketno", "");
                ComplaintFragment complaintFragment = new ComplaintFragment();
                complaintFragment = ComplaintFragment.newInstance(MainActivity.this);
                // Pops every back-stack entry. The pop is queued ahead of the commit below, so the
                // complaint screen starts on an empty stack.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                // setArguments replaces any arguments the factory may have set with the bundle
                // that carries the empty "ticketno".
                complaintFragment.setArguments(bundle);
                setTitle("Complaint");
                FragmentManager fragmentManager = getSupportFragmentManager();
                // The "MainFragment" tag makes the back key in onKeyDown return to the main menu
                // from this screen.
                fragmentManager.beginTransaction().replace(R.id.container_body, complaintFragment, "MainFragment").commit();
            } else if (data.equalsIgnoreCase("QUOTATION")) {
                QuotationsFragment quotationFragment = new QuotationsFragment();
                quotationFragment = QuotationsFragment.newInstance(MainActivity.this);
                setTitle("Quotation");
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_body, quotationFragment, "MainFragment").commit();

            } else if (data.equalsIgnoreCase("REMINDER")) {
                ServiceReminderFragment reminderFragment = new ServiceReminderFragment();
                reminderFragment = ServiceReminderFragment.newInstance(MainActivity.this);
                setTitle("Reminder");
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_body, reminderFragment, "MainFragment").commit();
            } else if (data.equalsIgnoreCase("VISITOR")) {
                VisitorsMenuFragment visitorsFragment = new VisitorsMenuFragment();
                visitorsFragment = VisitorsMenuFragment.newInstance(MainActivity.this);
                setTitle("Visitors");
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_body, visitorsFragment, "MainFragment").commit();

            } else if (data.equalsIgnoreCase("NOTICE")) {
                NoticeMenuFragment noticeMenuFragment = new NoticeMenuFragment();
                noticeMenuFragment = NoticeMenuFragment.newInstance(MainActivity.this);
                setTitle("Notice");
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_body, noticeMenuFragment, "MainFragment").commit();

            } else if (data.equalsIgnoreCase("STAFF")) {
                StaffAttendanceFragment staffAttendanceFragment = new StaffAttendanceFragment();
                staffAttendanceFragment = StaffAttendanceFragment.newInstance(MainActivity.this);
                setTitle("Staff Attendance");
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_body, staffAttendanceFragment, "MainFragment").commit();

            } else if (data.equalsIgnoreCase("other")) {
                NotificationListFragment notificationFragment = NotificationListFragment.newInstance(MainActivity.this);
                setTitle("Notifications");
                FragmentManager fragmentManager = getSupportFragmentManager();
                fragmentManager.beginTransaction().replace(R.id.container_body, notificationFragment, "MainFragment").commit();
                hidekeyboard();
            }
        }
    }

    /**
     * Drawer callback: hides the keyboard, then maps the clicked position to a screen or action.
     */
    @Override
    public void onDrawerItemSelected(View view, int position) {
        hidekeyboard();
        displayView(position);
    }

    /**
     * Clears the back stack, then builds one transaction that adds a back-stack entry, and commits
     * it only when a fragment was chosen. For example, position 5 sets the language-settings
     * title, commits LanguageSettingsFragment and leaves exactly one back-stack entry. Positions
     * 2, 3 and 9 start an activity, show a toast or log out without committing, and any other
     * position does nothing.
     */
    private void displayView(int position) {
        // The title is reset to the society name first, so actions that commit no fragment leave
        // it showing.
        txtTitle.setText(sessionManager.get_societyname());
        fragmentManager = getSupportFragmentManager();

        BaseFragment fragment = null;
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the stack.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fragmentTransaction = fragmentManager.beginTransaction();
        switch (position) {
            case 0:
                Log.e("......", "........................");
                title = getResources().getString(R.string.app_name);

                // Role is compared case-sensitively: only exactly "Complaint" gets the complaint
                // list as home; every other role gets the main menu.
                if (sessionManager.get_userrole().equals("Complaint") ){
                    fragment = ComplaintFragment.newInstance(MainActivity.this);
                    fragmentTransaction.addToBackStack(null);
                } else {
                    fragment = MainMenuFragment.newInstance(MainActivity.this);
                    fragmentTransaction.addToBackStack(null);
                }
                hidekeyboard();
                break;
            case 1:
                title = getResources().getString(R.string.lbl_about_us);
                fragment = AboutFragment.newInstance(MainActivity.this);
                fragmentTransaction.addToBackStack(null);
                hidekeyboard();
                break;
            case 2:
                title = getResources().getString(R.string.lbl_rate_us);
                Intent i = new Intent(Intent.ACTION_VIEW);
                // The market: scheme asks an installed store app to open this package's listing.
                i.setData(Uri.parse("market://details?id=" + getPackageName()));
                startActivity(i);
                hidekeyboard();

                break;
            case 3:
                title = getResources().getString(R.string.lbl_feedback);

                Toast.makeText(this, "Functionality under development", Toast.LENGTH_LONG).show();
                hidekeyboard();
                break;

            case 4:
                title = getResources().getString(R.string.lbl_change_password);
                fragment = ChangePassFragment.newInstance(MainActivity.this);
                fragmentTransaction.addToBackStack(null);
                hidekeyboard();
                break;

            case 5:
                title = getResources().getString(R.string.lbl_language_setting);
                fragment = LanguageSettingsFragment.newInstance(MainActivity.this);
                fragmentTransaction.addToBackStack(null);
                hidekeyboard();
                break;
            case 6:
                title = getResources().getString(R.string.lbl_privacy_policy);
                fragment = PrivacyPolicyFragment.newInstance(MainActivity.this);
                fragmentTransaction.addToBackStack(null);
                hidekeyboard();
                break;
            case 7:
                title = getResources().getString(R.string.txt_owner_approve);
                fragment = OwnerApproveFragment.newInstance(MainActivity.this);
                fragmentTransaction.addToBackStack(null);
                hidekeyboard();
                break;
            case 8:
                title = getResources().getString(R.string.txt_tenant_approve);
                fragment = TenantApproveFragment.newInstance(MainActivity.this);
                fragmentTransaction.addToBackStack(null);
                hidekeyboard();
                break;
            case 9:
                hidekeyboard();
                title = getResources().getString(R.string.lbl_logout);
                // Logout needs the network; without it, the inherited checkNetworkConnection runs
                // and the session stays intact.
                if (Utils.isNetworkAvailable(this)) {
                    DeleteDevice();
                } else {
                    checkNetworkConnection();
                }
                break;
            default:
                break;

        }

        // fragmentTransaction is always set above, so the fragment check is the one that decides
        // whether to commit; the begun transaction is dropped when nothing was chosen.
        if (fragmentTransaction != null && fragment != null) {
            fragmentTransaction.replace(R.id.container_body, fragment);
            fragmentTransaction.commit();
            txtTitle.setText(title);
        }
    }

    /**
     * Unregisters this device's push token on the server, then logs out. A progress indicator is
     * shown first and hidden on every callback path. Only status "1" clears the session and
     * finishes the activity; any other status, parse error or network failure shows the retry
     * toast and keeps the user logged in.
     */
    private void DeleteDevice() {
        try {
            showProgress();

            // Allows 120 seconds each for connect, write and read.
            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(120, TimeUnit.SECONDS)
                    .writeTimeout(120, TimeUnit.SECONDS)
                    .readTimeout(120, TimeUnit.SECONDS).build();

            // No converter is added, so the call yields a raw ResponseBody that is parsed by hand
            // with org.json.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://residence-admin.example/")
                    .client(okHttpClient)
                    .build();

            ServiceAPI mService = retrofit.create(ServiceAPI.class);

            Call<ResponseBody> userCall = mService.DeleteDevice(sessionManager.get_Token(), sessionManager.get_devicetoken());

            userCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        Log.e("result", "onResponse: " + response.message());
                        // body() is null for a non-2xx response; the resulting exception falls
                        // into the catch below and shows the retry toast.
                        String rcvString = response.body().string();
                        Log.e("result", "onResponse: " + rcvString);
                        JSONObject jsonObj = new JSONObject(rcvString);
                        String status = jsonObj.getString("status");
                        if (status.equalsIgnoreCase("1")) {
                            hideprogress();
                            sessionManager.logoutUser();
                            finish();
                        } else {
                            hideprogress();
                            Toast.makeText(MainActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        hideprogress();
                        Toast.makeText(MainActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("TAG", "onResponse: ....failure" + t.getMessage());
                    Toast.makeText(MainActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                    hideprogress();
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    private void hidekeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Handles only the back key and returns false for every key. It checks, in this order: a
     * fragment tagged "notification" reloads the notification list and sets isNoti; a set isNoti
     * shows the main menu and clears the flag; a fragment tagged "MainFragment" shows the main
     * menu; otherwise it calls onBackPressed. For example, two back presses from a "notification"
     * screen first reload the list, then go home.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment main = getSupportFragmentManager().findFragmentByTag("MainFragment");
            Fragment notification = getSupportFragmentManager().findFragmentByTag("notification");
            try {
                InputMethodManager inputManager = (InputMethodManager)
                        getSystemService(Context.INPUT_METHOD_SERVICE);

                // getCurrentFocus() can be null here; the exception is caught so that the back
                // navigation below still runs.
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (notification != null) {
                    isNoti = true;
                    txtTitle.setText("Notification");
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment mainFragment = NotificationListFragment.newInstance(MainActivity.this);

                    // The reloaded list is added untagged, so the next back press reaches the
                    // isNoti branch and not this one.
                    fragmentManager.beginTransaction()
                            .replace(R.id.container_body, mainFragment)
                            .addToBackStack(null)
                            .commit();

                } else if (isNoti) {
                    isNoti = false;
                    txtTitle.setText(sessionManager.get_societyname());
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment mainFragment = MainMenuFragment.newInstance(MainActivity.this);

                    fragmentManager.beginTransaction()
                            .replace(R.id.container_body, mainFragment)
                            .addToBackStack(null)
                            .commit();

                } else if (main != null) {
                    txtTitle.setText(sessionManager.get_societyname());
                    fragmentManager = getSupportFragmentManager();
                    fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    fragmentTransaction = fragmentManager.beginTransaction();
                    Fragment mainFragment = MainMenuFragment.newInstance(MainActivity.this);

                    fragmentManager.beginTransaction()
                            .replace(R.id.container_body, mainFragment)
                            .addToBackStack(null)
                            .commit();
                } else {
                    onBackPressed();
                }
            } catch (Exception e) {
                onBackPressed();
            }
        }
        return false;
    }

    /**
     * Set when the notification list is reloaded from a "notification" screen; the next back press
     * reads it and goes to the main menu.
     */
    public boolean isNoti = false;

    /**
     * Decides by back-stack depth. At two entries it pops one and restores the society-name title;
     * above two it only pops. At zero or one it finishes the activity, which is the case right
     * after displayView(0) leaves a single entry.
     */
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 2) {
            getSupportFragmentManager().popBackStack();
            txtTitle.setText(sessionManager.get_societyname());
        } else if (getSupportFragmentManager().getBackStackEntryCount() > 2) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Asks the server whether to check for updates for the "Android" platform and the user's role.
     * Only status "1" starts VersionChecker; its result is compared with the installed
     * versionName. Parse errors are printed and the screen is left as is.
     */
    private void CheckforUpdate() {
        // Built without a custom client, so this call uses OkHttp's default timeouts instead of
        // the 120-second ones used elsewhere.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://residence-admin.example/")
                .build();
        ServiceAPI mService = retrofit.create(ServiceAPI.class);


        Call<ResponseBody> userCall = mService.Checkforupdate("Android",sessionManager.get_userrole());

        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String rcvString = response.body().string();
                    Log.e("getBus", "onResponse" + rcvString);
                    JSONObject jsonObj = new JSONObject(rcvString);
                    String status = jsonObj.getString("status");
                    if (status.equalsIgnoreCase("1")) {
                        // Compare the store version with the installed one
                        new VersionChecker() {
                            @Override
                            protected void onPostExecute(String version) {
                                try {
                                    PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                                    String currentVersion = pInfo.versionName;
                                    android.util.Log.i(TAG, "onResponse:==> " + version + "--" + currentVersion);
                                    // Plain string comparison, ignoring case: any difference,
                                    // older or newer, shows the dialog. For example, "1.2" against
                                    // an installed "1.2.0" counts as different. A null scrape
                                    // result makes this call throw, and the catch below only
                                    // prints it, so no dialog appears.
                                    if (!version.equalsIgnoreCase(currentVersion)) {
                                        updatedialog();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.execute();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ...." + t.getMessage());
                hideprogress();
            }
        });
    }


    /**
     * Logs in again with the saved credentials and refreshes the session from the reply. The body
     * is parsed twice: Jackson maps it to UserInfo, which is only logged, and org.json reads the
     * fields that are stored. Status "1" stores role, property, vehicle flag, token, owner, user
     * id and user type, then rebuilds home with displayView(0). Status "0" shows "Invalid Grant",
     * and any exception shows the retry toast.
     */
    private void LoginData(String userid, String password) {
        showProgress();

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS).build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://residence-admin.example/")
                .client(okHttpClient)
                .build();

        ServiceAPI mService = retrofit.create(ServiceAPI.class);

        Call<ResponseBody> userCall = mService.Login(userid, password);

        userCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    Log.e("", "onResponse: ...code." + response.code());
                    String rcvString = response.body().string();
                    // Progress is hidden as soon as the body is read, so every later branch starts
                    // with the indicator already gone.
                    hideprogress();

                    Log.d("LoginData-->", "onResponse: ... received");
                    JSONObject jsonObj = new JSONObject(rcvString);

                    ObjectMapper objectMapper = new ObjectMapper();
                    // If Jackson cannot map the body to UserInfo, the exception skips all session
                    // updates below and shows the retry toast.
                    UserInfo userInfo = objectMapper.readValue(jsonObj.toString(), UserInfo.class);
                    Log.d("data-->", userInfo.toString());

                    String status = jsonObj.getString("status");
                    if (status.equalsIgnoreCase("1")) {

                        JSONObject jsonObjectData = jsonObj.getJSONObject("response");
                        // getJSONObject throws JSONException when "response" is missing rather
                        // than returning null; the outer catch then shows the retry toast.
                        if (jsonObjectData != null) {

                            JSONObject jsonObjectUser = jsonObjectData.getJSONObject("user");
                            String id = jsonObjectUser.getString("id");
                            MainActivity.this.userid = id;
                            // getString returns JSON text whether "roles" holds a string or an
                            // array, and JSONArray parses that text back into entries.
                            String roles = jsonObjectUser.getString("roles");

                            JSONArray array = new JSONArray(roles);
                            if (array.length() > 0) {
                                for (int j = 0; j < array.length(); j++) {
                                    JSONObject object = array.getJSONObject(j);
                                    // Object equality against the String id matches only when
                                    // "userId" is a JSON string. A numeric 42 against the id "42"
                                    // compares an Integer with a String and never matches, so
                                    // roleId stays unset.
                                    if (object.get("userId").equals(id)) {
                                        sessionManager.set_userroleId(object.getString("roleId"));
                                    }
                                }
                            }
                            sessionManager.set_propertyId(jsonObjectData.getString("propertyId"));
                            sessionManager.set_IsVehicle(jsonObjectData.getBoolean("isVehicleEdit"));

                            // Kept in the shared Constants.TOKEN with the "bearer " prefix, which
                            // is the prefix onResume looks for.
                            Constants.TOKEN = "bearer " + jsonObjectData.getString("token");
                            Log.d("token", "onResponse: token received");
                            sessionManager.set_Token(Constants.TOKEN);

                            sessionManager.set_ownerId(jsonObjectData.getString("ownerId"));
                            sessionManager.set_userid(id);
                            hideprogress();

                            Constants.USERTYPE = "admin";
                            // A Manager always gets user type "0"; every other role takes the
                            // top-level "usetType" value exactly as the server sends it.
                            if (sessionManager.get_userrole().equals("Manager")) {
                                sessionManager.set_usertype("0");
                            } else {
                                sessionManager.set_usertype(jsonObj.getString("usetType"));
                            }
                            // Rebuilds the home screen after login so that it matches the role
                            // just stored.
                            displayView(0);
                        }
                    }
                    else if (status.equalsIgnoreCase("0")) {
                        Toast.makeText(MainActivity.this, "Invalid Grant", Toast.LENGTH_LONG).show();
                        hideprogress();
                    }

                } catch (Exception e) {
                    Toast.makeText(MainActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                    hideprogress();
                    e.printStackTrace();
                }

            }


            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ....failure" + t.getMessage());
                Toast.makeText(MainActivity.this, "Please try again", Toast.LENGTH_LONG).show();
                hideprogress();
            }
        });
    }

    /**
     * Runs three checks in order: a stored login URL different from this base URL cancels all
     * notifications, logs out and finishes. A new calendar day triggers LoginData; otherwise
     * displayView(0) shows home. A token without "bearer" is replaced with Constants.TOKEN.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("*********Login.........", "Login=2");

        Calendar calander = Calendar.getInstance();

        SimpleDateFormat simpledateformat = new SimpleDateFormat("dd/MM/yyyy");
        String date = simpledateformat.format(calander.getTime());
        // finish() only schedules the activity to close, so the checks below still run during this
        // call.
        if (!"https://residence-admin.example/".equals(sessionManager.get_loginurl())) {
            hidekeyboard();
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
            sessionManager.logoutUser();
            finish();
        }
        // Log in again once per day
        if (!sessionManager.get_logindate().equals(date)) {
            Log.d("*********Login........1", "Login=3");

            if (Utils.isNetworkAvailable(MainActivity.this)) {
                Log.d("*********Login.......2", "Login=4");
                sessionManager.set_logindate(date);
                LoginData(sessionManager.get_login_email(), sessionManager.get_login_pass());
            } else {
                Toast.makeText(MainActivity.this, "Please check your internet connection", Toast.LENGTH_LONG).show();
            }
        } else {
            displayView(0);
        }

        // indexOf is case-sensitive and tests the token read in onCreate, not the current session
        // value.
        if (token.indexOf("bearer") == -1) {
            sessionManager.set_Token(Constants.TOKEN);
        }

        // Replays the newest intent on every resume, after displayView(0) above, so its "data"
        // extra routes again each time.
        onNewIntent(getIntent());
    }


    /**
     * Scrapes the installed app's Play Store page off the main thread and returns the text found
     * there as the store version. An IOException leaves newVersion null, and null is what
     * onPostExecute receives.
     */
    public class VersionChecker extends AsyncTask<String, String, String> {
        String newVersion;

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Waits up to 30000 ms for the page and sends a fixed desktop browser user agent
                // and referrer with the request.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com")
                        .get();

                Elements ele = document.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");

                // ownText() takes only the text placed directly in the first matched element,
                // without the text of its children.
                newVersion = ele.first().ownText();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }
    }

    /**
     * Builds a new full-screen, white, non-cancelable dialog on each call and stores it in the
     * static alertdialog. Its only way out is the install button.
     */
    private void updatedialog() {
        alertdialog = new Dialog(this, R.style.Theme_Dialog);
        alertdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertdialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        alertdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        alertdialog.setCancelable(false);
        alertdialog.setCanceledOnTouchOutside(false);
        // The content view must be set before findViewById below can find the message text and the
        // button.
        alertdialog.setContentView(R.layout.playstor_update);
        Log.e("Show", "....." + alertdialog.isShowing());
        if (!alertdialog.isShowing()) {
            alertdialog.show();
        }

        TextView lbl_msg = alertdialog.findViewById(R.id.txt);
        Button btn_instal = alertdialog.findViewById(R.id.btnupdate);
        lbl_msg.setText("Update is available to download from Google Play.Downloading the latest update you will get the latest features.");
        btn_instal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store listing through its https link and dismisses the dialog; if
                // startActivity throws, the toast is shown and the dialog stays up.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(i);
                    alertdialog.dismiss();

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Unable to Connect Try Again...", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The only request code that onActivityResult inspects.
     */
    private static final int REQUEST_CODE_FLEXI_UPDATE = 17362;

    /**
     * For REQUEST_CODE_FLEXI_UPDATE, any result other than RESULT_OK is only logged. Results for
     * every other request code, including the overlay-settings request, are passed to super and
     * nothing more.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_FLEXI_UPDATE:
                if (resultCode != Activity.RESULT_OK) {
                    Log.e(TAG, "onActivityResult: app download failed");
                }
                break;
        }
    }


}
