/*
 * Hosts the likes list and holds the state its fragments share: the group id and message flag from
 * the intent, and a map of loaded likers by string key. updateUserFollowInMap keeps a changed
 * follow state the same in every list of that map.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.os.Bundle;

import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.LikeUser;
import com.obvomex.ObvoMex.enums.LikeType;
import com.obvomex.ObvoMex.ui.fragment.LikeDetailListFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Who liked a post (or a message): LikeDetailListFragment, with the likers it loaded kept per kind
 * of like for as long as the screen is open.
 */
public class LikeDetailActivity extends BaseActivity {

    public static final String EXTRA_GROUP_ID = "group_id";
    public static final String EXTRA_IS_FROM_MESSAGE = "is_from_message";

    /**
     * A plain field, not saved with instance state, so it starts empty on each creation.
     */
    private final HashMap<String, List<LikeUser>> likeUserData = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.addToolBar(this);
        setTitle(R.string.title_likes);
        // Added only on first creation; commitNow attaches the fragment before onCreate returns.
        if (savedInstanceState == null) {
            LikeDetailListFragment fragment = new LikeDetailListFragment();
            fragment.setLikeType(LikeType.ALL);
            fragment.setShouldShowEmojiIcons(true);
            getSupportFragmentManager().beginTransaction().add(R.id.fragmentContainerLayout, fragment).commitNow();
        }
    }

    public HashMap<String, List<LikeUser>> getLikeUserData() {
        return likeUserData;
    }

    public String getGroupId() {
        return getIntent().getStringExtra(EXTRA_GROUP_ID);
    }

    public boolean isFromMessage() {
        return getIntent().getBooleanExtra(EXTRA_IS_FROM_MESSAGE, false);
    }

    /** The liker's follow state in every list kept. */
    public void updateUserFollowInMap(LikeUser user) {
        // Every kept entry with the user's id gets the new state, so a liker listed under several
        // keys stays consistent.
        for (List<LikeUser> users : likeUserData.values()) {
            for (LikeUser kept : users) {
                if (kept.getId().equals(user.getId())) kept.setFollowed(user.isFollowed());
            }
        }
    }
}
