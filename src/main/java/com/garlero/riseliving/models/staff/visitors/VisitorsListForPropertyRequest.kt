package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of the property's pre-authorised visitors for the staff list, with the search sheet's
 * filters (date, unit, guest email, phone and name).
 */
class VisitorsListForPropertyRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("page_number")
    @Expose
    var pageNumber: String = ""

    @SerializedName("selectedDate")
    @Expose
    var selectedDate: String? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: String? = null

    @SerializedName("guest_email")
    @Expose
    var guestEmail: String? = null

    @SerializedName("guest_phone")
    @Expose
    var guestPhone: String? = null

    @SerializedName("guest_name")
    @Expose
    var guestName: String? = null

    @SerializedName("clear_notification")
    @Expose
    var clearNotification: Boolean = false
}
