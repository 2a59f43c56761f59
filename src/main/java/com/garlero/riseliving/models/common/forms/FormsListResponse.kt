/*
 * Parses one page of the forms list. Data holds count, which is 0 when the key is absent, and the
 * FormListItem rows, which are Realm objects keyed by id.
 */
package com.garlero.riseliving.models.common.forms

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A page of the property's forms (api/forms). */
class FormsListResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("count")
        @Expose
        var count: Int = 0

        @SerializedName("results")
        @Expose
        var results: ArrayList<FormListItem>? = null
    }
}
