/*
 * Shows a grid dashboard of community-administration menus and opens the screen behind each tile.
 * Titles and icons come from two parallel resource arrays, which getDatas zips into NavDrawerItem
 * rows for the nested DarshboardAdapters; a tile tap flows back through menuItemSelectedListener.
 * Most tiles replace the container_body fragment directly after a network check. The
 * member-directory tile first asks the server for the user's role rights and opens the list only
 * when the "Member Directory" entry grants viewing; otherwise it shows a blocking notice dialog.
 * The stored Activity is handed to every child fragment's newInstance.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.common.retrofit.ServiceAPI;
import com.rallerel.esadmin.gridview.ExpandableHeightGridView;
import com.rallerel.esadmin.model.NavDrawerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Dashboard fragment; fragmentManager, sessionManager and the progress helpers come from
 * BaseFragment.
 */
public class CommunityFragment extends BaseFragment {
    /**
     * Static, so the titles and icon array are shared by every instance and replaced on each
     * onCreateView.
     */
    private static String[] titless;
    /**
     * Read by getDatas by index alongside titless; it is recycled right after the adapter is
     * built, so it must not be read later.
     */
    private static TypedArray idss;
    private static TypedArray colors;
    private Activity activity;
    private ExpandableHeightGridView socconnect;
    private DarshboardAdapters dashBoardAdapters;
    private FragmentTransaction fragmentTransaction;
    String token;
    String roleid;
    String type;
    int cstaff = 0;
    int cpoll = 0;
    int ccomplain = 0;
    int cschoolbus = 0;
    int cmaintenance = 0;
    int cquatation = 0;
    int creminder = 0;
    int cevent = 0;
    int cmeeting = 0;
    int cvisitor = 0;
    int cnotice = 0;

    /**
     * Keeps the caller's Activity in a plain field rather than in arguments; it is later passed to
     * each opened child fragment.
     */
    public static CommunityFragment newInstance(Activity activity) {
        CommunityFragment communityFragment = new CommunityFragment();
        communityFragment.activity = activity;
        return communityFragment;
    }

    /**
     * Order matters: both arrays must be loaded before getDatas runs, and idss may be recycled
     * only after getDatas has read every icon id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_community, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        socconnect = (ExpandableHeightGridView) rootView.findViewById(R.id.societyact);
        titless = getActivity().getResources().getStringArray(R.array.dashboard_admin_s);
        idss = getResources().obtainTypedArray(R.array.dahboard_admin_s);
        // With N titles the adapter receives N rows, and row index i becomes the position passed
        // to onMenuItemSelected.
        dashBoardAdapters = new DarshboardAdapters(getActivity(), getDatas(), menuItemSelectedListener);
        idss.recycle();
        socconnect.setAdapter(dashBoardAdapters);
        socconnect.setExpanded(true);
        return rootView;
    }

    /**
     * Maps tile positions 0 to 10 to screens; a position outside that range matches no case and
     * leaves the society-name title in place.
     */
    DarshboardAdapters.IMenuItemSelected menuItemSelectedListener = new DarshboardAdapters.IMenuItemSelected() {
        @Override
        public void onMenuItemSelected(int position) {
            // Stays null for position 0 and whenever the network is down, which keeps the final
            // title update from running.
            BaseFragment fragment = null;
            String title = sessionManager.get_societyname();
            MainActivity.setTitle(title);
            fragmentManager = getActivity().getSupportFragmentManager();
            // This transaction is never committed; each case starts its own transaction for the
            // replace.
            fragmentTransaction = fragmentManager.beginTransaction();
            switch (position) {
                // Position 0 opens nothing here; getUserRole loads the rights asynchronously and
                // opens the directory from its callback.
                case 0:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        // The member directory opens only after the user's role rights are checked
                        getUserRole(sessionManager.get_Token(), sessionManager.get_userroleId());
                    }
                    break;
                case 1:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_commitee);
                        fragment = CommiteeFragment.newInstance(activity);
                        // Each menu screen replaces container_body under this fragment's simple
                        // name and is put on the back stack under that name, so Back returns to
                        // the dashboard.
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
                case 2:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_sms);
                        fragment = SMSFragment.newInstance(activity);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
                case 3:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_vehicle);
                        fragment = VehicleMenuFragment.newInstance(activity);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
                case 4:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_staff);
                        fragment = StaffFragment.newInstance(activity);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
                case 5:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_vendor_details);
                        fragment = VendorVoucherMenuFragment.newInstance(activity);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
                case 6:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_gallery);
                        fragment = DownloadUploadMenuFragment.newInstance(activity);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
                case 7:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_rules_and_regulation);
                        fragment = RulesRegulationFragment.newInstance(activity);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
                case 8:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_quotations);
                        fragment = QuotationsFragment.newInstance(activity);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
                case 9:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_inventory);
                        fragment = InventoryFragment.newInstance(activity);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
                case 10:
                    if (!Utils.isNetworkAvailable(getActivity())) {
                        checkNetworkConnection();
                    } else {
                        title = getResources().getString(R.string.lbl_service_reminder);
                        fragment = ServiceReminderFragment.newInstance(activity);
                        fragmentManager.beginTransaction()
                                .replace(R.id.container_body, fragment, CommunityFragment.class.getSimpleName())
                                .addToBackStack(CommunityFragment.class.getSimpleName()).commit();
                    }
                    break;
            }
            // fragmentTransaction is always non-null after the begin call above, so in practice
            // this runs only when a case from 1 to 10 created a fragment; the title then switches
            // from the society name to that screen's label.
            if (fragmentTransaction != null && fragment != null) {
                MainActivity.setTitle(title);
            }
        }
    };

    /**
     * Fetches the role's menu rights with the session token and role id, then decides in the
     * callback whether to open the member directory or show the notice dialog.
     */
    private void getUserRole(String token, String roleid) {
        showProgress();
        // Each call builds its own client with 120-second connect, write and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .build();
        // No converter factory is added, so the call yields a raw ResponseBody that is parsed by
        // hand with org.json below.
        ServiceAPI apiInterface = new Retrofit.Builder().baseUrl("https://portal.example/").client(okHttpClient).build().create(ServiceAPI.class);
        Log.e("Role....", roleid + "");
        Call<ResponseBody> commonCall = apiInterface.GetRole(token, roleid);
        commonCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The reply can arrive after the fragment has been detached; returning here avoids
                // touching a missing Activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    // An empty body is shown to the user the same way as a parse error: hide
                    // progress and toast "No Data Found".
                    if (response.body() == null) {
                        hideprogress();
                        Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String data = response.body().string();
                    JSONObject jsonObj = new JSONObject(data);
                    Log.e("UserRights", "....." + data);
                    // Expects a top-level "response" array; if the key is missing, getJSONArray
                    // throws JSONException and the catch below shows the toast.
                    JSONArray jsonArray = jsonObj.getJSONArray("response");

                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Only entries whose menuName contains "Member Directory" are
                            // considered; other menus are skipped.
                            if (jsonObject.getString("menuName").contains("Member Directory")){
                                // Both checks are case-insensitive string comparisons. Example:
                                // {"menuName":"Member Directory","isView":"true"} opens the list;
                                // {"menuName":"Member Directory","isView":"false"} or a name such
                                // as "Member Directory Export" shows the notice dialog instead.
                                if (jsonObject.getString("menuName").equalsIgnoreCase("Member Directory") && jsonObject.getString("isView").equalsIgnoreCase("true")) {
                                    fragmentManager = getActivity().getSupportFragmentManager();
                                    fragmentTransaction = fragmentManager.beginTransaction();
                                    MembersListFragment fragment = MembersListFragment.newInstance(activity);
                                    // A null back-stack name still lets Back return to the
                                    // dashboard after the directory opens.
                                    fragmentTransaction.addToBackStack(null);
                                    if (fragmentTransaction != null && fragment != null) {
                                        fragmentTransaction.replace(R.id.container_body, fragment);
                                        fragmentTransaction.commit();
                                        MainActivity.setTitle("Member Directory");
                                    }

                                }else{
                                    hideprogress();
                                    directoryAlertDialog();
                                }
                            }
                        }
                    }else {
                        hideprogress();
                        Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_LONG).show();
                    }
                    // Reached after the loop as well, so the spinner is hidden even when no entry
                    // matched and nothing was opened.
                    hideprogress();
                } catch (IOException e) {
                    e.printStackTrace();
                    hideprogress();
                    Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    hideprogress();
                    Toast.makeText(getActivity(), "No Data Found", Toast.LENGTH_LONG).show();
                }
            }

            // Network or timeout failures only log and hide the spinner; the user sees no message.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("TAG", "onResponse: ....failure" + t.getMessage());
                hideprogress();
            }
        });
    }

    /**
     * Tells the user the directory cannot be viewed, using a full-screen dialog with a transparent
     * window background.
     */
    private void directoryAlertDialog() {
        final Dialog dialog = new Dialog(getActivity(), R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With both cancel paths turned off, neither Back nor an outside tap closes the dialog;
        // only the button below does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.layout_directory_not_found);
        dialog.show();
        // Looked up after setContentView, since the button exists only in that layout.
        Button btnOK = (Button) dialog.findViewById(R.id.dialogButtonCancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds one row per title, taking the icon at the same index from idss; a title with no icon
     * resource gets 0. Needs both static arrays loaded and idss not yet recycled.
     */
    public List<NavDrawerItem> getDatas() {

        List<NavDrawerItem> data = new ArrayList<>();
        for (int i = 0; i < titless.length; i++) {
            NavDrawerItem current = new NavDrawerItem();
            current.setTitle(titless[i]);
            current.setMenuIcon(idss.getResourceId(i, 0));
            data.add(current);
        }
        return data;
    }

    /**
     * Grid adapter that inflates one layout_dashboard cell per item and reports taps back by
     * position through IMenuItemSelected.
     */
    public static class DarshboardAdapters extends BaseAdapter {
        public ImageView imgIcon;
        public TextView txtMenuName;
        /**
         * Starts as an empty list, so getCount returns 0 until data is assigned.
         */
        List<NavDrawerItem> data = Collections.emptyList();
        private LayoutInflater inflater;
        private Context context;
        private IMenuItemSelected iMenuItemSelected;

        /**
         * Caches the inflater once for getView; the list is kept by reference.
         */
        public DarshboardAdapters(Context context, List<NavDrawerItem> data, IMenuItemSelected iMenuItemSelected) {
            try {
                this.context = context;
                inflater = LayoutInflater.from(context);
                this.iMenuItemSelected = iMenuItemSelected;
                this.data = data;

            } catch (Exception e) {

            }
        }

        /**
         * Replaces the whole list and asks the grid to redraw every cell.
         */
        public void updateData(List<NavDrawerItem> data) {
            this.data = data;
            notifyDataSetChanged();
            Log.e("././././././././", "call././././.");
        }

        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Returns the position itself rather than the NavDrawerItem, so callers get an Integer
         * here.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        /**
         * Holds a cell's views in the view tag so recycled cells skip the findViewById lookups.
         */
        public class ViewHolder {
            public TextView txtMenuName;
            public ImageView imgIcon;
            RelativeLayout lnrContainer;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when the grid offers one; otherwise inflates a new cell and stores
         * its holder in the tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                vi = inflater.inflate(R.layout.layout_dashboard, null);
                holder.txtMenuName = (TextView) vi.findViewById(R.id.txtMenuName);

                holder.imgIcon = (ImageView) vi.findViewById(R.id.imgIcon);
                holder.lnrContainer = (RelativeLayout) vi.findViewById(R.id.lnrContainer);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // These public fields always point at the views of the most recently bound cell, not
            // at any particular row.
            txtMenuName = holder.txtMenuName;
            imgIcon = holder.imgIcon;

            NavDrawerItem current = data.get(position);
            holder.txtMenuName.setText(current.getTitle());
            Log.e("Title", "onBindViewHolder: " + current.getTitle());
            holder.imgIcon.setImageResource(current.getMenuIcon());

            // The listener is reset on every bind so a recycled cell reports its current position
            // rather than the one it was first built for.
            holder.lnrContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iMenuItemSelected.onMenuItemSelected(position);
                }
            });
            return vi;
        }

        /**
         * Implemented by the hosting fragment; receives the grid index of the tapped tile.
         */
        public interface IMenuItemSelected {
            void onMenuItemSelected(int position);
        }
    }

}
