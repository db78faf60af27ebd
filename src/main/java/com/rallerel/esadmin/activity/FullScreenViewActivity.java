/*
 * Shows a swipeable full-screen image pager. It parses the JSON passed as the "imageres" extra
 * into the "file" values of its "response" array, hands that list to FullScreenImageAdapter, and
 * opens on the page given by "position".
 */
package com.rallerel.esadmin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.rallerel.esadmin.R;
import com.rallerel.esadmin.adapter.FullScreenImageAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FullScreenViewActivity extends Activity {

    private FullScreenImageAdapter adapter;
    private ViewPager viewPager;
    ArrayList<String> arr = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fullscreen_view);

        viewPager = (ViewPager) findViewById(R.id.pager);
        Intent i = getIntent();
        // Defaults to the first page when no "position" extra is present.
        int position = i.getIntExtra("position", 0);

        // Any parse failure is printed. arr keeps the entries added before the failure, and the
        // pager is still built from it, possibly empty.
        try {
            String responseString = getIntent().getStringExtra("imageres");

            JSONObject jsonObject = new JSONObject(responseString);
            JSONArray jsonArray = jsonObject.getJSONArray("response");


            // Entries are added in array order, so page j shows element j. For example, three
            // objects give three pages, and position 2 opens the third.
            for ( int j =0; j<jsonArray.length(); j++){
                JSONObject finalObject = jsonArray.getJSONObject(j);
                arr.add(finalObject.getString("file"));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter = new FullScreenImageAdapter(FullScreenViewActivity.this,arr);

        viewPager.setAdapter(adapter);

        // displaying selected image first
        viewPager.setCurrentItem(position);
    }
}
