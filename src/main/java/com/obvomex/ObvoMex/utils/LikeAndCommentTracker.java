package com.obvomex.ObvoMex.utils;

import java.util.ArrayList;

/**
 * The likes and comment counts of posts as a discussion screen left them, for the lists that show
 * the same posts to apply when they come back (DiscussionAdapter.updateLikeAndComment).
 */
public class LikeAndCommentTracker {

    private static final LikeAndCommentTracker INSTANCE = new LikeAndCommentTracker();

    private final ArrayList<LikeAndComments> trackerArrayList = new ArrayList<>();

    public static LikeAndCommentTracker getInstance() {
        return INSTANCE;
    }

    public ArrayList<LikeAndComments> getTrackerArrayList() {
        return trackerArrayList;
    }

    public void clearTrackerArrayList() {
        trackerArrayList.clear();
    }

    /** Tracks a post, in place of any earlier entry for it; isLiked is 1 when the user likes it. */
    public void addItem(String id, int likes, int comments, int isLiked, boolean isFavorite) {
        for (int i = trackerArrayList.size() - 1; i >= 0; i--) {
            if (trackerArrayList.get(i).id.equals(id)) trackerArrayList.remove(i);
        }
        trackerArrayList.add(new LikeAndComments(id, likes, comments, isLiked == 1, isFavorite));
    }

    public static class LikeAndComments {
        public final String id;
        public final int likes;
        public final int comments;
        public final boolean isLikedByMainUser;
        public final boolean isFavorite;

        LikeAndComments(String id, int likes, int comments, boolean isLikedByMainUser, boolean isFavorite) {
            this.id = id;
            this.likes = likes;
            this.comments = comments;
            this.isLikedByMainUser = isLikedByMainUser;
            this.isFavorite = isFavorite;
        }
    }
}
