/*
 * Builds the navigation drawer's menu from a string array resource and turns a tap on a row into a
 * callback to the host. The host must call setDrawerListener and setUp before the first tap. The
 * click handler uses the listener, the drawer layout and the container view that those calls
 * store. setUp also ties an ActionBarDrawerToggle to the toolbar, so the toolbar icon opens and
 * closes the drawer and shows its state.
 */
package com.rallerel.esadmin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.model.NavDrawerItem;

import java.util.ArrayList;

/**
 * Navigation drawer menu. A tap closes the drawer and reports the item's position to the listener.
 */
public class FragmentDrawer extends Fragment {

    /**
     * Created in setUp and registered as a drawer listener, so it follows the drawer's slide, open
     * and close events.
     */
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    /**
     * The fragment's container in the activity, found in setUp; this is the drawer that
     * closeDrawer shuts.
     */
    private View containerView;
    private FragmentDrawerListener drawerListener;

    /**
     * Implemented by the host; position is the tapped row's index in the string array, counting
     * from 0.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(View view, int position);
    }

    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_drawer_menu, container, false);
        ListView drawerList = layout.findViewById(R.id.drawerList);

        // Titles follow MainActivity.displayView's positions 0 to 9.
        ArrayList<NavDrawerItem> data = new ArrayList<>();
        for (String title : getResources().getStringArray(R.array.nav_drawer_labels)) {
            NavDrawerItem navItem = new NavDrawerItem();
            navItem.setTitle(title);
            data.add(navItem);
        }
        // The default ArrayAdapter binding writes the item's toString into product_name; getView
        // then overwrites that text with the title.
        drawerList.setAdapter(new ArrayAdapter<NavDrawerItem>(getActivity(), R.layout.member_list, R.id.product_name, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                ((TextView) row.findViewById(R.id.product_name)).setText(getItem(position).getTitle());
                return row;
            }
        });
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is told before the drawer closes; both calls assume
                // setDrawerListener and setUp have already run.
                drawerListener.onDrawerItemSelected(view, position);
                mDrawerLayout.closeDrawer(containerView);
            }
        });
        return layout;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        // Matches the toggle's icon to whether the drawer is open or closed at this moment.
        mDrawerToggle.syncState();
    }
}
