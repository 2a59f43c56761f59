// Stand-in for Stripe Android's ApiResultCallback (the SDK is not served here).
package com.stripe.android;

public interface ApiResultCallback<ResultType> {
    void onSuccess(ResultType result);

    void onError(Exception e);
}
