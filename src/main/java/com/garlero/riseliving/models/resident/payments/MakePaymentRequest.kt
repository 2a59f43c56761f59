/*
 * Builds a payment request's JSON body; non-null defaults mean no field is sent as null.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MakePaymentRequest {
    @Expose
    @SerializedName("amountToPay")
    var amountToPay: Double = 0.0

    @Expose
    @SerializedName("chargeAmount")
    var chargeAmount: Double = 0.0

    @Expose
    @SerializedName("propertyId")
    var propertyId: String = ""

    @Expose
    @SerializedName("paymentType")
    var paymentType: String = ""

    @SerializedName("chargeId")
    var chargeId: String = ""

    @Expose
    @SerializedName("selectedCardId")
    var selectedCardId: String = ""

    @Expose
    @SerializedName("selectedBankId")
    var selectedBankId: String = ""

    /**
     * Defaults to true, so it is sent as accepted unless cleared.
     */
    @Expose
    @SerializedName("is_payment_terms_and_conditions_accepted")
    var isPaymentTermsAndConditionsAccepted: Boolean = true

}
