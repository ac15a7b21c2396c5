package com.obvomex.ObvoMex.ui;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.ui.activity.GroupDiscussionsActivity;

/**
 * Opens the app's screens from wherever they are asked for.
 */
public class ApplicationPager {

    /** The discussions of one group (a course's discussion group). */
    public static void openSelectedGroupDiscussionsActivity(Activity activity, GroupItem groupItem) {
        activity.startActivity(new Intent(activity, GroupDiscussionsActivity.class)
                .putExtra(GroupDiscussionsActivity.EXTRA_GROUP, new Gson().toJson(groupItem)));
    }
}
