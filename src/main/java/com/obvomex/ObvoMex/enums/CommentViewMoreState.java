package com.obvomex.ObvoMex.enums;

/**
 * The row above a comment's replies: none, a "view previous comments" link, or a spinner while they load.
 */
public enum CommentViewMoreState {
    NONE,
    VIEW_MORE,
    LOADING
}
