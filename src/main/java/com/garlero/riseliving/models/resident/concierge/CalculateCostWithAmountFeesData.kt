package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A reservation's cost without fees, its processing fees and the total. */
class CalculateCostWithAmountFeesData {
    @SerializedName("amount_without_fees")
    @Expose
    var amountWithoutFees: Double? = null

    @SerializedName("processing_fees")
    @Expose
    var processingFees: Double? = null

    @SerializedName("amount_with_processing_fees")
    @Expose
    var amountWithProcessingFees: Double? = null
}
