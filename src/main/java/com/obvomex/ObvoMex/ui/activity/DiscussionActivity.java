package com.obvomex.ObvoMex.ui.activity;

/** The group chat screen under its older name; the chat itself is DiscussionActivityWithCardUi. */
public class DiscussionActivity extends DiscussionActivityWithCardUi {
}
