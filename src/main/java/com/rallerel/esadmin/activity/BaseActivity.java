/*
 * Shared base for activities. It creates the SessionManager and the permissionStatus preferences
 * before subclass code runs, and it re-applies the stored language whenever the activity resumes.
 * Subclasses wrap network calls in showProgress and hideprogress, and give feedback through
 * Toastmsg or printMessage. They use checkNetworkConnection and alertmessage for prompts, and
 * provideRetrofit to get a ServiceAPI. hidenotification and showvideo point MainActivity's static
 * header views at this activity's own views.
 */
package com.rallerel.esadmin.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Common base for activities, the twin of BaseFragment. It sets the app locale from the session
 * on create and resume, and provides progress, toast, permission and no-network helpers.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate, so subclasses can use it only after calling super.onCreate.
     */
    public SessionManager sessionManager;
    /**
     * Static and shared by all activities. Its single entry is what AddVendorActivity checks and
     * requests.
     */
    public static String[] PERMISSION_FOR_CONTACT = {Manifest.permission.READ_CONTACTS};
    public String[] PERMISSIONS_FOR_CAMERA = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public String[] PERMISSIONS_FOR_GALLERY = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Static, so one value is shared by every activity in the process. alertmessage sets it when
     * it opens the settings page.
     */
    public static boolean sentToSettings = false;
    /**
     * Remembers which permissions were asked for, so a later denial can be told apart from a
     * first request.
     */
    public SharedPreferences permissionStatus;
    public Dialog dialog;
    public AlertDialog alert;
    ProgressBar avi_progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(this);
        permissionStatus = getSharedPreferences("permissionStatus", MODE_PRIVATE);

        // Runs before the subclass's setContentView, so the first inflation already uses the
        // chosen locale.
        applyLanguage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-applied so a language changed on another screen takes effect on return; views that
        // were already inflated keep their old text.
        applyLanguage();
    }

    private void applyLanguage() {
        Log.e("Language", "act....." + sessionManager.get_Language());
        // Any value other than "en" or "hi" selects Gujarati, including an empty string.
        if (sessionManager.get_Language().equals("en")) {
            setAppLocale("en");
        } else if (sessionManager.get_Language().equals("hi")) {
            setAppLocale("hi");
        } else {
            setAppLocale("gu");
        }
    }

    /**
     * Builds a centred short toast from custom_toast_layout instead of the default look.
     */
    public void Toastmsg(String Msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_layout,
                (ViewGroup) findViewById(R.id.custom_toast_container));

        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(Msg);

        Toast toast = new Toast(this);
        // Centred vertically with no offset, shown for the short duration.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    private void setAppLocale(String localeCode) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The code "en", "hi" or "gu" is lower-cased and becomes the configuration's locale,
            // through setLocale or the older field depending on the API level.
            config.setLocale(new Locale(localeCode.toLowerCase()));
        } else {
            config.locale = new Locale(localeCode.toLowerCase());
        }
        // Writes the changed configuration back into this activity's Resources together with the
        // current display metrics.
        resources.updateConfiguration(config, dm);
    }

    /**
     * Each call builds a new non-cancellable spinner dialog and replaces the reference in alert.
     */
    public void showProgress() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.customprogresslayout, null);
        avi_progress = (ProgressBar) layout.findViewById(R.id.progressBar);
        avi_progress.setVisibility(View.VISIBLE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(layout);
        alert = alertDialogBuilder.create();
        // Transparent window background so only the spinner layout is visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (alert != null && alert.isShowing() == false) {
            alert.show();
        }
        alert.setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close it, so hideprogress is the way it goes away.
        alert.setCancelable(false);
    }

    /**
     * Dismisses the spinner while its activity is alive. alert keeps its reference, because
     * subclasses call alert.dismiss() again after this.
     */
    public void hideprogress() {
        if (alert != null && alert.isShowing()) {
            // Gets the base of the dialog's wrapped context, which is the activity that built it.
            // Dismissing is skipped while that activity is finishing or destroyed.
            Context context = ((ContextWrapper) alert.getContext()).getBaseContext();

            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                    alert.dismiss();
            } else
                alert.dismiss();
        }
        Log.d("Hide====>>>>", "");
    }

    public void printMessage(String msg) {
        // A long platform toast, unlike the short centred custom Toastmsg.
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void hidenotification() {
        try {
            // Any failure, such as a layout without rel_notification leaving a null, is silently
            // ignored.
            MainActivity.rel_notification = (LinearLayout) findViewById(R.id.rel_notification);
            MainActivity.rel_notification.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    public void showvideo() {
        try {
            // Points the static MainActivity header views at this activity's views, then shows the
            // video icon and hides the clear text and rl.
            MainActivity.rel_notification = (LinearLayout) findViewById(R.id.rel_notification);
            MainActivity.txtclear = (TextView) findViewById(R.id.txtclear);
            MainActivity.video = (ImageView) findViewById(R.id.video);
            MainActivity.rel = (RelativeLayout) findViewById(R.id.rl);
            MainActivity.rel_notification.setVisibility(View.VISIBLE);
            MainActivity.txtclear.setVisibility(View.GONE);
            MainActivity.rel.setVisibility(View.GONE);
            MainActivity.video.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }
    }

    // show Alert If no Internet Connection
    public void checkNetworkConnection() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("No internet Connection");
        builder.setMessage("Please turn on internet connection to continue");
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        // Each call builds and shows a new dialog; close only dismisses it.
        alertDialog.show();
    }

    /**
     * Shown after a permission was refused for good: "Grant" opens this app's settings page.
     */
    public void alertmessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs Camera and Storage Permission.");
        builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // Set before leaving for this app's settings page, which is started with request
                // code 101.
                sentToSettings = true;
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 101);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Each call builds a new OkHttp client with 120-second timeouts and a new Retrofit instance.
     */
    public ServiceAPI provideRetrofit() {
        OkHttpClient okClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        // No converter factory is added, so responses come back as raw ResponseBody, which is how
        // the callers read them.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://backend.example/")
                .client(okClient)
                .build();
        return retrofit.create(ServiceAPI.class);
    }
}
