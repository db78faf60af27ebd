/*
 * Base for the app's fragments: it holds the session, fragment manager and progress-dialog state
 * that subclasses use, and applies the saved language when the fragment is created and again on
 * every resume. It also offers helpers for custom toasts, a blocking progress dialog, hiding the
 * keyboard, toggling header views held by MainActivity, and a no-connection alert. showProgress
 * and hideprogress work as a pair through the shared alert field.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;

import java.util.Locale;

public class BaseFragment extends Fragment {

    SessionManager sessionManager;
    FragmentManager fragmentManager;
    public static final int REQUEST_CAMERA_PERMISSION_CODE = 108;
    public static boolean sentToSettings = false;
    public static final int REQUEST_STORAGE_PERMISSION_CODE = 103;
    /**
     * This field is static and reassigned in every onCreate, so all fragments share the
     * "permissionStatus" private preferences reference.
     */
    public static SharedPreferences permissionStatus;
    ProgressDialog dialog;
    public static Dialog dialogpop;
    public AlertDialog alert;
    ProgressBar avi_progress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = new SessionManager(getActivity());
        permissionStatus = getActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);

        Log.e("Language","frag....."+sessionManager.get_Language());
        // Only "en" and "hi" are matched exactly; any other saved value falls back to "gu".
        // onResume repeats the same choice, so the locale is applied again when the user returns
        // to the fragment.
        if (sessionManager.get_Language().equals("en")) {
            setAppLocale("en");
        } else if (sessionManager.get_Language().equals("hi")) {
            setAppLocale("hi");
        } else {
            setAppLocale("gu");
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        Log.e("Language","frag....."+sessionManager.get_Language());
        if (sessionManager.get_Language().equals("en")) {

            setAppLocale("en");

        }
        else if (sessionManager.get_Language().equals("hi")) {

            setAppLocale("hi");

        }
        else
        {

            setAppLocale("gu");
        }
    }
    /**
     * Shows Msg in the custom toast layout, centred vertically, for the short duration.
     */
    public void Toastmsg(String Msg) {
        // Inflate the Layout
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast_layout,
                (ViewGroup) getActivity().findViewById(R.id.custom_toast_container));

        // set a message
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(Msg);

        Toast toast = new Toast(getActivity());
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Updates the configuration of the Resources object in place, so string lookups made through
     * these Resources afterwards use the lower-cased locale code. API 17 and later go through
     * setLocale; older releases assign the locale field directly.
     */
    private void setAppLocale(String localeCode) {

        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration config = resources.getConfiguration();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLocale(new Locale(localeCode.toLowerCase()));
        } else {
            config.locale = new Locale(localeCode.toLowerCase());
        }
        resources.updateConfiguration(config, dm);
    }
    /**
     * Builds a new dialog around customprogresslayout and stores it in alert, where hideprogress
     * later finds and dismisses it.
     */
    public void showProgress() {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.customprogresslayout, null);
        avi_progress=(ProgressBar)layout.findViewById(R.id.progressBar);
        avi_progress.setVisibility(View.VISIBLE);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setView(layout);
        alert = alertDialogBuilder.create();
        // The transparent window background leaves only the progress bar from the layout visible.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (alert != null && alert.isShowing() == false) {
            alert.show();
        }
        alert.setCanceledOnTouchOutside(false);
        // Back presses and outside taps are blocked, so the dialog stays until hideprogress is
        // called.
        alert.setCancelable(false);
    }
    /**
     * When alert is null, the method only logs.
     */
    public void hideprogress() {
        if (alert != null) {
            if (alert.isShowing()) {
                // Unwraps the dialog's context to reach the owning Activity. Dismiss is skipped
                // while that activity is finishing or, on API 17 and later, destroyed.
                Context context = ((ContextWrapper) alert.getContext()).getBaseContext();

                if (context instanceof Activity) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (!((Activity) context).isFinishing() && !((Activity) context).isDestroyed())
                            alert.dismiss();
                    } else if (!((Activity) context).isFinishing()) {
                        alert.dismiss();
                    }
                } else
                    alert.dismiss();
            }
            // alert is cleared whether or not dismiss ran, so later calls do nothing until
            // showProgress creates a new dialog.
            alert = null;
        }
        Log.d("Hide====>>>>","");
    }
    public void closekeyboard() {
        try {
            // Any failure here, such as having no focused view, lands in the catch and is only
            // printed.
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void printMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores the host activity's rel_notification view in MainActivity's field and hides it; any
     * exception is swallowed.
     */
    public void hidenotification()
    {
        try
        {
            MainActivity mainActivity=new MainActivity();
            mainActivity.rel_notification = (LinearLayout) getActivity().findViewById(R.id.rel_notification);
            mainActivity.rel_notification.setVisibility(View.GONE);
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Shows the notification bar with the video icon and hides the clear label and the rl layout.
     * Each view is first looked up in the host activity and stored in MainActivity's static
     * fields.
     */
    public void showvideo()
    {
        try
        {
            MainActivity mainActivity=new MainActivity();

            MainActivity.rel_notification = (LinearLayout) getActivity().findViewById(R.id.rel_notification);
            MainActivity.txtclear = (TextView) getActivity().findViewById(R.id.txtclear);
            MainActivity.video = (ImageView) getActivity().findViewById(R.id.video);
            MainActivity.rel = (RelativeLayout) getActivity().findViewById(R.id.rl);
            MainActivity.rel_notification.setVisibility(View.VISIBLE);
            MainActivity.txtclear.setVisibility(View.GONE);
            MainActivity.rel.setVisibility(View.GONE);
            MainActivity.video.setVisibility(View.VISIBLE);
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Shows the notification bar and hides the video icon. It relies on MainActivity.video having
     * been set, for example by showvideo, and a failure there is swallowed.
     */
    public void shownotification()
    {
        try
        {
            MainActivity mainActivity=new MainActivity();
            mainActivity.rel_notification = (LinearLayout) getActivity().findViewById(R.id.rel_notification);
            mainActivity.rel_notification.setVisibility(View.VISIBLE);
            mainActivity.video.setVisibility(View.GONE);
        }
        catch (Exception e)
        {

        }
    }
    // show Alert If no Internet Connection
    public void checkNetworkConnection(){
        // A new dialog is built on each call; its one button only dismisses it and retries
        // nothing.
        AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity());
        builder.setTitle("No internet Connection");
        builder.setMessage("Please turn on internet connection to continue");
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
