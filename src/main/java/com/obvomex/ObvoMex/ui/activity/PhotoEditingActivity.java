package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.R;

/**
 * The last look at a camera photo before it is posted: takes the photo's path in the extra
 * "imagePath'" and, on Done, returns the path under the same key.
 */
public class PhotoEditingActivity extends AppCompatActivity {

    private static final String IMAGE_PATH = "imagePath'";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editing);
        String path = getIntent().getStringExtra(IMAGE_PATH);
        ((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(BitmapFactory.decodeFile(path));
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        findViewById(R.id.tv_done).setOnClickListener(v -> {
            setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
            finish();
        });
    }
}
