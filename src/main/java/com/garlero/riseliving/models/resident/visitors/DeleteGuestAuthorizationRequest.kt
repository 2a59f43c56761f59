/*
 * Gson sends only schedule_id, the guest schedule whose authorisation is to be deleted.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeleteGuestAuthorizationRequest {
    @SerializedName("schedule_id")
    @Expose
    var scheduleId: String? = null
}
