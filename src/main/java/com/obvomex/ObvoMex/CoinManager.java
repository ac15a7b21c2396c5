package com.obvomex.ObvoMex;

import com.obvomex.ObvoMex.api.model.response.Response;
import com.obvomex.ObvoMex.data.RestContext;
import com.obvomex.ObvoMex.utils.OnResultListener;

/**
 * The signed-in user's coins, kept on the server: spent on locked content, earned by posting.
 * The server refuses to spend past the balance; the listener (if any) gets its answer.
 */
public class CoinManager {

    /** Spends the cost of a content. */
    public static void decrementUserBalanceAsync(double cost, OnResultListener<Response> listener) {
        RestContext.updateCoinBalanceAsync(-cost, false, -1, listener);
    }

    /** Adds to the balance; a negative amount spends. */
    public static void incrementUserBalanceAsync(double amount, boolean notify, int reason, OnResultListener<Response> listener) {
        RestContext.updateCoinBalanceAsync(amount, notify, reason, listener);
    }

    /** The coins earned by an action of the user (the reason tells which). */
    public static void rewardCoinsAsync(double amount, boolean notify, int reason, OnResultListener<Response> listener) {
        RestContext.updateCoinBalanceAsync(amount, notify, reason, listener);
    }
}
