package com.obvomex.ObvoMex.ui.home;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.R;

/**
 * The app's hub: each entry opens one of its screens.
 */
public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
