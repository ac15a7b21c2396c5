package com.obvomex.ObvoMex.api.model.response.obvomex;

/**
 * The instant reward of a card.
 */
public class NewsFeedItemInstantReward {
    String instant_reward_url;

    public String getInstantRewardUrl() {
        return instant_reward_url;
    }
}
