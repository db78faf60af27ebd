/*
 * Reads the hidden-files flag, the filter and the title from the intent, then lets show fill the
 * list for one folder at a time. Tapping a folder calls show again, tapping a file finishes with
 * its path, and back climbs towards the external storage root before leaving.
 */
package com.nbsp.materialfilepicker.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for materialfilepicker (no registry here serves it): lists a folder of external storage
 * (folders first, files matching the filter), opens a folder on tap, goes up on back, and returns a
 * tapped file's path in RESULT_FILE_PATH.
 */
public class FilePickerActivity extends Activity {
    public static final String RESULT_FILE_PATH = "result_file_path";
    public static final String ARG_HIDDEN = "arg_hidden";
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_TITLE = "arg_title";

    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private File root;
    private File dir;
    private boolean hidden;
    private Pattern filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hidden = getIntent().getBooleanExtra(ARG_HIDDEN, false);
        filter = (Pattern) getIntent().getSerializableExtra(ARG_FILTER);
        String title = getIntent().getStringExtra(ARG_TITLE);
        if (title != null) {
            setTitle(title);
        }
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory()) {
                show(file);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
                finish();
            }
        });
        root = Environment.getExternalStorageDirectory();
        show(root);
    }

    private void show(File folder) {
        dir = folder;
        files.clear();
        File[] all = folder.listFiles();
        if (all != null) {
            for (File file : all) {
                if ((hidden || !file.isHidden())
                        && (file.isDirectory() || filter == null || filter.matcher(file.getName()).matches())) {
                    files.add(file);
                }
            }
        }
        Collections.sort(files, (a, b) -> a.isDirectory() != b.isDirectory()
                ? (a.isDirectory() ? -1 : 1) : a.getName().compareToIgnoreCase(b.getName()));
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        if (dir.equals(root)) {
            super.onBackPressed();
        } else {
            show(dir.getParentFile());
        }
    }
}
