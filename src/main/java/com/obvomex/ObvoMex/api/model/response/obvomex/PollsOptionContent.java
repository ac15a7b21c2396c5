package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * One option of a poll.
 */
public class PollsOptionContent {
    long _id;

    public long get_id() {
        return _id;
    }
}
