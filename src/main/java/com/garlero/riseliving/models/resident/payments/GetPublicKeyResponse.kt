/*
 * Gson reads msg, and in data the key as a plain string.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The property's Stripe publishable key. */
class GetPublicKeyResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: String? = null

    /**
     * Unlike msg and data, it has no Gson annotations.
     */
    var errorMessage: String? = null
}
