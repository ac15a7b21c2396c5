/*
 * Shows one forum group. onCreate picks the group, fills the header, sets up the post list, and
 * fires a membership request and the first page of posts, each under its own tag. One API listener
 * routes responses by tag to the header, the list or a single post, while taps on a post's parts
 * go through onClick. Starting a post or an edit for result reloads the whole screen when it
 * returns OK. The listener is registered in onCreate and removed in onDestroy.
 */
package com.obvomex.ObvoMex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.APIRequest;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.api.model.response.ResponseList;
import com.obvomex.ObvoMex.api.model.response.obvomex.ObvoMexClient;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.DiscussionAdapter;
import com.obvomex.ObvoMex.ui.adapter.OnSubItemClickListener;
import com.obvomex.ObvoMex.ui.fragment.forum.MultiphotoDiscussionFragment;
import com.obvomex.ObvoMex.ui.widget.DiscussionGroupDetailWidget;
import com.obvomex.ObvoMex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum of one group: its header (members, join and leave) over its posts (DiscussionAdapter):
 * like a post, see who liked it, open its photos, edit one's own post (its more-options), post to the fan wall. Without a group in the intent it shows the first
 * of the user's forum groups.
 */
public class ForumActivity extends BaseActivity implements OnSubItemClickListener<Response> {

    public static final String EXTRA_SELECTED_GROUP_ITEM = "extra_selected_group_item";
    /**
     * Tags tell the shared listener which request a response answers.
     */
    private static final String TAG_MEMBERSHIP = "forum_group_membership";
    private static final String TAG_POSTS = "forum_posts";
    private static final String TAG_LIKE = "forum_like";
    /**
     * Used for both new posts and edits; either result reloads the screen.
     */
    private static final int REQUEST_NEW_POST = 1;

    private DiscussionGroupDetailWidget groupDetail;
    private DiscussionAdapter adapter;
    private GroupItem group;

    private final SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG_MEMBERSHIP);
            addSubscription(TAG_POSTS);
            addSubscription(TAG_LIKE);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            // A failed response under any subscribed tag only shows its error.
            if (!response.isSuccess()) {
                showResponseError(response);
            } else if (TAG_MEMBERSHIP.equals(tag)) {
                groupDetail.setGroupItem((GroupItem) response);
            } else if (TAG_POSTS.equals(tag)) {
                // Each posts response appends a page; a next page of 0 means there are no more, so
                // the adapter stops asking for pages.
                adapter.addAll(new ArrayList<Response>((ResponseList<Group>) response));
                if (response.getNextPage() == 0) adapter.stopNextHits();
            } else {
                // The remaining subscribed tag is TAG_LIKE, whose response is the updated post
                // that replaces its row.
                adapter.updateItem((Group) response);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forum);
        groupDetail = findViewById(R.id.group_detail);
        ObvoMexClient client = AppSession.getInstance().getObvoMexClient();
        TextView fanWall = findViewById(R.id.fan_wall_post);
        // The fan wall entry is visible only when the community's client enables it.
        fanWall.setVisibility(client.isFan_wall_toggle() ? View.VISIBLE : View.GONE);
        int minutes = getResources().getInteger(R.integer.fan_wall_post_minutes), coins = getResources().getInteger(R.integer.fan_wall_post_coins);
        // Minutes are shown as whole hours by integer division: 120 gives 2, 90 gives 1.
        fanWall.setText(getString(R.string.fan_wall_post, client.getFanWallName(), minutes / 60, coins));
        // The fan wall composer gets no group and is not started for result, so posting there does
        // not reload this screen.
        fanWall.setOnClickListener(v -> startActivity(new Intent(this, NewDiscussionActivity.class)
                .putExtra(MultiphotoDiscussionFragment.EXTRA_FAN_WALL_POST, true)
                .putExtra(MultiphotoDiscussionFragment.EXTRA_FAN_WALL_POST_DURATION, minutes)
                .putExtra(MultiphotoDiscussionFragment.EXTRA_FAN_WALL_POST_COIN_AMOUNT, coins)));
        group = getIntent().getParcelableExtra(EXTRA_SELECTED_GROUP_ITEM);
        // Without a group extra, the first of the user's forum groups is used. If there are none,
        // only the empty view shows, and the method returns before the adapter exists and before
        // the listener is registered.
        if (group == null) {
            List<GroupItem> groups = AppUtils.getAllForumGroupList();
            if (groups.isEmpty()) {
                groupDetail.setVisibility(View.GONE);
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
                return;
            }
            group = groups.get(0);
        }
        setTitle(group.getTitle());
        groupDetail.setGroupItem(group);
        findViewById(R.id.new_post).setOnClickListener(v -> startActivityForResult(new Intent(this, NewDiscussionActivity.class)
                .putExtra(NewDiscussionActivity.EXTRA_SELECTED_GROUP_ITEM, group), REQUEST_NEW_POST));
        ListView list = findViewById(R.id.list_view);
        adapter = new DiscussionAdapter(this);
        adapter.setmListView(list);
        adapter.setOnSubItemClickListener(this);
        list.setAdapter(adapter);
        // Registered before the requests below so their responses reach it.
        AppDelegate.getAPIClient().registerListener(apiListener);
        AppDelegate.getAPIClient().request(RequestType.GetGroupMembership,
                RequestBuilder.getBuilder().setPathIds(String.valueOf(group.getCms_id())).build(), TAG_MEMBERSHIP);
        APIRequest posts = RequestBuilder.getBuilder().build();
        posts.setQueryParameter("forum_group_id", String.valueOf(group.getCms_id()));
        // The first page number comes from the adapter's page info.
        posts.setQueryParameter("page", adapter.getPageInfo().pid);
        AppDelegate.getAPIClient().request(RequestType.GetGroups, posts, TAG_POSTS);
    }

    /** A tapped hashtag: the forum has no search of hashtags, so the tap does nothing more. */
    public void onstringWithHashTagClicked(String hashTag) {
    }

    @Override
    public void onClick(View view, Response item, int position) {
        if (!(item instanceof Group)) return;
        Group post = (Group) item;
        int id = view.getId();
        if (id == R.id.ivLike) {
            // Sends unlike when the post is already liked and like otherwise; the answer arrives
            // under TAG_LIKE.
            AppDelegate.getAPIClient().request(post.isLikedBy() ? RequestType.UnlikeGroup : RequestType.LikeGroup,
                    RequestBuilder.getBuilder().setPathIds(post.getId()).build(), TAG_LIKE);
        } else if (id == R.id.like_count_bar_layout) {
            ApplicationPager.openLikeDetailActivity(this, post.getId(), false);
        } else if (id == R.id.ivComment || id == R.id.tv_comment) {
            ApplicationPager.openDiscussionChatOnlyWithCardUi(this, post);
        } else if (id == R.id.iv_more_options && post.getCreatedBy() != null
                && post.getCreatedBy().getUsername().equalsIgnoreCase(AppSession.getInstance().getMainUser().getUsername())) {
            startActivityForResult(new Intent(this, MultiphotoEditDiscussionActivity.class)
                    .putExtra(NewDiscussionActivity.GROUP, post.toBundle()), REQUEST_NEW_POST);
        } else if (id == R.id.rl_attachment_container) {
            // The gallery receives the whole post as JSON.
            startActivity(new Intent(this, GalleryPagerView.class).putExtra("Group", new Gson().toJson(post)));
        }
    }

    /** A new post was sent or a post edited: the list shows it, newest first. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // recreate runs onCreate again with the same intent, so the same group and a fresh first
        // page are loaded.
        if (requestCode == REQUEST_NEW_POST && resultCode == RESULT_OK) recreate();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the listener does not outlive the screen.
        AppDelegate.getAPIClient().unregisterListener(apiListener);
        super.onDestroy();
    }
}
