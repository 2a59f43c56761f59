/*
 * Gson maps msg to message and the data object to data; the new PIN is read from
 * data.packagesPinCode.
 */
package com.garlero.riseliving.models.resident.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A new package pick-up PIN of the user. */
class PackagePinCodeResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        /**
         * Stays null when the reply omits it.
         */
        @SerializedName("packages_pin_code")
        @Expose
        var packagesPinCode: String? = null
    }
}
