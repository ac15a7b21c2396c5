/*
 * Shows the comments of a live video in a list. onCreateView builds an adapter over the discussion
 * whose id the arguments carry, turns a tap on a row into opening the author's profile, and asks
 * the server for the group's messages. When the reply arrives, showMessages converts its
 * "messages" array for the signed-in user, merges it into the adapter and calls
 * notifyDataSetChanged. That method sets the empty-state line from the adapter's count, and it is
 * public, so it can also be called from outside the fragment.
 */
package com.obvomex.ObvoMex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.UserDiscussionGroup;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.data.converters.DiscussionMessageConverter;
import com.obvomex.ObvoMex.ui.ApplicationPager;
import com.obvomex.ObvoMex.ui.adapter.LiveVideoChatAdapter;

/**
 * The comments of a live video: the messages of its discussion (argument "discussion_id") from the server, in
 * LiveVideoChatAdapter; a tap on an author opens their profile.
 */
public class LiveVideoCommentListFragmet extends BaseFragment {

    public static final String ARG_DISCUSSION_ID = "discussion_id";

    private LiveVideoChatAdapter adapter;
    private View noComments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the framework attaches
        // it to the container.
        View view = inflater.inflate(R.layout.fragment_live_video_comments, container, false);
        // Kept as a field because notifyDataSetChanged toggles it, and it has to be set before the
        // request below can answer.
        noComments = view.findViewById(R.id.tv_no_comments);
        // requireArguments throws when the fragment has no arguments; a missing key gives a null
        // id.
        String discussionId = requireArguments().getString(ARG_DISCUSSION_ID);
        adapter = new LiveVideoChatAdapter(requireContext(), new UserDiscussionGroup(discussionId), this);
        adapter.setOnItemClickListener((v, message, position) -> ApplicationPager.openUserProfile(requireContext(), message.getCreatedByUsername()));
        ((ListView) view.findViewById(R.id.lv_live_comments)).setAdapter(adapter);
        // The request comes after the adapter exists, since the callback writes into it.
        RestContext.getGroupMessagesAsync(discussionId, this::showMessages);
        return view;
    }

    private void showMessages(Response response) {
        // A reply that arrives after the fragment is detached is dropped, and so is a failed one;
        // either way the list and the empty line stay as they were.
        if (!isAdded() || !response.isSuccess())
            return;
        adapter.addOrUpdateItems(new DiscussionMessageConverter().convertAll(response.getResponse().optJSONArray("messages"),
                AppSession.getInstance().getMainUser()));
        notifyDataSetChanged();
    }

    /** The list changed: the "no comments" line shows only while there are none. */
    public void notifyDataSetChanged() {
        noComments.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
