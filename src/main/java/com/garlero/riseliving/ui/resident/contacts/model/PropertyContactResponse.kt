/*
 * Gson maps the server's envelope: a message and a data object holding a count and the results.
 * propertyContactList reads those results through and is null when data or results is missing.
 */
package com.garlero.riseliving.ui.resident.contacts.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The contacts of the resident's property, as one list page.
 */
class PropertyContactResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    val propertyContactList: List<PropertyContact>?
        get() = data?.results

    class Data {
        @SerializedName("count")
        @Expose
        var count: Int? = null

        @SerializedName("results")
        @Expose
        var results: List<PropertyContact>? = null
    }
}
