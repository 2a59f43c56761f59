/*
 * One bookable time slot of an amenity. Slot-based amenities list named slots with a price and a
 * capacity; hourly amenities list one slot per step of the day, where timeInMinutes counts from the
 * start of the first day asked for (1440 and more fall on the next day) and isDateHeader rows only
 * carry the day for the grid's header. Times are UTC ISO strings.
 */
package com.garlero.riseliving.models.common.reservations

import android.content.Context
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class SlotDetail : Serializable {
    @SerializedName("slot_id")
    var slotId: String? = null

    @SerializedName("slot_name")
    var slotName: String? = null

    @SerializedName("slot_price")
    var slotPrice: Double? = null

    @SerializedName("slot_capacity")
    var slotCapacity: Int? = null

    @SerializedName("slot_available_capacity")
    var slotAvailableCapacity: Int? = null

    @SerializedName("is_restricted_time_slot")
    var isRestrictedTimeSlot: Boolean = false

    @SerializedName("time_from")
    var timeFrom: String? = null

    @SerializedName("time_to")
    var timeTo: String? = null

    @SerializedName("is_date_header")
    var isDateHeader: Boolean = false

    @SerializedName("is_reserved")
    var isReserved: Boolean? = null

    @SerializedName("hourly_slot_time")
    var hourlySlotTime: String? = null

    @SerializedName("time_in_minutes")
    var timeInMinutes: Int? = null

    /** The slot's span in the device's time zone, such as "10:00 AM - 11:30 AM". */
    fun getSlotTime(context: Context): String = "${localTime(timeFrom)} - ${localTime(timeTo)}"

    private fun localTime(time: String?): String {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
        parser.timeZone = TimeZone.getTimeZone("UTC")
        return try {
            parser.parse(time ?: "")?.let { SimpleDateFormat("hh:mm a", Locale.getDefault()).format(it) } ?: ""
        } catch (e: Exception) {
            ""
        }
    }
}
