/*
 * One page of a list call: {"msg", "data": {"count": all matches, "results": [...]}}.
 */
package com.garlero.riseliving.models.common.reservations

import com.google.gson.annotations.SerializedName

class ReservationPageResponse<T> {
    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: Page<T>? = null

    class Page<T> {
        @SerializedName("count")
        var count: Int = 0

        @SerializedName("results")
        var results: ArrayList<T> = arrayListOf()
    }
}
