/*
 * Gson reads msg and data. data is MaterialCategoryData, whose count defaults to 0 and whose
 * category list stays null when absent.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The property's material categories, each with its materials. */
class MaterialCategoryResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var materialCategoryData: MaterialCategoryData? = null
}

class MaterialCategoryData {
    @SerializedName("count")
    @Expose
    var count: Int = 0

    /**
     * Each category nests its own materials list.
     */
    @SerializedName("results")
    @Expose
    var materialCategoryList: ArrayList<MaterialCategory>? = null
}
