package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The units asked for with their residents. errorMessage is set instead when the request failed.
 */
class UnitResidentResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("results")
    @Expose
    var unitData: ArrayList<UnitData>? = null

    var errorMessage: String? = null
}
