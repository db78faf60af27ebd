/*
 * Shows the main admin screen: it sets the society name as the activity title, prepares shared
 * toolbar views on MainActivity, and fills a tabbed ViewPager with three pages (activity,
 * community, maintenance). After the view exists, it may swap the body container straight to a
 * poll, complaint, maintenance, quotation or reminder screen, based on the static
 * MainActivity.title. Tapping the customer text starts a WhatsApp chat pre-filled with the user's
 * session details. If WhatsApp is missing, it falls back to the phone dialer behind a
 * contact-permission check, which records in permissionStatus that it has asked.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.BaseActivity;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.MarshMallowHelper;
import com.rallerel.esadmin.common.Utils.SessionManager;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MainMenuFragment extends BaseFragment {

    private Activity activity;
    TextView txtcustomer;
    TabLayout tabLayout;
    /**
     * Static, so the welcome toast in onViewCreated appears once per process and not each time
     * this fragment is recreated, until something sets it back to false.
     */
    public static boolean isShowMessage;
    public MarshMallowHelper mPermissionUtils;
    ViewPager viewPager;
    ViewPagerAdapter vadapter;
    SessionManager sessionManager;

    /**
     * Keeps the given activity so ViewPagerAdapter.getItem can pass it to each tab page's
     * newInstance.
     */
    public static MainMenuFragment newInstance(Activity activity) {
        MainMenuFragment fragment = new MainMenuFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("OnCreate", ".....MainMenuFragment.....");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        sessionManager = new SessionManager(getActivity());
        MainActivity.setTitle(sessionManager.get_societyname());
        mPermissionUtils = new MarshMallowHelper();
        // fragmentManager is inherited from BaseFragment and is the activity's manager, not this
        // fragment's child manager used by the pager.
        fragmentManager = getActivity().getSupportFragmentManager();
        shownotification();
        // These views belong to the activity layout and are stored in static MainActivity fields,
        // so every later screen that reads them shares these references; this screen shows the
        // notification area and rl and hides clear and video.
        MainActivity.rel = (RelativeLayout) getActivity().findViewById(R.id.rl);
        MainActivity.txtclear = (TextView) getActivity().findViewById(R.id.txtclear);
        MainActivity.video = (ImageView) getActivity().findViewById(R.id.video);
        MainActivity.rel_notification.setVisibility(View.VISIBLE);
        MainActivity.rel.setVisibility(View.VISIBLE);
        MainActivity.txtclear.setVisibility(View.GONE);
        MainActivity.video.setVisibility(View.GONE);
        return inflater.inflate(R.layout.fragment_main_menu, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fragmentManager = getActivity().getSupportFragmentManager();

        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        // The TabLayout is linked before the adapter is set; once setupViewPager assigns the
        // adapter, tab labels come from ViewPagerAdapter.getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        txtcustomer = (TextView) view.findViewById(R.id.txtcustomer);
        txtcustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session supplies flat number, full name and phone, in the parameter order
                // openWhatsApp expects.
                openWhatsApp(sessionManager.get_userflatno(), sessionManager.get_userfullname(), sessionManager.get_userphone());
            }
        });
        if (!isShowMessage) {
            Toast.makeText(getActivity(), "Welcome " + sessionManager.get_userfullname(), Toast.LENGTH_LONG).show();
            isShowMessage = true;
        }
        // A non-null MainActivity.title that matches one of the keywords below replaces the whole
        // body container, so this menu is covered by the target screen; any other value leaves the
        // tabs showing.
        String str = MainActivity.title;
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (str != null) {
            // Only "POLL" is compared case-sensitively, so "poll" is not routed while "complaint"
            // still opens the complaint screen.
            if (str.equals("POLL")) {
                PollFragment pollFragment = new PollFragment();
                ft.replace(R.id.container_body, pollFragment).commit();
            } else if (str.equalsIgnoreCase("COMPLAINT")) {
                ComplaintFragment complaintFragment = new ComplaintFragment();
                ft.replace(R.id.container_body, complaintFragment).commit();
            } else if (str.equalsIgnoreCase("MAINTANANCE")) {
                PendingMaintenanceMenuFragment pendingMaintenanceFragment = new PendingMaintenanceMenuFragment();
                ft.replace(R.id.container_body, pendingMaintenanceFragment).commit();
            } else if (str.equalsIgnoreCase("QUOTATION")) {
                QuotationsFragment quotationsFragment = new QuotationsFragment();
                ft.replace(R.id.container_body, quotationsFragment).commit();
            } else if (str.equalsIgnoreCase("REMINDER")) {
                ServiceReminderFragment serviceReminderFragment = new ServiceReminderFragment();
                ft.replace(R.id.container_body, serviceReminderFragment).commit();
            }
        }
    }

    /**
     * Tab order here must match the positions in ViewPagerAdapter.getItem: 0 activity, 1
     * community, 2 maintenance.
     */
    private void setupViewPager(ViewPager viewPager) {
        vadapter = new ViewPagerAdapter(getChildFragmentManager());
        vadapter.addFragment(new ActivityFragment(), getString(R.string.activity));
        vadapter.addFragment(new CommunityFragment(), getString(R.string.community));
        vadapter.addFragment(new MaintenanceFragment(), getResources().getString(R.string.lbl_maintenace));
        // With three pages and a limit of 3, every page stays within range of the current one, so
        // swiping never destroys and rebuilds a tab.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(vadapter);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Chooses WhatsApp when the package is installed, and otherwise tries the dialer, asking for
     * the contact permission first if it is not yet granted.
     */
    private void openWhatsApp(String flateno, String name, String phone) {
        boolean isWhatsappInstalled = whatsappInstalledOrNot("com.whatsapp");
        // Builds the chat text on three lines; for example name "Ravi", flat "B-12" and phone
        // "98x" give "Name : Ravi", "Flate No. : B-12" and " Registerd Mobile No. : 98x".
        String smsNumber = "Name : " + name + "\n" + "Flate No. : " + flateno + "\n Registerd Mobile No. : " + phone;
        Log.e("smsnumber", smsNumber);

        if (isWhatsappInstalled) {
            PackageManager packageManager = getActivity().getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);
            try {
                String WHATS_APP_NUMBER = "919999999999";
                // URLEncoder turns spaces into "+" and each newline into "%0A", so the multi-line
                // text survives as one query parameter of the send link.
                String url = "https://api.whatsapp.com/send?phone=" + WHATS_APP_NUMBER + "&text=" + URLEncoder.encode(smsNumber, "UTF-8");
                // Setting the package makes the view intent go to WhatsApp and not to a browser
                // chooser.
                i.setPackage("com.whatsapp");
                i.setData(Uri.parse(url));
                // The activity is started only if something can handle the intent; otherwise the
                // tap does nothing, and encoding errors are only printed.
                if (i.resolveActivity(packageManager) != null) {
                    getActivity().startActivity(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getActivity(), "WhatsApp not Installed", Toast.LENGTH_SHORT).show();

            Intent intent = new Intent(Intent.ACTION_DIAL);

            // Only the first permission in PERMISSION_FOR_CONTACT is checked, but the request
            // below asks for the whole array, with request code 100.
            if (ActivityCompat.checkSelfPermission(getActivity(), BaseActivity.PERMISSION_FOR_CONTACT[0]) != PackageManager.PERMISSION_GRANTED) {


                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), BaseActivity.PERMISSION_FOR_CONTACT[0])) {

                    // The system will still show its own dialog in this case, so the permission is
                    // simply requested again.
                    ActivityCompat.requestPermissions(getActivity(), BaseActivity.PERMISSION_FOR_CONTACT, 100);
                } else if (permissionStatus.getBoolean(BaseActivity.PERMISSION_FOR_CONTACT[0], false)) {

                    // The permission was asked before, and no rationale is offered, so a system
                    // prompt would not appear; this dialog sends the user to the app's settings
                    // page instead.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Need Permissions");
                    builder.setMessage("This app needs Contact Permiision.");
                    builder.setPositiveButton("Grant", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            // sentToSettings is set before leaving for settings, which are opened
                            // with request code 101.
                            sentToSettings = true;
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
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
                } else {
                    //just request the permission
                    ActivityCompat.requestPermissions(getActivity(), BaseActivity.PERMISSION_FOR_CONTACT, 100);
                }


                // Reached on every branch where the permission is missing, so after the first
                // request the stored flag is true and a later denial without rationale leads to
                // the settings dialog.
                SharedPreferences.Editor editor = permissionStatus.edit();
                editor.putBoolean(BaseActivity.PERMISSION_FOR_CONTACT[0], true);
                editor.commit();
            } else {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                intent.setData(Uri.parse("tel:" + "9999999999"));
                getActivity().startActivity(intent);
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, so the result is
     * true only when the lookup succeeds.
     */
    private boolean whatsappInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Holds the page titles in a list, while getItem builds each page fresh by position; getCount
     * follows the list size.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Appends to both lists together so that index i in one always matches index i in the
         * other.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {


            // Each call creates a new instance with the stored activity; positions outside 0 to 2
            // return null.
            switch (position) {
                case 0:
                    return ActivityFragment.newInstance(activity);

                case 1:
                    return CommunityFragment.newInstance(activity);

                case 2:
                    return MaintenanceFragment.newInstance(activity);

            }
            return null;

        }
    }

}
