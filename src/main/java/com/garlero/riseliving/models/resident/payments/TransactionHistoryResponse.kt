package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One page of the resident's payment transactions; err is set when the page could not be loaded. */
class TransactionHistoryResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("err")
    @Expose
    var err: String? = null

    @SerializedName("data")
    @Expose
    var data: List<TransactionHistoryItem>? = null
}
