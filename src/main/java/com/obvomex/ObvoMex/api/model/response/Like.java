package com.obvomex.ObvoMex.api.model.response;

/**
 * One like of a post.
 */
public class Like {
}
