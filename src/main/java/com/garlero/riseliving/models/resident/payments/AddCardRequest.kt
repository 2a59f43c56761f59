/*
 * Card-adding body shaped as {"gatewayToken":{"id":...}}; the wrapper exists from construction, so
 * callers only set its id.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddCardRequest {
    @Expose
    @SerializedName("gatewayToken")
    var gatewayToken = GatewayToken()

    inner class GatewayToken {
        @SerializedName("id")
        @Expose
        var id: String? = null
    }
}
