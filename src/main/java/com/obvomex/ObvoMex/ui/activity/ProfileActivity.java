/*
 * Shows a ProfileFragment in the shared single-container layout, passing the launching intent's
 * extras straight through as the fragment's arguments.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.ProfileFragment;

/**
 * Hosts a member's profile; the intent's extras are the profile's arguments.
 */
public class ProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_completion);
        setTitle(R.string.title_profile);
        // Only on a fresh start; after recreation the fragment manager restores the fragment, and
        // a new one here would replace it and its state.
        if (savedInstanceState == null) {
            ProfileFragment profile = new ProfileFragment();
            profile.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerLayout, profile).commit();
        }
    }
}
