package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.GroupItem;

/**
 * A discussion group: its name and what it is for. The posts of the group are the forum's, which
 * this screen leaves to the forum screens.
 */
public class GroupDiscussionsActivity extends BaseActivity {

    public static final String EXTRA_GROUP = "group";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_discussions);
        GroupItem group = new Gson().fromJson(getIntent().getStringExtra(EXTRA_GROUP), GroupItem.class);
        setTitle(group.getTitle());
        ((TextView) findViewById(R.id.group_title)).setText(group.getTitle());
        ((TextView) findViewById(R.id.group_description)).setText(group.getDescription());
    }
}
