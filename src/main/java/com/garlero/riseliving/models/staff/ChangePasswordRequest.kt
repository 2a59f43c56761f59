package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A password change (the current password and the new one twice) or, with changePassword false,
 * a reset by the hash code of a reset link.
 */
class ChangePasswordRequest {
    @SerializedName("current_password")
    @Expose
    var currentPassword: String? = null

    @SerializedName("password")
    @Expose
    var password: String? = null

    @SerializedName("confirm_password")
    @Expose
    var confirmPassword: String? = null

    @SerializedName("change_password")
    @Expose
    var changePassword: Boolean = true

    @SerializedName("hash_code")
    @Expose
    var hashCode: String? = null

    @SerializedName("bundle_identifier")
    @Expose
    var bundleIdentifier: String? = null
}
