/*
 * Shows three switches for English, Hindi and Gujarati and checks the one that matches the
 * language code stored in SessionManager. Tapping a switch checks it, unchecks the other two,
 * applies the locale to the app resources, restarts MainActivity and stores the code. initView and
 * onResume both sync the switches from the stored code, and any code other than "en" or "hi" is
 * treated as Gujarati.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SwitchCompat;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;

import java.util.Locale;

public class LanguageSettingsFragment extends BaseFragment {

    SessionManager sessionManager;
    private Activity activity;
    private SwitchCompat sc_english, sc_hindi, sc_gu;

    public static LanguageSettingsFragment newInstance(Activity activity) {
        LanguageSettingsFragment fragment = new LanguageSettingsFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_language_settings, container, false);

        // Created before initView, because initView reads the stored language to set the switches.
        sessionManager = new SessionManager(getActivity());

        hidenotification();

        initView(view);

        initViewAction();

        return view;
    }

    private void initViewAction() {

        sc_english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click forces the checked states, so tapping a switch that is already on
                // keeps it on instead of toggling it off.
                sc_english.setChecked(true);
                sc_hindi.setChecked(false);
                sc_gu.setChecked(false);
                setLocale("en");
                sessionManager.set_Language("en");
                Log.e("Language...en...", sessionManager.get_Language());
            }
        });

        sc_hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sc_english.setChecked(false);
                sc_hindi.setChecked(true);
                sc_gu.setChecked(false);
                setLocale("hi");
                sessionManager.set_Language("hi");
                Log.e("Language...hi...", sessionManager.get_Language());
            }
        });

        sc_gu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sc_english.setChecked(false);
                sc_hindi.setChecked(false);
                sc_gu.setChecked(true);
                setLocale("gu");
                sessionManager.set_Language("gu");
                Log.e("Language...gu...", sessionManager.get_Language());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Syncs again when the user returns to the screen. It only turns one switch on and leaves
        // the other two as they are.
        if (sessionManager.get_Language().equals("en")) {
            sc_english.setChecked(true);
        } else if (sessionManager.get_Language().equals("hi")) {
            sc_hindi.setChecked(true);
        } else {
            sc_gu.setChecked(true);
        }

    }

    public Locale getCurrentLocale(Context context) {
        // API 24 and later expose a list of locales whose first entry is the primary one. Older
        // versions have only the single deprecated locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return context.getResources().getConfiguration().getLocales().get(0);
        else {
            //noinspection deprecation
            return context.getResources().getConfiguration().locale;
        }
    }

    private void initView(View view) {
        sc_english = view.findViewById(R.id.sc_english);
        sc_hindi = view.findViewById(R.id.sc_hindi);
        sc_gu = view.findViewById(R.id.sc_gujarati);

        if (sessionManager.get_Language().equals("en")) {
            sc_english.setChecked(true);
        } else if (sessionManager.get_Language().equals("hi")) {
            sc_hindi.setChecked(true);
        } else {
            sc_gu.setChecked(true);
        }
    }

    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Changes the Configuration of the app's resources. For example, "hi" becomes Locale("hi")
        // with no country.
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // Views that are already inflated keep their old strings. MainActivity is therefore
        // started afresh and the current activity finished, so the UI is rebuilt under the new
        // locale.
        Intent refresh = new Intent(getActivity(), MainActivity.class);
        startActivity(refresh);
        getActivity().finish();
        getFragmentManager();
    }
}
