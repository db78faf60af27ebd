/*
 * Shows a grid of maintenance menu entries, built by pairing a string array of titles with a typed
 * array of icons index by index. Tapping an entry makes the adapter call back into
 * iMenuItemSelected_m with its position. If the network is available, the body container is then
 * replaced with the matching screen, added to the back stack, and the toolbar title is changed.
 * Without a network, checkNetworkConnection from BaseFragment is called and the title stays as the
 * society name.
 */
package com.rallerel.esadmin.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.MainActivity;
import com.rallerel.esadmin.common.Utils.SessionManager;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.gridview.ExpandableHeightGridView;
import com.rallerel.esadmin.model.NavDrawerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MaintenanceFragment extends BaseFragment {
    private ExpandableHeightGridView mymaint;
    private DarshboardAdapterm dashBoardAdapterm;
    /**
     * Both arrays are static and shared by every instance; each onCreateView replaces them.
     */
    private static String[] titlesm;
    private static TypedArray idsm; //Attached images
    SessionManager sessionManager;
    /**
     * Set only by newInstance and passed on to the screens this menu opens; an instance built
     * another way keeps it null.
     */
    private Activity activity;
    private FragmentTransaction fragmentTransaction;

    public static MaintenanceFragment newInstance(Activity activity) {
        MaintenanceFragment fragment = new MaintenanceFragment();
        fragment.activity = activity;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_maintenance, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();

        sessionManager = new SessionManager(getActivity());

        mymaint = (ExpandableHeightGridView) view.findViewById(R.id.dailyact);
        titlesm = getActivity().getResources().getStringArray(R.array.dashboard_admin_m);
        // The previous TypedArray is recycled before a new one is obtained, since the static field
        // would otherwise keep holding it.
        if (idsm != null) {
            idsm.recycle();
        }
        idsm = getResources().obtainTypedArray(R.array.dahboard_admin_m);
        // getDatam reads titlesm and idsm, so both have to be loaded before the adapter is built.
        dashBoardAdapterm = new DarshboardAdapterm(getActivity(), getDatam(), iMenuItemSelected_m);
        mymaint.setAdapter(dashBoardAdapterm);
        // Expanded mode lets the grid take its full height, so it can sit inside another scrolling
        // layout.
        mymaint.setExpanded(true);
        return view;
    }

    /**
     * Positions 0 to 4 follow the order of the title array; each one opens its screen only when
     * Utils.isNetworkAvailable is true.
     */
    DarshboardAdapterm.IMenuItemSelected iMenuItemSelected_m = new DarshboardAdapterm.IMenuItemSelected() {
        @Override
        public void onMenuItemSelected(int position) {
            String title;
            // The society name is the default title; it is replaced only when a target screen is
            // actually opened.
            title=sessionManager.get_societyname();
            MainActivity.setTitle(title);
            BaseFragment selectedFragment = null;
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            switch (position) {
                case 0:
                    if (Utils.isNetworkAvailable(getActivity())) {
                        title = getResources().getString(R.string.lbl_esmaintenance);
                        selectedFragment = ViewMaintenanceBillList.newInstance(activity);
                        // Every entry uses the same tag and back-stack name, so pressing back
                        // returns to the screen that held the body container before.
                        fragmentManager.beginTransaction().replace(R.id.container_body, selectedFragment, "MaintenanceFragment").addToBackStack("MaintenanceFragment").commit();

                    } else {
                        checkNetworkConnection();
                    }
                    break;
                case 1:
                    if (Utils.isNetworkAvailable(getActivity())) {
                        title = getResources().getString(R.string.lbl_pending_maintenace);
                        selectedFragment = PendingMaintenanceMenuFragment.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, selectedFragment, "MaintenanceFragment").addToBackStack("MaintenanceFragment").commit();

                    } else {
                        checkNetworkConnection();
                    }
                    break;
                case 2:
                    if (Utils.isNetworkAvailable(getActivity())) {
                        title = getResources().getString(R.string.lbl_voucher);
                        selectedFragment = VoucherFragment.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, selectedFragment, "MaintenanceFragment").addToBackStack("MaintenanceFragment").commit();

                    } else {
                        checkNetworkConnection();
                    }
                    break;

                case 3:
                    if (Utils.isNetworkAvailable(getActivity())) {
                        title = getResources().getString(R.string.lbl_account_ledger);
                        selectedFragment = AccountLedgerFragment.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, selectedFragment, "MaintenanceFragment").addToBackStack("MaintenanceFragment").commit();

                    } else {
                        checkNetworkConnection();
                    }
                    break;

                case 4:
                    if (Utils.isNetworkAvailable(getActivity())) {
                        title = getResources().getString(R.string.lbl_account);
                        selectedFragment = Account_Entry.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, selectedFragment, "MaintenanceFragment").addToBackStack("MaintenanceFragment").commit();
                    } else {
                        checkNetworkConnection();
                    }


                    break;
                default:
                    break;
            }
            // fragmentTransaction was just begun and so is never null here; the title changes only
            // when selectedFragment was created, which means the network was available.
            if (fragmentTransaction != null) {
                if (selectedFragment != null) {
                    MainActivity.setTitle(title);
                }
            }
        }
    };

    /**
     * Builds one item per title; for example three titles and three icons give three items, each
     * pairing titlesm[i] with the icon at the same index.
     */
    public List<NavDrawerItem> getDatam() {
        List<NavDrawerItem> data = new ArrayList<>();
        data.clear();
        for (int i = 0; i < titlesm.length; i++) {
            NavDrawerItem item = new NavDrawerItem();
            item.setTitle(titlesm[i]);

            // If the icon array is shorter or its entry is not a resource, getResourceId returns 0
            // for that item.
            item.setMenuIcon(idsm.getResourceId(i, 0));
            data.add(item);
        }
        return data;
    }

    /**
     * A plain list adapter for the grid; it reports clicks through IMenuItemSelected and does not
     * handle them itself.
     */
    public static class DarshboardAdapterm extends BaseAdapter {
        public TextView txtMenuName;

        public ImageView imgIcon;

        private LayoutInflater inflater;
        List<NavDrawerItem> data = Collections.emptyList();
        private IMenuItemSelected iMenuItemSelected;
        private Context context;

        public DarshboardAdapterm(Context context, List<NavDrawerItem> data, IMenuItemSelected iMenuItemSelected) {
            try {
                this.context = context;
                inflater = LayoutInflater.from(context);
                this.iMenuItemSelected = iMenuItemSelected;
                this.data = data;
            } catch (Exception e) {
                //do nothing here
            }
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the NavDrawerItem; callers that need the item read data
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view = convertView;
            if (view == null) {
                holder = new ViewHolder();
                // Inflating with a null parent ignores the layout's root layout parameters, so the
                // grid's defaults size each cell.
                view = inflater.inflate(R.layout.layout_dashboard, null);

                txtMenuName = (TextView) view.findViewById(R.id.txtMenuName);
                imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
                // The holder keeps only the clickable container; the text and icon views are
                // looked up again on each bind.
                holder.lnrContainer = (RelativeLayout) view.findViewById(R.id.lnrContainer);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                // a recycled view needs its own child views, not the last inflated ones
                txtMenuName = (TextView) view.findViewById(R.id.txtMenuName);
                imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
            }

            final NavDrawerItem current = data.get(position);
            txtMenuName.setText(current.getTitle());
            Log.e("Title", "onBindViewHolder: " + current.getTitle());

            imgIcon.setImageResource(current.getMenuIcon());


            // A new listener is attached on every bind, so a recycled cell reports the position it
            // shows now and not the one it was created for.
            holder.lnrContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iMenuItemSelected.onMenuItemSelected(position);
                }
            });

            return view;
        }

        public interface IMenuItemSelected {
            void onMenuItemSelected(int position);
        }

        public class ViewHolder {
            RelativeLayout lnrContainer;
        }

    }
}
