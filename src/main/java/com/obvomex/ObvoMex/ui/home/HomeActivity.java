package com.obvomex.ObvoMex.ui.home;

import android.content.Intent;
import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.ecourse.ui.activity.CoursesHomeActivity;
import com.obvomex.ObvoMex.ui.activity.BaseActivity;
import com.obvomex.ObvoMex.ui.activity.EnhancedUserSearchActivity;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.activity.HelpAndFaqActivity;
import com.obvomex.ObvoMex.ui.activity.SettingsActivity;

/**
 * The app's hub: each entry opens one of its screens, once the session has its user.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        withSession(() -> {
            entry(R.id.home_settings, SettingsActivity.class);
            entry(R.id.home_help, HelpAndFaqActivity.class);
            entry(R.id.home_courses, CoursesHomeActivity.class);
            entry(R.id.home_people, EnhancedUserSearchActivity.class);
            entry(R.id.home_forum, ForumActivity.class);
        });
    }

    private void entry(int id, Class<?> screen) {
        findViewById(id).setOnClickListener(v -> startActivity(new Intent(this, screen)));
    }
}
