/*
 * Shows a group chat. onCreateView parses the group from the JSON in the "group_key" argument and
 * titles the screen with its name. It binds a list of messages, passes the invite button on to the
 * host activity, and requests the group's messages under TAG. The API listener subscribed to TAG
 * appends the converted messages to the adapter or shows the error. The listener is registered in
 * onCreateView and unregistered in onDestroyView.
 */
package com.obvomex.ObvoMex.ui.fragment.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obvomex.ObvoMex.AppDelegate;
import com.obvomex.ObvoMex.AppSession;
import com.obvomex.ObvoMex.R;
import com.obvomex.ObvoMex.api.client.RequestType;
import com.obvomex.ObvoMex.api.client.SimpleClientAPIListaner;
import com.obvomex.ObvoMex.api.model.request.RequestBuilder;
import com.obvomex.ObvoMex.api.model.response.Group;
import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.dao.DiscussionMessage;
import com.obvomex.ObvoMex.data.converters.DiscussionMessageConverter;
import com.obvomex.ObvoMex.ui.fragment.BaseFragment;
import com.obvomex.ObvoMex.ui.widget.DiscussionMessageView;
import com.obvomex.ObvoMex.utils.DiscussionMenuHelper;

/**
 * The group chat of a post ("group_key", the post as JSON): the post, its messages from the server, and the
 * invite button that has the screen create an invite code for the group. Each message shows in a DiscussionMessageView,
 * as the signed-in user sees it.
 */
public class DiscussionChatFragmentwithCardUi extends BaseFragment {
    /**
     * The name is taken from this class itself, not from getClass(), so subclasses use the same
     * tag for both the request and the subscription.
     */
    private static final String TAG = DiscussionChatFragmentwithCardUi.class.getSimpleName();

    protected Group group;
    private ArrayAdapter<DiscussionMessage> messages;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discussion_chat, container, false);
        // The argument has to hold a group's JSON; only its name and id are read afterwards.
        group = new Gson().fromJson(requireArguments().getString("group_key"), Group.class);
        ((TextView) view.findViewById(R.id.tv_chat_title)).setText(group.getName());
        // The resource id is 0 because getView builds every row itself and never uses
        // ArrayAdapter's default inflation.
        messages = new ArrayAdapter<DiscussionMessage>(requireContext(), 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled row is reused only when it is already a DiscussionMessageView; any
                // other convertView is replaced with a new one.
                DiscussionMessageView row = convertView instanceof DiscussionMessageView ? (DiscussionMessageView) convertView : new DiscussionMessageView(getContext());
                row.setData(getItem(position));
                return row;
            }
        };
        ((ListView) view.findViewById(R.id.lv_messages)).setAdapter(messages);
        // The host activity must implement DiscussionInviteCodeListener, or the cast throws
        // ClassCastException when the button is tapped.
        view.findViewById(R.id.btn_invite_people).setOnClickListener(v ->
                ((DiscussionMenuHelper.DiscussionInviteCodeListener) requireActivity()).CreateInviteCode(group.getId(), group.getName()));
        // The listener is registered before the request, so the reply can reach it.
        AppDelegate.getAPIClient().registerListener(apiListener);
        AppDelegate.getAPIClient().request(RequestType.GetGroupMessages, RequestBuilder.getBuilder().setPathIds(group.getId()).build(), TAG);
        return view;
    }

    @Override
    public void onDestroyView() {
        // The listener is dropped before the view is torn down.
        AppDelegate.getAPIClient().unregisterListener(apiListener);
        super.onDestroyView();
    }

    private final SimpleClientAPIListaner apiListener = new SimpleClientAPIListaner() {
        @Override
        protected void init() {
            addSubscription(TAG);
        }

        @Override
        protected void onAPIResult(String tag, Response response) {
            if (!response.isSuccess()) {
                showResponseError(response);
                return;
            }
            // addAll appends, so every successful reply adds its messages after the ones already
            // listed; ArrayAdapter refreshes the list by default.
            messages.addAll(new DiscussionMessageConverter().convertAll(response.getResponse().optJSONArray("messages"),
                    AppSession.getInstance().getMainUser()));
        }
    };
}
