/*
 * Lets the user pick one or more images, shows them in a grid, and sends them through
 * GallaryList.AddImages together with the folder id from the intent and the session's society id.
 * The select button opens the system chooser, and onActivityResult decodes each returned Uri into
 * a Bitmap in imageBitmap, the same list the grid adapter displays. Upload turns every bitmap into
 * JPEG Base64 text in one JSON array and shows progress while the request runs. On success it
 * toasts the result and closes; on failure it toasts the error and keeps the selection.
 */
package com.rallerel.esadmin.simpleimagegallery;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.activity.BaseActivity;
import com.rallerel.esadmin.adapter.GalleryBitmapAdapter;
import com.rallerel.esadmin.common.Utils.Utils;
import com.rallerel.esadmin.servicecontroller.GallaryList;
import com.rallerel.esadmin.servicecontroller.ModelDelegates;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Picks images on the device and uploads them into the gallery folder passed in the "id" extra.
 */
public class GellaryFolder extends BaseActivity {

    /**
     * Request code that ties the chooser's answer to onActivityResult; results carrying any other
     * code are ignored.
     */
    private static final int PICK_IMAGE_MULTIPLE = 1;
    /**
     * getStringExtra returns null when the launching intent has no "id", and that null is passed
     * to the upload unchanged.
     */
    String folderId;
    /**
     * Holds full decoded bitmaps. Nothing shown clears the list, so repeated picks accumulate, and
     * picking the same image twice adds it twice.
     */
    ArrayList<Bitmap> imageBitmap = new ArrayList<>();
    GalleryBitmapAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gellary_folder);
        folderId = getIntent().getStringExtra("id");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Upload Images");
        toolbar.setNavigationIcon(R.drawable.ic_keyboard_backspace_black_24dp);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        // The adapter wraps this same list, so bitmaps added later appear once
        // notifyDataSetChanged runs.
        galleryAdapter = new GalleryBitmapAdapter(this, imageBitmap);
        ((GridView) findViewById(R.id.gvGallery)).setAdapter(galleryAdapter);

        // EXTRA_ALLOW_MULTIPLE lets the picker return several images at once; a picker that
        // ignores it returns one.
        findViewById(R.id.btnselect).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_MULTIPLE);
        });
        findViewById(R.id.btnupload).setOnClickListener(v -> {
            // The checks run in order: an empty selection is refused first, then a missing
            // network, and only then does the upload start.
            if (imageBitmap.size() == 0) {
                Toastmsg("Please Select Image");
            } else if (Utils.isNetworkAvailable(this)) {
                upload();
            } else {
                Toastmsg("Please check your internet connection");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks, other request codes and a null intent return before the refresh, since
        // nothing was added.
        if (requestCode != PICK_IMAGE_MULTIPLE || resultCode != RESULT_OK || intent == null)
            return;
        try {
            // Several picks arrive in ClipData, a single one in getData.
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                // Items are decoded one at a time; if one throws, those already added stay, and
                // the remaining items are skipped.
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    addImage(clipData.getItemAt(i).getUri());
                }
            } else if (intent.getData() != null) {
                addImage(intent.getData());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toastmsg("Please try again");
        }
        // The grid is refreshed even after a failure, so the images added before the error still
        // show.
        galleryAdapter.notifyDataSetChanged();
    }

    /**
     * OutOfMemoryError is an Error, not an Exception, so it is wrapped here to reach the catch in
     * onActivityResult and become a toast instead of ending the app.
     */
    private void addImage(Uri uri) throws Exception {
        try {
            imageBitmap.add(MediaStore.Images.Media.getBitmap(getContentResolver(), uri));
        } catch (OutOfMemoryError e) {
            throw new Exception(e);
        }
    }

    /**
     * Sends the images as a JSON array of Base64 JPEG texts (quality 70).
     */
    private void upload() {
        // Every image is encoded before the request is made, so each bitmap and its Base64 text
        // are held in memory at the same time.
        JSONArray images = new JSONArray();
        for (Bitmap bitmap : imageBitmap) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Each image gets its own stream so the texts never run together; NO_WRAP keeps each
            // Base64 text free of line breaks.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
            images.put(Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP));
        }
        // Progress is shown only once encoding has finished, and both callbacks below hide it.
        showProgress();
        // The whole array is sent as one JSON text, along with folderId and the society id read
        // from the session.
        GallaryList.Instance().AddImages(this, images.toString(), folderId, sessionManager.get_societyid(), new ModelDelegates.UniversalDelegate() {
            @Override
            public void CallDidSuccess(String result) {
                // On success the server's message is shown and the screen closes, which discards
                // the selection.
                hideprogress();
                Toastmsg(result);
                finish();
            }

            @Override
            public void CallFailedWithError(String error_message) {
                // On failure the screen stays open with its selection, so the user can tap upload
                // again.
                hideprogress();
                Toastmsg(error_message);
            }
        });
    }
}
