// Stand-in for Stripe Android's Stripe client (the SDK is not served here). Stripe's servers can't
// be reached, so no token is ever made: every request answers the callback with an error, on the
// main thread.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.BankAccountTokenParams;
import com.stripe.android.model.Token;

public class Stripe {

    private final String publishableKey;

    public Stripe(Context context, String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public void createBankAccountToken(BankAccountTokenParams params, String idempotencyKey, String stripeAccountId,
                                       ApiResultCallback<Token> callback) {
        String message = publishableKey == null || publishableKey.isEmpty()
                ? "Invalid Publishable Key: You must use a valid Stripe API key to make a Stripe API request."
                : "Payments are not available: the bank account could not be tokenized.";
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(new Exception(message)));
    }
}
