package com.obvomex.ObvoMex.ui.fragment.activity;

/** The group chat of a post whose card has the new layout (layout 1): the same chat as the card one. */
public class DiscussionChatFragmentwithNewLayout extends DiscussionChatFragmentwithCardUi {
}
