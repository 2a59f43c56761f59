package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One Salto SVN door the user may open; guid is what the open-door call sends. */
class SaltoSvnDoor {
    @Expose
    @SerializedName("guid")
    var guid: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null
}
