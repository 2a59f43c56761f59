/*
 * The resident's ledger balance, shown before a paid amenity is booked.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

class LedgerBalanceResponse {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("balance")
        var balance: Double? = null
    }
}
