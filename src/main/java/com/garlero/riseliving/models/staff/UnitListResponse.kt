/*
 * Gson maps msg and a data object whose count and results list stay null when absent.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A page of a property's units. */
class UnitListResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    class Data {
        @SerializedName("count")
        @Expose
        var count: Int? = null

        /**
         * Entries are UnitModel, the same class the local Realm database stores.
         */
        @SerializedName("results")
        @Expose
        var results: ArrayList<UnitModel>? = null
    }
}
