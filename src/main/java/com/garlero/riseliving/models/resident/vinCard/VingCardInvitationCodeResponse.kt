package com.garlero.riseliving.models.resident.vinCard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The VingCard invitation code issued for this user (api/vingcard/invitation-code); err is set by the app on failure. */
class VingCardInvitationCodeResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    @Transient
    var err: String? = null

    val invitationCode: String?
        get() = data?.invitationCode

    class Data {
        @Expose
        @SerializedName("invitation_code")
        var invitationCode: String? = null
    }
}
