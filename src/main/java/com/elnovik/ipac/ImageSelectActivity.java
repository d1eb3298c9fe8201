/*
 * Lets the user pick device pictures from a grid and returns their paths. onCreate reads the
 * limit, fills images from MediaStore newest first, then sets an adapter that reads both images
 * and selected. Each tap goes through toggle, which changes selected, refreshes the count label
 * and redraws the grid. Confirm returns selected with RESULT_OK; cancel returns RESULT_CANCELED
 * with no data.
 */
package com.elnovik.ipac;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Picks pictures of the device. Extras: KEY_OF_MAX_COUNT (most pictures, default 9) and
 * CLEAR_SELECTED_OR_NOT. The result holds the chosen file paths under RESULT_LIST.
 */
public class ImageSelectActivity extends Activity {

    /**
     * Key of the returned ArrayList<String> of paths, in the order they were picked.
     */
    public static final String RESULT_LIST = "SelectResult";

    /**
     * Paths of existing image files, filled once by loadImages; grid positions index this list.
     */
    private final ArrayList<String> images = new ArrayList<>();
    /**
     * Picked paths in pick order; toggle keeps them free of duplicates and never lets the size
     * pass maxCount.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private int maxCount;
    private TextView totalCount;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imgselector);
        // With a value of 0 or below, every tap on an unpicked picture hits the limit toast, so
        // nothing can be chosen.
        maxCount = getIntent().getIntExtra("KEY_OF_MAX_COUNT", 9);
        totalCount = (TextView) findViewById(R.id.id_total_count);
        // Must run before the adapter is set, since getCount reads images directly and loadImages
        // never notifies the adapter.
        loadImages();
        GridView grid = (GridView) findViewById(R.id.id_gridView);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.layout_ipac_grid_item, parent, false);
                }
                String path = images.get(position);
                // The badge is worked out again on every bind, so a recycled cell never keeps
                // another picture's state.
                Glide.with(ImageSelectActivity.this).load(new File(path)).into((ImageView) convertView.findViewById(R.id.id_item_image));
                ((ImageView) convertView.findViewById(R.id.id_item_select)).setImageResource(
                        selected.contains(path) ? R.drawable.pictures_selected : R.drawable.picture_unselected);
                return convertView;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(images.get(position));
            }
        });
        findViewById(R.id.activity_imgselector_queding).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK even when nothing is picked, as an empty list.
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_LIST, selected));
                finish();
            }
        });
        findViewById(R.id.activity_imgselector_quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // Shows the starting label, e.g. "0/9" with the default limit.
        showCount();
    }

    /**
     * Selects or clears a picture; past the most pictures allowed a toast says so.
     */
    void toggle(String path) {
        // remove returns true only if the path was present, so one call both tests and unpicks;
        // unpicking works even at the limit. With a limit of 9 and 9 picked, tapping a picked one
        // gives 8/9, while tapping an unpicked one shows the toast and stays at 9/9.
        if (selected.remove(path)) {
            showCount();
        } else if (selected.size() >= maxCount) {
            Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(path);
            showCount();
        }
        // Runs on every branch, including the toast branch, so every cell's badge follows
        // selected.
        adapter.notifyDataSetChanged();
    }

    private void showCount() {
        totalCount.setText(selected.size() + "/" + maxCount);
    }

    private void loadImages() {
        // Only DATA is requested, so it is column 0 below; DATE_MODIFIED DESC puts the newest
        // pictures first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves images empty, and the grid shows nothing.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null path or a deleted file are skipped, so Glide is only handed
                // files that existed at load time.
                if (path != null && new File(path).exists()) {
                    images.add(path);
                }
            }
        } finally {
            cursor.close();
        }
    }
}
