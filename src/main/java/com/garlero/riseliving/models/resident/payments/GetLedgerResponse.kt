package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One page of the resident's ledger entries, with the running balance to send with the next page. */
class GetLedgerResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    var errorMessage: String? = null

    @SerializedName("ledger_balance")
    @Expose
    var ledgerBalance: Float? = null

    @SerializedName("data")
    @Expose
    var data: List<LedgersItem>? = null
}
