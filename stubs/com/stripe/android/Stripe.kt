// Stand-in for Stripe Android's Stripe client (the SDK is not served here). Stripe's servers can't
// be reached, so no token is ever made: every request answers the callback with an error, on the
// main thread.
package com.stripe.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.stripe.android.model.BankAccountTokenParams
import com.stripe.android.model.CardParams
import com.stripe.android.model.Token

class Stripe(context: Context, private val publishableKey: String?) {

    fun createBankAccountToken(
        params: BankAccountTokenParams,
        idempotencyKey: String?,
        stripeAccountId: String?,
        callback: ApiResultCallback<Token>
    ) = fail("the bank account could not be tokenized", callback)

    fun createCardToken(
        cardParams: CardParams,
        idempotencyKey: String? = null,
        stripeAccountId: String? = null,
        callback: ApiResultCallback<Token>
    ) = fail("the card could not be tokenized", callback)

    private fun fail(what: String, callback: ApiResultCallback<Token>) {
        val message = if (publishableKey.isNullOrEmpty())
            "Invalid Publishable Key: You must use a valid Stripe API key to make a Stripe API request."
        else "Payments are not available: $what."
        Handler(Looper.getMainLooper()).post { callback.onError(Exception(message)) }
    }
}
