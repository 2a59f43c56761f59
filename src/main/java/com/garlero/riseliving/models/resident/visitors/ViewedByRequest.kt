package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Marks the service (idToUpdate) as seen by the user.
 */
class ViewedByRequest {
    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("id_to_update")
    @Expose
    var idToUpdate: String? = null
}
