package com.google.android.gms.wallet;

import android.content.Intent;

/** Stand-in for Google Pay's paid result (see {@link Wallet}): its JSON, carried in a result Intent. */
public class PaymentData {

    static final String EXTRA = "com.google.android.gms.wallet.PaymentData";

    private final String json;

    private PaymentData(String json) {
        this.json = json;
    }

    public static PaymentData getFromIntent(Intent data) {
        String json = data == null ? null : data.getStringExtra(EXTRA);
        return json == null ? null : new PaymentData(json);
    }

    public String toJson() {
        return json;
    }
}
