package com.obvomex.ObvoMex.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Edits a camera photo before it is posted: takes the photo's path in the extra "imagePath'" and
 * returns the edited file's path under the same key.
 */
public class PhotoEditingActivity extends AppCompatActivity {
}
