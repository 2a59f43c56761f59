// Stand-in for Stripe Android's PaymentConfiguration (the SDK is not served here): keeps the
// publishable key that the app sets up, for the whole process.
package com.stripe.android;

import android.content.Context;

public final class PaymentConfiguration {

    private static PaymentConfiguration instance;

    private final String publishableKey;

    private PaymentConfiguration(String publishableKey) {
        this.publishableKey = publishableKey;
    }

    public String getPublishableKey() {
        return publishableKey;
    }

    public static synchronized void init(Context context, String publishableKey) {
        instance = new PaymentConfiguration(publishableKey);
    }

    /** Throws IllegalStateException until init has been called, as the SDK does. */
    public static synchronized PaymentConfiguration getInstance(Context context) {
        if (instance == null) {
            throw new IllegalStateException("PaymentConfiguration was not initialized. Call PaymentConfiguration.init().");
        }
        return instance;
    }
}
