/*
 * Stand-in for the downloads list of the app's audio and VR player module (com.customgooglevr), which is
 * not in this repository and not served: the downloads its DownloadManager stand-in keeps, in the colour
 * the caller passes.
 */
package com.customgooglevr.activities;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.customgooglevr.downloader.core.DownloadManager;

public class DownloadListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("No downloads");
        list.setEmptyView(empty);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                DownloadManager.getDoownloadManager(this).getDownloads()));
        if (getIntent().hasExtra("primary_color")) list.setBackgroundColor(Color.parseColor(getIntent().getStringExtra("primary_color")) & 0x33FFFFFF);
        setContentView(list);
        addContentView(empty, list.getLayoutParams());
    }
}
