/*
 * Shows SettingsFragment in the shared container layout under the settings title, adding it only
 * on a fresh start so a recreated activity keeps the fragment the manager restored.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.SettingsFragment;

/**
 * Hosts the settings.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_completion);
        setTitle(R.string.title_settings);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerLayout, new SettingsFragment()).commit();
        }
    }
}
