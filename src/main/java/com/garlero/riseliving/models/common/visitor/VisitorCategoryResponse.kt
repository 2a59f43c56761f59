/*
 * Gson maps the JSON as msg plus data, and data holds a count and the results list.
 */
package com.garlero.riseliving.models.common.visitor

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The property's visitor categories.
 */
class VisitorCategoryResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        /**
         * Nullable, unlike the Int counts of the other pages here, and null when the key is
         * missing.
         */
        @SerializedName("count")
        @Expose
        var count: Int? = null

        @SerializedName("results")
        @Expose
        var results: ArrayList<VisitorCategoryData>? = null
    }
}
