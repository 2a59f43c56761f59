package com.garlero.riseliving.models.staff.visitors

import com.garlero.riseliving.models.resident.visitors.GuestDetailsItem
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * A guest with the visits of one schedule. A Realm object, so a stored reply can be found by
 * results.guestId.
 */
open class GuestDetailsResponse : RealmObject() {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("results")
    @Expose
    var results: GuestDetailsItem? = null

    /** Whether the guest's entry needs the resident's approval (staff check-in). */
    @SerializedName("flag")
    @Expose
    var flag: Boolean? = null
}
