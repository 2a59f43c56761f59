/*
 * Gson reads a booking's JSON into these nullable fields and Realm stores it, keyed by id.
 * conciergeService nests the booked service's whole record next to its conciergeServiceId.
 */
package com.garlero.riseliving.models.resident.concierge

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** A resident's booking of a vendor service. */
open class VendorServiceReservation : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("concierge_service_id")
    @Expose
    var conciergeServiceId: String? = null

    @SerializedName("concierge_service")
    @Expose
    var conciergeService: VendorService? = null

    @SerializedName("concierge_vendor_id")
    @Expose
    var conciergeVendorId: String? = null

    /**
     * timeFrom and timeTo keep the raw strings the server sends.
     */
    @SerializedName("time_from")
    @Expose
    var timeFrom: String? = null

    @SerializedName("time_to")
    @Expose
    var timeTo: String? = null

    @SerializedName("status")
    @Expose
    var status: String? = null

    /**
     * cost and amountDue arrive as strings, so any arithmetic on them needs parsing first.
     */
    @SerializedName("cost")
    @Expose
    var cost: String? = null

    @SerializedName("amount_due")
    @Expose
    var amountDue: String? = null
}
