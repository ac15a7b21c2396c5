/*
 * Hosts ItineraryInfoFragment in the shared fragment container layout.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.ItineraryInfoFragment;

/**
 * Hosts one itinerary event; its extras are the event's bundle (ConversionHelper.bundleFromObject).
 */
public class ItineraryInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_completion);
        if (savedInstanceState == null) {
            // The fragment is created without arguments and only on first creation, since the
            // fragment manager restores it after recreation.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainerLayout, new ItineraryInfoFragment()).commit();
        }
    }
}
