package com.garlero.riseliving.models.resident.hid

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The HID invitation code issued to the user, with which the phone sets up its HID endpoint.
 * errorMessage is set by the app when the call fails.
 */
class HidInvitationCodeResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Transient
    var errorMessage: String? = null

    class Data {
        @Expose
        @SerializedName("invitation_code")
        var invitationCode: String? = null
    }
}
