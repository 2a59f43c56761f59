/*
 * Gson fills code, message and err from the server's reply.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to saving the resident's auto-payment setting. */
class SaveRecurringPaymentsDetailsResponse {
    /**
     * code is Int? rather than Int, so a missing code reads as null, not 0.
     */
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("err")
    @Expose
    var err: String? = null
}
