/*
 * Shows a list of bitmaps in a grid, one gv_item view per entry, with a document icon wherever an
 * entry is null.
 */
package com.rallerel.esadmin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.rallerel.esadmin.R;

import java.util.ArrayList;

public class GalleryBitmapAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context ctx;
    ArrayList<Bitmap> mArrayUri;
    private ImageView ivGallery;
    /**
     * pos and ivGallery are overwritten on every getView call, so they only hold the last position
     * and view bound.
     */
    private int pos;


    public GalleryBitmapAdapter(Context ctx, ArrayList<Bitmap> mArrayUri) {
        this.ctx = ctx;
        this.mArrayUri = mArrayUri;

    }

    @Override
    public int getCount() {
        return mArrayUri.size();
    }

    @Override
    public Object getItem(int position) {
        return mArrayUri.get(position);
    }

    @Override
    public long getItemId(int i) {
        // Every item reports id 0, so ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup vg) {
        pos = position;
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new view is inflated on every call; the recycled view v is not reused.
        View gridView = inflater.inflate(R.layout.gv_item, vg, false);
        ivGallery = (ImageView) gridView.findViewById(R.id.ivGallery);

        if (mArrayUri.get(position) != null) {
            ivGallery.setImageBitmap(mArrayUri.get(position));
        } else {
            // A null bitmap shows ic_document_box stretched to fill the cell with FIT_XY.
            ivGallery.setImageDrawable(ctx.getResources().getDrawable(R.drawable.ic_document_box));
            ivGallery.setScaleType(ImageView.ScaleType.FIT_XY);

        }
        return gridView;
    }
}
