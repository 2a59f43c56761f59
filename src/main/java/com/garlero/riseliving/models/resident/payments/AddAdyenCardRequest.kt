package com.garlero.riseliving.models.resident.payments

import com.garlero.riseliving.models.common.BillingInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** An Adyen card to save: the details that the card component encrypted, and the card's billing address. */
class AddAdyenCardRequest(
    @SerializedName("encrypted_card")
    @Expose
    val encryptedCard: String,

    @SerializedName("billing_info")
    @Expose
    val billingInfo: BillingInfo
)
