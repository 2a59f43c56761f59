package com.garlero.riseliving.ui.resident.leaseRenewal.model

import com.google.gson.annotations.SerializedName

/** The answer to accepting a renewal offer; errorMessage is set when it failed. */
class LeaseSubmitResponse {
    @SerializedName("msg")
    var msg: String? = null

    var errorMessage: String? = null
}
