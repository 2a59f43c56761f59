package com.garlero.riseliving.models.common.workorders

import com.garlero.riseliving.models.common.workorders.category.Materials
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A material category of the property with the materials in it. */
class MaterialCategory : Serializable {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("materials")
    @Expose
    var materials: ArrayList<Materials>? = null
}
