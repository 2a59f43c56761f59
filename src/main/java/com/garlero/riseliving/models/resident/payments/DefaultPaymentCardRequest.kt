package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Makes a saved card or bank account the default payment source. */
class DefaultPaymentCardRequest {
    @SerializedName("source_id")
    @Expose
    var sourceId: String? = null

    /** "card" or "bank_account". */
    @SerializedName("source_type")
    @Expose
    var sourceType: String? = null
}
