/*
 * Shows a list of BlockNumber entries as one text row each, and narrows that list in place with a
 * case-insensitive substring search. The constructor keeps a private snapshot of the caller's
 * list. filter rebuilds the caller's list from that snapshot and notifies the view, so getCount
 * and getView always read the filtered contents.
 */
package com.rallerel.esadmin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.model.BlockNumber;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BlockListAdapter extends BaseAdapter {

    private List<BlockNumber> item;
    private Context mContext;
    private static LayoutInflater inflater = null;
    private ArrayList<BlockNumber> arraylist;
    int flag;

    public BlockListAdapter(Context context, List<BlockNumber> blockNumberItems, int f) {
        mContext = context;
        item = blockNumberItems;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Snapshot taken once at construction. Every later filter call rebuilds from it, so
        // entries added to the caller's list after construction disappear on the next filter.
        this.arraylist = new ArrayList<>();
        this.arraylist.addAll(item);
        flag = f;
    }

    @Override
    public int getCount() {
        return item.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {

        TextView fname;


    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;


        // A row is inflated only when no recycled one is offered. A recycled row carries its
        // ViewHolder in its tag, so the view lookup by id runs once per inflated row.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.member_list, null);

            holder.fname = convertView.findViewById(R.id.product_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.fname.setText(item.get(position).getBlockNumber());

        return convertView;
    }

    public void filter(String charText) {
        // Query and numbers are both lowercased with the device locale, so query "a-1" matches
        // "A-12". An empty query restores the full snapshot. clear() empties the list the caller
        // passed in, not a copy.
        charText = charText.toLowerCase(Locale.getDefault());
        item.clear();
        if (charText.length() == 0) {
            item.addAll(arraylist);

        } else {


            for (BlockNumber item1 : arraylist) {


                if (item1.getBlockNumber().toLowerCase(Locale.getDefault()).contains(charText)) {
                    item.add(item1);

                }

            }

        }
        notifyDataSetChanged();
    }
}
