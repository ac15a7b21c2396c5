package com.obvomex.ObvoMex.ui.widget;

import android.content.Context;

import com.obvomex.ObvoMex.R;

/**
 * A reply under a comment: the comment's card, indented.
 */
public class DiscussionMessageReplyView extends DiscussionMessageView {

    public DiscussionMessageReplyView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.item_chat_message_reply;
    }
}
