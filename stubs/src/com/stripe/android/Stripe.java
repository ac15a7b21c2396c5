package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

/**
 * Stand-in for Stripe's Android SDK (its old token call): a payment service that is not rebuilt here.
 * It answers unpaid: every card is refused, unless a test has called {@link #setAcceptsCards} itself.
 */
public class Stripe {

    private static boolean acceptsCards;

    /** For a test only: lets the next token calls succeed (or fail again). */
    public static void setAcceptsCards(boolean accepts) {
        acceptsCards = accepts;
    }

    public Stripe(Context context, String publishableKey) {
    }

    /** Answers on the main thread, as the SDK does. */
    public void createToken(final Card card, final TokenCallback callback) {
        final boolean accepted = acceptsCards;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accepted) {
                callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
            } else {
                callback.onError(new Exception("Card payments are not available."));
            }
        });
    }
}
