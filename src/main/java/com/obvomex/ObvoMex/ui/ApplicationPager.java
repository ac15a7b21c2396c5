package com.obvomex.ObvoMex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.customgooglevr.activities.DownloadListActivity;
import com.google.gson.Gson;
import com.obvomex.ObvoMex.api.model.response.GroupItem;
import com.obvomex.ObvoMex.api.model.response.obvomex.NewsFeedItem;
import com.obvomex.ObvoMex.ui.activity.FeedTopicActivity;
import com.obvomex.ObvoMex.ui.activity.GroupDiscussionsActivity;
import com.obvomex.ObvoMex.ui.activity.GroupListActivity;
import com.obvomex.ObvoMex.ui.activity.ImageViewActivity;
import com.obvomex.ObvoMex.ui.activity.ParentBaseActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.fragment.ProfileFragment;
import com.obvomex.ObvoMex.utils.AppUtils;

/**
 * Opens the app's screens that several places lead to.
 */
public class ApplicationPager {

    public static void openGroupActivity(Activity activity) {
        activity.startActivity(new Intent(activity, GroupListActivity.class));
    }

    public static void openFeedTopicActivity(Activity activity) {
        activity.startActivity(new Intent(activity, FeedTopicActivity.class));
    }

    /** The audio player's downloaded songs, kept by its downloader. */
    public static void openAdvancedAudioPlayerWithDownloads(Activity activity, boolean play) {
        activity.startActivity(new Intent(activity, DownloadListActivity.class));
    }

    /** The discussions of one group (a course's discussion group). */
    public static void openSelectedGroupDiscussionsActivity(Activity activity, GroupItem groupItem) {
        activity.startActivity(new Intent(activity, GroupDiscussionsActivity.class)
                .putExtra(GroupDiscussionsActivity.EXTRA_GROUP, new Gson().toJson(groupItem)));
    }

    /** The article of a card, on the web. */
    public static void openArticle(ParentBaseActivity activity, NewsFeedItem item) {
        if (item.getContent() != null && item.getContent().getUrl() != null) {
            AppUtils.openUrl(activity, item.getContent().getUrl(), true, true, null);
        }
    }

    /** The photo of a card, whole. */
    public static void launchPhotoViewer(ParentBaseActivity activity, NewsFeedItem item) {
        activity.startActivity(new Intent(activity, ImageViewActivity.class)
                .setData(Uri.parse(item.getAftyDiscussionImageUrlForLargePhoto())));
    }

    /** The page of the advertiser of an ad card. */
    public static void openAdvertiserProfile(ParentBaseActivity activity, NewsFeedItem item) {
        if (item.getContent() != null && item.getContent().getAdvertiser() != null) {
            AppUtils.openUrl(activity, item.getContent().getAdvertiser().getUrl(), true, true, null);
        }
    }

    /** A member's profile, from the member's bundle (GuestUser.toBundle). */
    public static void openProfile(Context context, Bundle user) {
        context.startActivity(new Intent(context, ProfileActivity.class).putExtras(user));
    }

    /** A member's profile, by username. */
    public static void openUserProfile(Context context, String username) {
        context.startActivity(new Intent(context, ProfileActivity.class).putExtra(ProfileFragment.EXTRA_USERNAME, username));
    }

    /** The members of a forum group, by its CMS id. */
    public static void openForumGroupMembersActivity(Context context, String groupId, String groupName) {
        context.startActivity(new Intent(context, com.obvomex.ObvoMex.ui.activity.ForumGroupMembersActivity.class)
                .putExtra(com.obvomex.ObvoMex.ui.activity.ForumGroupMembersActivity.EXTRA_GROUP_ID, groupId)
                .putExtra(com.obvomex.ObvoMex.ui.activity.ForumGroupMembersActivity.EXTRA_GROUP_NAME, groupName));
    }

    /** Who liked a post (a group) or, with fromMessage, a message. */
    public static void openLikeDetailActivity(Context context, String id, boolean fromMessage) {
        context.startActivity(new Intent(context, com.obvomex.ObvoMex.ui.activity.LikeDetailActivity.class)
                .putExtra(com.obvomex.ObvoMex.ui.activity.LikeDetailActivity.EXTRA_GROUP_ID, id)
                .putExtra(com.obvomex.ObvoMex.ui.activity.LikeDetailActivity.EXTRA_IS_FROM_MESSAGE, fromMessage));
    }

    /** A post's discussion on the forum's chat screen (DiscussionActivityWithCardUi), the post as its card. */
    public static void openDiscussionChatOnlyWithCardUi(Activity activity, com.obvomex.ObvoMex.api.model.response.Group group) {
        activity.startActivity(new Intent().setClassName(activity, "com.obvomex.ObvoMex.ui.activity.DiscussionActivityWithCardUi")
                .putExtra("group_key", new Gson().toJson(group)));
    }
}
