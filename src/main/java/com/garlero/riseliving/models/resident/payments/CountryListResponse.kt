/*
 * Gson reads the country list's answer: a status code, the countries in data, and err.
 */
package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The countries offered for a billing address. */
class CountryListResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * Stays null when the JSON has no data key.
     */
    @SerializedName("data")
    @Expose
    var data: ArrayList<CountryItem>? = null

    @SerializedName("err")
    @Expose
    var err: String? = null
}
