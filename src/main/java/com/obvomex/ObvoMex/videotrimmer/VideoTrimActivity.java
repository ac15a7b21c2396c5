package com.obvomex.ObvoMex.videotrimmer;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Trims a video to the allowed length: takes its Uri in the extra "MAIN_OBJ" and returns the
 * trimmed file's Uri as the result's data.
 */
public class VideoTrimActivity extends AppCompatActivity {
}
