package com.garlero.riseliving.models.resident.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Deleting one's own account is confirmed with the password. */
class AccountDeleteRequest {
    @SerializedName("password")
    @Expose
    var password: String? = null
}
