/*
 * Shows the admin home menu as a grid of titled icons and opens the matching screen when a tile is
 * tapped. onCreateView and onResume each read the title array and icon TypedArray into the static
 * fields, build the item list with getDatad, recycle the TypedArray and give the grid a fresh
 * DarshboardAdapterd. The adapter reports a tap by calling onMenuItemSelected with the tile's
 * position. That callback checks network availability. If the network is up, it replaces
 * container_body with the chosen fragment and pushes it on the back stack; otherwise it shows the
 * no-connection dialog from BaseFragment.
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

public class ActivityFragment extends BaseFragment {
    private ExpandableHeightGridView dailyact;
    private DarshboardAdapterd dashBoardAdapterd;
    /**
     * These arrays are static, so every instance of this fragment shares them, and each
     * onCreateView or onResume overwrites them.
     */
    private static TypedArray colord;
    /**
     * idsd is recycled right after getDatad reads it, so it must not be read again until it is
     * reassigned.
     */
    private static TypedArray idsd;
    private static String[] titlesd;
    private FragmentTransaction fragmentTransaction;
    private Activity activity;
    String type;
    /**
     * Maps a tile position to a destination: 0 Dashboard_admin, 1 VisitorsMenuFragment, 2
     * StaffAttendanceFragment, 3 NoticeMenuFragment, 4 ComplaintFragment, 5 PollFragment, 6
     * SecurityFragment. Any other position matches no case and opens nothing.
     */
    DarshboardAdapterd.IMenuItemSelected iMenuItemSelected_d = new DarshboardAdapterd.IMenuItemSelected() {
        @Override
        public void onMenuItemSelected(int position) {

            // The title starts as the society name from the session, so that name stays on screen
            // whenever no fragment is opened, for example when the device is offline.
            String title = sessionManager.get_societyname();
            MainActivity.setTitle(title);
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            BaseFragment fragment = null;
            switch (position) {
                case 0:
                    if(Utils.isNetworkAvailable(getActivity()) == true) {
                        title = getResources().getString(R.string.dashboard);
                        fragment = Dashboard_admin.newInstance(activity);
                        // Each case commits its own new transaction with the back-stack name
                        // "ActivityFragment", so pressing back pops the replace and brings this
                        // menu back.
                        fragmentManager.beginTransaction().replace(R.id.container_body, fragment, "ActivityFragment").addToBackStack("ActivityFragment").commit();
                        break;
                    }
                    else {
                        // When offline, only the dialog is shown, fragment stays null and the
                        // title keeps the society name.
                        checkNetworkConnection();
                        break;
                    }

                case 1:
                    if(Utils.isNetworkAvailable(getActivity()) == true) {
                        title = getResources().getString(R.string.lbl_visitors);
                        fragment = VisitorsMenuFragment.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, fragment, "ActivityFragment").addToBackStack("ActivityFragment").commit();
                        break;
                    }
                    else {
                        checkNetworkConnection();
                        break;
                    }

                case 2:
                    if(Utils.isNetworkAvailable(getActivity()) == true) {
                        title = getResources().getString(R.string.lbl_staff_attendance);
                        fragment = StaffAttendanceFragment.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, fragment, "ActivityFragment").addToBackStack("ActivityFragment").commit();
                        break;
                    }
                    else {
                        checkNetworkConnection();
                        break;
                    }

                case 3:
                    if(Utils.isNetworkAvailable(getActivity()) == true) {
                        title = getResources().getString(R.string.lbl_notice);
                        fragment = NoticeMenuFragment.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, fragment, "ActivityFragment").addToBackStack("ActivityFragment").commit();
                        break;
                    }
                    else {
                        checkNetworkConnection();
                        break;
                    }
                case 4:
                    if(Utils.isNetworkAvailable(getActivity()) == true) {
                        title = getResources().getString(R.string.lbl_complaints);
                        fragment = ComplaintFragment.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, fragment, "ActivityFragment").addToBackStack("ActivityFragment").commit();
                        break;
                    }
                    else {
                        checkNetworkConnection();
                        break;
                    }

                case 5:
                    if(Utils.isNetworkAvailable(getActivity()) == true) {
                        title = getResources().getString(R.string.lbl_poll);
                        fragment = PollFragment.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, fragment, "ActivityFragment").addToBackStack("ActivityFragment").commit();
                        break;
                    }
                    else {
                        checkNetworkConnection();
                        break;
                    }
                case 6:
                    if(Utils.isNetworkAvailable(getActivity()) == true) {
                        title = getResources().getString(R.string.lbl_guardpetroling);
                        fragment = SecurityFragment.newInstance(activity);
                        fragmentManager.beginTransaction().replace(R.id.container_body, fragment, "ActivityFragment").addToBackStack("ActivityFragment").commit();
                        break;
                    }
                    else {
                        checkNetworkConnection();
                        break;
                    }
            }
            // fragment is non-null only when a case ran with network available, so the destination
            // title is applied only after a replace. For example, tapping position 3 online sets
            // the lbl_notice string, while offline the society name stays.
            if (fragmentTransaction != null && fragment != null) {
                MainActivity.setTitle(title);
            }
        }
    };
    /**
     * Stores the host activity so it can be passed on to each destination's newInstance; this
     * factory is the only place the field is assigned.
     */
    public static ActivityFragment newInstance(Activity activity) {
        ActivityFragment fragment = new ActivityFragment();
        fragment.activity = activity;
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_activity, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        sessionManager = new SessionManager(getActivity());

        dailyact = (ExpandableHeightGridView) view.findViewById(R.id.dailyact);

        titlesd = getActivity().getResources().getStringArray(R.array.dashboard_admin_d);
        // Icons are read by index alongside titlesd, so both resource arrays must list their
        // entries in the same order.
        idsd = getResources().obtainTypedArray(R.array.dahboard_admin_d);

        dashBoardAdapterd = new DarshboardAdapterd(getActivity(), getDatad(), iMenuItemSelected_d);
        // Recycling happens only after getDatad has copied every resource id into the items;
        // recycling first would make getResourceId throw.
        idsd.recycle();
        dailyact.setAdapter(dashBoardAdapterd);
        dailyact.setExpanded(true);
        dailyact.invalidate();

        return view;
    }

    @Override
    public void onResume() {

        Log.e("Calll", ".......");
        // The adapter is rebuilt on every resume, so tile titles and icons are read again from the
        // resources each time the fragment returns to the foreground.
        titlesd = getActivity().getResources().getStringArray(R.array.dashboard_admin_d);
        idsd = getResources().obtainTypedArray(R.array.dahboard_admin_d);

        dashBoardAdapterd = new DarshboardAdapterd(getActivity(), getDatad(), iMenuItemSelected_d);
        idsd.recycle();
        dailyact.setAdapter(dashBoardAdapterd);
        dailyact.setExpanded(true);
        dailyact.invalidate();
        super.onResume();
    }

    /**
     * Builds one NavDrawerItem per entry in titlesd, pairing title i with icon i, so titlesd's
     * length sets the item count. titlesd and an unrecycled idsd must be set before the call, and
     * an entry that holds no resource reference yields icon id 0.
     */
    public List<NavDrawerItem> getDatad()
    {
        List<NavDrawerItem> data = new ArrayList<>();

        data.clear();

        for (int i = 0; i < titlesd.length; i++)
        {
            NavDrawerItem navItem = new NavDrawerItem();

            navItem.setTitle(titlesd[i]);

            navItem.setMenuIcon(idsd.getResourceId(i, 0));
            data.add(navItem);
        }
        return data;
    }
    /**
     * Adapter for the menu grid: each cell shows one item's title and icon and forwards taps on
     * its container to IMenuItemSelected with the cell position.
     */
    public static class DarshboardAdapterd extends BaseAdapter {
        List<NavDrawerItem> data = Collections.emptyList();
        private LayoutInflater inflater;
        private Context context;
        private IMenuItemSelected iMenuItemSelected;
        /**
         * All cells share these two fields, and getView finds them again in the current cell
         * before each bind, so they point at the view being bound.
         */
        public TextView txtMenuName;
        public ImageView imgIcon;
        public DarshboardAdapterd(Context context, List<NavDrawerItem> data, IMenuItemSelected iMenuItemSelected) {
            try {
                this.context = context;
                this.inflater = LayoutInflater.from(context);
                this.iMenuItemSelected = iMenuItemSelected;
                this.data = data;
            }catch (Exception e){}
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the NavDrawerItem.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holds only the tap target; the title and icon views are looked up again on each bind.
         */
        public class ViewHolder {
            RelativeLayout lnrContainer;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // A new cell is inflated only when the grid offers no recycled view; a recycled one
            // gets its holder back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.layout_dashboard, null);
                txtMenuName = (TextView) convertView.findViewById(R.id.txtMenuName);
                imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.lnrContainer = (RelativeLayout) convertView.findViewById(R.id.lnrContainer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                txtMenuName = (TextView) convertView.findViewById(R.id.txtMenuName);
                imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
            }


            NavDrawerItem localNavigationMenuItems = data.get(position);
            txtMenuName.setText(localNavigationMenuItems.getTitle());
            Log.e("Title", "onBindViewHolder: "+localNavigationMenuItems.getTitle() );
            imgIcon.setImageResource(localNavigationMenuItems.getMenuIcon());
            // A new listener is set on every bind and replaces the one from the cell's previous
            // position, so a recycled cell reports the position it now shows.
            holder.lnrContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iMenuItemSelected.onMenuItemSelected(position);
                }
            });

            return convertView;
        }

        public interface IMenuItemSelected {
            void onMenuItemSelected(int position);
        }
    }

}
