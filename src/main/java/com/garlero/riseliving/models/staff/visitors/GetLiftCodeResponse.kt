package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The lift code of a visitor's arrival; result is null while none was generated.
 */
class GetLiftCodeResponse {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("result")
    @Expose
    var result: Result? = null

    class Result {
        @SerializedName("code")
        @Expose
        var code: Int? = null
    }
}
