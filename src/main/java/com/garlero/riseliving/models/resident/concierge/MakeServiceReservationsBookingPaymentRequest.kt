/*
 * Holds the body of the payment call for a service reservation, together with the payer's
 * property, user and unit ids.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Pays a service reservation with a saved card or bank account. */
class MakeServiceReservationsBookingPaymentRequest {
    @SerializedName("reservation_id")
    @Expose
    var reservationId: String? = null

    @SerializedName("payment_type")
    @Expose
    var paymentType: String? = null

    /**
     * Card and bank ids are separate nullable fields, so the one for the payment way not used can
     * stay null.
     */
    @SerializedName("selected_card_id")
    @Expose
    var selectedCardId: String? = null

    @SerializedName("selected_bank_id")
    @Expose
    var selectedBankId: String? = null

    /**
     * Same key as the total in CalculateCostWithAmountFeesData, the answer for the same
     * reservation id and payment type.
     */
    @SerializedName("amount_with_processing_fees")
    @Expose
    var amountWithProcessingFees: Double? = null

    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null
}
