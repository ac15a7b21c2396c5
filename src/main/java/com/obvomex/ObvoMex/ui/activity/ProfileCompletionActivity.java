/*
 * Adds a CreateAccountSimpleFragment to the shared container on a fresh start, through withSession
 * rather than at once; after recreation the fragment manager brings back the restored fragment
 * instead.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.fragment.CreateAccountSimpleFragment;

/**
 * Where a signed-in user who has not finished the account finishes it.
 */
public class ProfileCompletionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_completion);
        if (savedInstanceState == null) {
            withSession(() -> getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragmentContainerLayout, new CreateAccountSimpleFragment()).commit());
        }
    }
}
