// Stand-in for Stripe Android's CardParams model (the SDK is not served here).
package com.stripe.android.model

class CardParams(
    val number: String,
    val expMonth: Int,
    val expYear: Int,
    val cvc: String?,
    var name: String? = null,
    var address: Address? = null
)
