package com.stripe.android.model;

/** Stand-in for Stripe's card token (see {@link com.stripe.android.Stripe}): its id. */
public class Token {

    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
