package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The user's Salto SVN doors; action "salto_svn_user_register" asks for enrolment again. */
class SaltoSvnDoorResponse {
    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("action")
    var action: String? = null

    @Expose
    @SerializedName("data")
    var data: ArrayList<SaltoSvnDoor>? = null
}
