package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The resident's answer to a visitor at the kiosk: confirmStatus true lets the visitor in, false
 * declines. manualEntry marks an arrival without a pre-authorised guest.
 */
class ConfirmGuestEntryByResidentRequest {
    @SerializedName("confirm_status")
    @Expose
    var confirmStatus: Boolean? = null

    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null

    @SerializedName("kiosk_id")
    @Expose
    var kiosId: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("loggedinuserid")
    @Expose
    var loggedInUserId: String? = null

    @SerializedName("manual_entry")
    @Expose
    var manualEntry: Boolean? = null
}
