package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvomex.ObvoMex.R;

/**
 * Where a user who has not finished the account finishes it.
 */
public class ProfileCompletionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_completion);
    }
}
