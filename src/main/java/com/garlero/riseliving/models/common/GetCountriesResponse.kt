package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The countries a bank account or card can be registered in. */
class GetCountriesResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<Country>? = null

    class Country {
        @SerializedName("_id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null

        @SerializedName("abbreviation")
        @Expose
        var abbreviation: String? = null
    }
}
