/*
 * Gson sends only guest_id, naming the guest whose details are requested.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GuestDetails2Request {
    @SerializedName("guest_id")
    @Expose
    var guestId: String? = null
}
