package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.picker.MultiImagePickerStrategy;
import com.obvomex.ObvoMex.ui.fragment.forum.MultiphotoDiscussionFragment;

/**
 * Hosts the forum post composer (MultiphotoDiscussionFragment) with the intent's extras as its
 * arguments: a new post in a group, an edit of the post under GROUP, or a fan wall message. A sent
 * post comes back as RESULT_OK with the post under GROUP; a fan wall message closes the screen.
 */
public class NewDiscussionActivity extends BaseActivity implements MultiphotoDiscussionFragment.NewDiscussionDelegate {

    public static final String GROUP = "group";
    public static final String EXTRA_SELECTED_GROUP_ITEM = MultiphotoDiscussionFragment.EXTRA_SELECTED_GROUP_ITEM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.obvomex.ObvoMex.utils.AppUtils.addToolBar(this);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSegueBuilderTo(MultiphotoDiscussionFragment.class).withArgs(args).segueTo();
        }
    }

    /** The gallery of the composer's chooser is started from this activity; its photos go to the composer. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MultiImagePickerStrategy.ACTIVITY_REQUEST_IMAGE) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRetriveNewGroup(Group group, boolean isVideoIncluded) {
        if (group != null) {
            setResult(RESULT_OK, new Intent().putExtra(GROUP, group.toBundle()));
        }
    }

    @Override
    public void onFanWallPost() {
        setResult(RESULT_OK);
        finish();
    }
}
