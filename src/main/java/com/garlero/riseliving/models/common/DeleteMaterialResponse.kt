package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's answer to removing a material line from a work order, in the same shape as the labor one. */
class DeleteMaterialResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var deleteLaborData: DeleteLaborData? = null
}
