/*
 * Adapts a list of GetCategoryData to rows showing only each entry's name, using the row_category
 * layout. A view holder is kept in each row's tag. The list is held by reference, so the caller's
 * later changes appear once the adapter is notified.
 */
package com.rallerel.esadmin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.appcompat.widget.AppCompatTextView;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.model.GetCategoryData;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<GetCategoryData> mCountryList;

    public CategoryListAdapter(Context mContext, ArrayList<GetCategoryData> modelList) {
        this.mContext = mContext;
        mCountryList = modelList;
    }

    @Override
    public int getCount() {
        return mCountryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCountryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ServiceListViewHolder holder = null;
        // The parent is passed but attachToRoot is false, so the parent's layout params apply
        // without adding the view twice. Recycled rows take their holder from the tag instead.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
            holder = new ServiceListViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ServiceListViewHolder) view.getTag();
        }

        holder.txtSpinner.setText(mCountryList.get(position).getName());
        return view;
    }

    /**
     * Holds the one text view, found once when the row is inflated and reused on every later bind.
     */
    class ServiceListViewHolder {

        AppCompatTextView txtSpinner;

        ServiceListViewHolder(View row) {

            txtSpinner = row.findViewById(R.id.txt_spinner);
        }
    }
}
