/*
 * An amenity that can be reserved, as the amenity list and detail calls return it and as Realm
 * caches it under its id. bookingType says how it is booked ("hourly", "slotwise" or "daily"); type
 * 2 marks amenities booked by time (hourly or by slot), other types are booked by whole days.
 * Minimum and maximum lengths are in minutes. showLoading and isSearchItem only steer the list's
 * rows and are not sent by the server.
 */
package com.garlero.riseliving.models.resident.common

import com.garlero.riseliving.models.resident.reservations.LayoutResponse
import com.garlero.riseliving.ui.resident.reservations.newAddonAmenities.models.AddonAmenitiesSelectable
import com.garlero.riseliving.ui.resident.reservations.questions.model.CustomQuestion
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey
import java.io.Serializable

open class AvailableReservationsItem : RealmObject(), Serializable {

    @PrimaryKey
    @SerializedName("_id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("amenity_display_name")
    var amenityDisplayName: String? = null

    @SerializedName("description")
    var description: String? = null

    @SerializedName("image")
    var image: String? = null

    @SerializedName("category_id")
    var categoryId: String? = null

    @SerializedName("category_name")
    var categoryName: String? = null

    @SerializedName("type")
    var type: Int? = null

    @SerializedName("booking_type")
    var bookingType: String? = null

    @SerializedName("is_calendar")
    var isCalendar: Boolean? = null

    @SerializedName("min_time_allowed")
    var minTimeAllowed: Int? = null

    @SerializedName("max_time_allowed")
    var maxTimeAllowed: Int? = null

    @SerializedName("hourly_price")
    var hourlyPrice: Double? = null

    @SerializedName("capacity")
    var capacity: Int? = null

    @SerializedName("availability_text")
    var availabilityText: String? = null

    @SerializedName("is_reservation_payment_on")
    var reservationPaymentOn: Boolean? = null

    @SerializedName("disclaimer_title")
    var disclaimerTitle: String? = null

    @SerializedName("disclaimer_body")
    var disclaimerBody: String? = null

    @SerializedName("disclaimer_pdf")
    var disclaimerPdf: String? = null

    @Ignore
    @SerializedName("addons")
    var addons: ArrayList<AddonAmenitiesSelectable>? = null

    @Ignore
    @SerializedName("layouts")
    var layouts: ArrayList<LayoutResponse>? = null

    @Ignore
    @SerializedName("questions")
    var questions: ArrayList<CustomQuestion>? = null

    @Ignore
    var showLoading: Boolean = false

    @Ignore
    var isSearchItem: Boolean = false

    /** Null when the server did not say whether bookings of this amenity are paid. */
    fun isReservationPaymentOn(): Boolean? = reservationPaymentOn

    /** The display name, or the plain name when none is set. */
    fun getTitle(): String? = if (amenityDisplayName.isNullOrEmpty()) name else amenityDisplayName

    fun hasDisclaimer(): Boolean = !disclaimerBody.isNullOrEmpty() || !disclaimerPdf.isNullOrEmpty()
}
