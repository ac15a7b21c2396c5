package com.obvomex.ObvoMex.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;

/**
 * The app's hub: each entry opens one of its screens, once the session has its user.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        withSession(() -> {
            // one entry a screen: entry(R.id.home_<screen>, <Screen>Activity.class);
        });
    }

    private void entry(int id, Class<?> screen) {
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
