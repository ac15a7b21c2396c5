package com.obvomex.ObvoMex.ui.activity;

/**
 * The forum: a group's posts. For now only the type that GroupNavigationFragment asks its host
 * about (forum groups inside the forum, feed groups elsewhere); the forum's own issue gives it its screen.
 */
public class ForumActivity extends BaseActivity {
}
