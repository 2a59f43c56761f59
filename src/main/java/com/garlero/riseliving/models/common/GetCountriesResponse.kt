package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** The countries a bank account or card can be registered in. */
class GetCountriesResponse {
    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: ArrayList<Country>? = null

    /** Also stored, in the card form's country list. */
    open class Country : RealmObject() {
        @PrimaryKey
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
