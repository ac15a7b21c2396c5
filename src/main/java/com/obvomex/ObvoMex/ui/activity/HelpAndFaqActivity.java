/*
 * Hosts HelpAndFaqFragment in the shared fragment container layout.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.HelpAndFaqFragment;

/**
 * Hosts the help and FAQ page.
 */
public class HelpAndFaqActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_completion);
        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment with its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerLayout, new HelpAndFaqFragment()).commit();
        }
    }
}
