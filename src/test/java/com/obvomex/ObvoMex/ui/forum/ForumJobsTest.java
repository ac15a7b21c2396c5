package com.obvomex.ObvoMex.ui.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvomex.ObvoMex.ObvoMexOAuthManager;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.Screens;
import com.obvomex.ObvoMex.StubServer;
import com.obvomex.ObvoMex.ui.activity.GalleryPagerView;
import com.obvomex.ObvoMex.ui.activity.ForumActivity;
import com.obvomex.ObvoMex.ui.activity.ProfileActivity;
import com.obvomex.ObvoMex.ui.custom.CheckableButton;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {

    @Rule
    public StubServer server = new StubServer();

    private static Activity openForum() throws Exception {
        Activity forum = Screens.click(Screens.signIn("jane@example.com", "secret123"), R.id.home_forum);
        assertEquals(ForumActivity.class, forum.getClass());
        return forum;
    }

    private static boolean shows(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The forum's post list, once the server's posts are in it. */
    private static ListView posts(Activity forum) {
        ListView list = forum.findViewById(R.id.list_view);
        Screens.await(() -> list.getAdapter().getCount() == 3);
        return list;
    }

    private static View post(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String post(String id) {
        return StubServer.get("/v1/groups?forum_group_id=101", ObvoMexOAuthManager.getAccessToken().getAccessToken())
                .replaceAll(".*\\{\"_id\": \"" + id + "\"", "");
    }

    @Test
    public void postListLikeAPostViewMoreAndOpenItsPhotos() throws Exception {
        Activity forum = openForum();
        ListView list = posts(forum);
        assertEquals("Jane Doe", text(post(list, 0), R.id.tvUserName));
        assertTrue(text(post(list, 1), R.id.tvDiscussionTitle).startsWith("Our next meet-up"));
        assertEquals("1", text(post(list, 1), R.id.tv_like_count));

        post(list, 1).findViewById(R.id.actionsLayoutnew).findViewById(R.id.ivLike).performClick();
        Screens.await(() -> "2".equals(text(post(list, 1), R.id.tv_like_count)));
        assertTrue(post("p2").contains("\"likes_count\": 2, \"has_liked\": true"));

        // a long post is cut, with "View more", which shows it whole
        TextView title = post(list, 0).findViewById(R.id.tvDiscussionTitle);
        assertTrue(title.getText().toString().endsWith("View more"));
        CharSequence cut = title.getText();
        ((Spanned) cut).getSpans(0, cut.length(), ClickableSpan.class)[0].onClick(title);
        assertTrue(text(post(list, 0), R.id.tvDiscussionTitle).endsWith("Share your own photos in the comments!"));

        // two photos show as two tiles; a tap opens them in the gallery at that photo
        View photos = post(list, 0);
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ivDiscussionImage2).getVisibility());
        photos.findViewById(R.id.ivDiscussionImage2).performClick();
        Activity gallery = Screens.open(Screens.started(forum));
        assertEquals(GalleryPagerView.class, gallery.getClass());
        assertTrue(gallery.getIntent().getStringExtra("Group").contains("\"selectedImagePosition\":1"));
    }

    private static String membership() {
        return StubServer.get("/v1/forum_groups/101/membership", ObvoMexOAuthManager.getAccessToken().getAccessToken());
    }

    @Test
    public void leaveAfterConfirmingThenJoinAgainFromTheGroupsHeader() throws Exception {
        Activity forum = openForum();
        Screens.await(() -> shows(forum, R.id.item_group_btn_leave));
        assertEquals("General", ((TextView) forum.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2 members", ((TextView) forum.findViewById(R.id.tv_members_count_text)).getText().toString());

        forum.findViewById(R.id.item_group_btn_leave).performClick();
        Screens.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(membership().contains("\"membership_status\": 0"));

        forum.findViewById(R.id.item_group_btn_leave).performClick();
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> shows(forum, R.id.item_group_btn_join));
        assertEquals("1 members", ((TextView) forum.findViewById(R.id.tv_members_count_text)).getText().toString());
        assertTrue(membership().contains("\"membership_status\": 3"));

        forum.findViewById(R.id.item_group_btn_join).performClick();
        Screens.await(() -> shows(forum, R.id.item_group_btn_leave));
        assertTrue(membership().contains("\"membership_status\": 0"));
        assertTrue(membership().contains("\"total_members_count\": 2"));
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static List<String> likers(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.username)).getText().toString());
        }
        return names;
    }

    @Test
    public void whoLikedAPostFollowOneAndOpenAProfile() throws Exception {
        Activity forum = openForum();
        ListView posts = posts(forum);
        post(posts, 2).findViewById(R.id.actionsLayoutnew).findViewById(R.id.like_count_bar_layout).performClick();
        Activity likes = Screens.open(Screens.started(forum));
        RecyclerView list = likes.findViewById(R.id.recycler_view);
        Screens.await(() -> likers(list).equals(Arrays.asList("Alice Brown", "Bob Stone")));
        assertTrue(((CheckableButton) row(list, 1).findViewById(R.id.btnFollow)).isChecked());

        row(list, 0).findViewById(R.id.btnFollow).performClick();
        Screens.await(() -> ((CheckableButton) row(list, 0).findViewById(R.id.btnFollow)).isChecked());
        assertTrue(StubServer.get("/v1/users/u4", ObvoMexOAuthManager.getAccessToken().getAccessToken()).contains("\"is_following\": true"));

        row(list, 1).findViewById(R.id.btnFollow).performClick();
        Screens.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> !((CheckableButton) row(list, 1).findViewById(R.id.btnFollow)).isChecked());
        assertTrue(StubServer.get("/v1/users/u5", ObvoMexOAuthManager.getAccessToken().getAccessToken()).contains("\"is_following\": false"));

        row(list, 0).findViewById(R.id.rl_root).performClick();
        assertEquals(ProfileActivity.class, Screens.open(Screens.started(likes)).getClass());
    }
}
