/*
 * Draws one grid cell per pending maintenance record, showing its name and outstanding balance,
 * and colours the cell by whether the balance is zero, negative or positive. When the list is
 * empty, getCount still reports one, and getView checks the list size before reading data, so a
 * single unbound cell is drawn. Every getView call inflates a fresh cell; convertView and the
 * holder are never reused.
 */
package com.rallerel.esadmin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.model.PendingMaintananceData;

import java.util.ArrayList;

public class CustomPendingGridAdapter extends BaseAdapter {

    public Resources res;
    public static String TAG = "MemberAdapter";
    private Activity activity;
    private static LayoutInflater inflater = null;
    private ArrayList<PendingMaintananceData> data = new ArrayList<>();
    int i = 0;

    public CustomPendingGridAdapter(Activity a, ArrayList<PendingMaintananceData> d) {
        activity = a;
        data = d;
        Log.e(TAG, "CustomMemberAdapter: "+data.size() );
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // An empty list yields one cell so the grid is not blank. getView then skips all binding,
        // leaving the layout's default text.
        if (data.size() <= 0)
            return 1;
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {

        public TextView adMaintenanceGridHouseNo;
        public TextView tvMajorMaintenance;
        public TextView tvMAmt1;
        private LinearLayout gridBrickCell;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder and view are built on each call; the holder is only a local grouping and is
        // not stored in a tag.
        Holder holder = new Holder();
        View rowView;
        rowView = inflater.inflate(R.layout.maintenance_grid, null);
        holder.adMaintenanceGridHouseNo = rowView.findViewById(R.id.adMaintenanceGridHouseNo);
        holder.gridBrickCell = rowView.findViewById(R.id.gridBrickCell);
        holder.tvMAmt1 = rowView.findViewById(R.id.tvMAmt1);

        if (data.size() > 0) {
            holder.adMaintenanceGridHouseNo.setText(data.get(position).getName());

            // The balance is amount minus paid, e.g. amount 500 and paid 350 give 150, shown as
            // "150.00" with the default locale's number format.
            double a = (data.get(position).getAmount() - data.get(position).getPaid());

            holder.tvMAmt1.setText(String.format("%.2f", a));
            if (data.get(position).getAmount() != null && !data.get(position).getAmount().equals("")) {
                // A zero balance tints the rounded cell light_sky, a negative one (paid exceeds
                // amount) green, and a positive one red, so the 150 above shows red. Tints apply
                // only from API 21, where setBackgroundTintList exists; on older devices the cell
                // keeps the untinted drawable.
                if (a == 0) {
                    holder.gridBrickCell.setBackground(activity.getResources().getDrawable(R.drawable.bordercurv));
                    if (Build.VERSION.SDK_INT >= 21) {
                        holder.gridBrickCell.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.light_sky)));
                    }
                } else if (a < 0) {
                    holder.gridBrickCell.setBackground(activity.getResources().getDrawable(R.drawable.bordercurv));
                    if (Build.VERSION.SDK_INT >= 21) {
                        holder.gridBrickCell.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.green)));
                    }
                } else if (a > 0) {
                    holder.gridBrickCell.setBackground(activity.getResources().getDrawable(R.drawable.bordercurv));
                    if (Build.VERSION.SDK_INT >= 21) {
                        holder.gridBrickCell.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.red)));
                    }
                }
            }
        }

        return rowView;
    }
}
