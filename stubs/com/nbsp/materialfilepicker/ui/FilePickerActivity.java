/*
 * Stand-in for MaterialFilePicker's picker screen: lists the folders and files of external
 * storage (names matching the filter; folders too unless filterDirectories), ".." goes up, a
 * folder opens, a file returns RESULT_OK with its path in "result_file_path".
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
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class FilePickerActivity extends Activity {
    public static final String ARG_FILTER = "arg_filter";
    public static final String ARG_FILTER_DIRECTORIES = "arg_filter_directories";
    public static final String ARG_SHOW_HIDDEN = "arg_show_hidden";
    public static final String RESULT_FILE_PATH = "result_file_path";

    private File current;
    private final List<File> files = new ArrayList<>();
    private ListView listView;
    private Pattern filter;
    private boolean filterDirectories;
    private boolean showHidden;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The filter is read as a regex string. MaterialFilePicker itself puts a serialized filter
        // object under arg_filter, and this string read would not pick that object up.
        String f = getIntent().getStringExtra(ARG_FILTER);
        filter = f == null ? null : Pattern.compile(f);
        filterDirectories = getIntent().getBooleanExtra(ARG_FILTER_DIRECTORIES, false);
        showHidden = getIntent().getBooleanExtra(ARG_SHOW_HIDDEN, false);
        listView = new ListView(this);
        setContentView(listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            File file = files.get(position);
            if (file.isDirectory()) {
                open(file);
            } else {
                setResult(RESULT_OK, new Intent().putExtra(RESULT_FILE_PATH, file.getPath()));
                finish();
            }
        });
        // The picker always opens at the external storage root and reads no start-path argument,
        // unlike the library's picker.
        open(Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        current = dir;
        setTitle(dir.getPath());
        files.clear();
        List<String> names = new ArrayList<>();
        if (dir.getParentFile() != null) {
            files.add(dir.getParentFile());
            names.add("..");
        }
        File[] list = dir.listFiles();
        if (list != null) {
            Arrays.sort(list);
            for (File file : list) {
                if (!showHidden && file.isHidden()) {
                    continue;
                }
                boolean check = !file.isDirectory() || filterDirectories;
                if (check && filter != null && !filter.matcher(file.getName()).matches()) {
                    continue;
                }
                files.add(file);
                names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onBackPressed() {
        if (current != null && current.getParentFile() != null
                && !current.equals(Environment.getExternalStorageDirectory())) {
            open(current.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
