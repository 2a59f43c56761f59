// Stand-in for Stripe Android's bank-account collection results (the SDK is not served here). Stripe's
// servers can't be reached, so no account is ever collected: the only results are a cancel or a failure.
package com.stripe.android.payments.bankaccount.navigation

/** The result the collect-bank-account screen hands back inside the SDK. */
sealed class CollectBankAccountResultInternal {
    object Cancelled : CollectBankAccountResultInternal()
    data class Failed(val error: Throwable) : CollectBankAccountResultInternal()
}

/** The same result as the SDK hands it to the app. */
sealed class CollectBankAccountResult {
    object Cancelled : CollectBankAccountResult()
    data class Failed(val error: Throwable) : CollectBankAccountResult()
}

fun CollectBankAccountResultInternal.toExposedResult(): CollectBankAccountResult = when (this) {
    CollectBankAccountResultInternal.Cancelled -> CollectBankAccountResult.Cancelled
    is CollectBankAccountResultInternal.Failed -> CollectBankAccountResult.Failed(error)
}
