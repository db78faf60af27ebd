/*
 * Downloads the image named by the "url" extra on an AsyncTask background thread and shows it in a
 * ZoomageView, which supports pinch zoom. onCreate shows progress and starts the task;
 * onPostExecute hides progress whether or not decoding succeeded, and sets the bitmap only if one
 * was produced.
 */
package com.rallerel.esadmin.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jsibbold.zoomage.ZoomageView;
import com.rallerel.esadmin.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZoomImageActivity extends BaseActivity {
    String url;
    ImageView iv_delete;
    ZoomageView imageView;
    private boolean isZoomOut = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_image);
        Bundle extra = getIntent().getExtras();
        if (extra!=null){
            url = extra.getString("url");
        }
        imageView = findViewById(R.id.imageView);
        showProgress();
        // url stays null when there are no extras; new URL(null) then throws, which the
        // IOException catch handles, so the view stays empty.
        new ImageTask(url).execute();
    }

    /**
     * Fetches and decodes the bitmap in doInBackground and hands it to the view in onPostExecute,
     * which runs on the main thread.
     */
    public class ImageTask extends AsyncTask<Void,Void,Void> {
        LinearLayout _thumbnails;
        Bitmap myBitmap;
        String img_url;

        ImageTask(String images) {
            img_url = images;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            HttpURLConnection connection = null;
            InputStream input = null;
            try {
                URL url = new URL(img_url);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                input = connection.getInputStream();
                // decodeStream returns null when the data is not a decodable image.
                myBitmap = BitmapFactory.decodeStream(input);

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed and the connection released on every path, including
                // errors.
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideprogress();
        // A failed download or decode leaves the view empty; the progress indicator was already
        // hidden above.
        if (myBitmap!=null)
            imageView.setImageBitmap(myBitmap);

        }
    }


}
