package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply to adding (or updating) one guest. code is 200 when the guest was stored, 400 when the guest
 * is watch-listed (isWatched) or already exists (guestData, and scheduleId when a pass exists).
 */
class AddSingleGuestResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null

    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null

    @SerializedName("is_watched")
    @Expose
    var isWatched: Boolean = false

    @SerializedName("guest_data")
    @Expose
    var guestData: GuestData? = null

    class GuestData {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("firstname")
        @Expose
        var firstname: String? = null

        @SerializedName("lastname")
        @Expose
        var lastname: String? = null
    }
}
