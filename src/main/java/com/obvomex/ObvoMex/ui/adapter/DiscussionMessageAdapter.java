package com.obvomex.ObvoMex.ui.adapter;

/**
 * What the discussion lists share: the card style of their rows and the newest message a sync brought.
 */
public class DiscussionMessageAdapter {

    /** The row style; the resource bool IS_CARD_LAYOUT_NEW picks it. */
    public enum CardLayout {
        NEW_CARD,
        OLD_CARD
    }

    /** The id and vote score of the first message of the last batch, for the next sync to start from. */
    public static class LastSyncMessageDetail {
        private String id;
        private int cachedVotesScore;

        public void setData(String id, int cachedVotesScore) {
            this.id = id;
            this.cachedVotesScore = cachedVotesScore;
        }

        public String getId() {
            return id;
        }

        public int getCachedVotesScore() {
            return cachedVotesScore;
        }
    }
}
