package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to the duplicate-payment check; title and description fill the confirmation dialog. */
class DuplicatePaymentResponse {
    @SerializedName("is_duplicate_payment")
    @Expose
    var isDuplicatePayment: Boolean? = null

    @SerializedName("title")
    @Expose
    var title: String? = null

    @SerializedName("description")
    @Expose
    var description: String? = null
}
