/*
 * Ledger balance reply: a code, and data holding the balance, its date string and an id.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetLedgerBalanceResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null
    var errorMessage: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    inner class Data {
        @SerializedName("ledger_balance")
        @Expose
        var ledgerBalance: Double? = null

        @SerializedName("ledger_balance_on_date")
        @Expose
        var ledgerBalanceOnDate: String? = null

        @SerializedName("_id")
        @Expose
        var id: String? = null
    }
}
