package com.google.android.gms.wallet;

import android.content.Context;

/**
 * Stand-in for Google Pay (play-services-wallet, not served): a payment service that is not rebuilt
 * here. Its client answers unpaid: Google Pay is not ready and a payment sheet is never paid.
 */
public final class Wallet {

    public static PaymentsClient getPaymentsClient(Context context, WalletOptions options) {
        return new PaymentsClient();
    }

    public static final class WalletOptions {

        public static final class Builder {

            public Builder setEnvironment(int environment) {
                return this;
            }

            public WalletOptions build() {
                return new WalletOptions();
            }
        }
    }

    private Wallet() {
    }
}
