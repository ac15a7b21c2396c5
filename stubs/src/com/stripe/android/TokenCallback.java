package com.stripe.android;

import com.stripe.android.model.Token;

/** Stand-in for Stripe's token callback (see {@link Stripe}). */
public interface TokenCallback {

    void onError(Exception error);

    void onSuccess(Token token);
}
