/*
 * Gson model for a visitor validation reply, holding notification text, service and service
 * category ids, a numeric code and a Boolean flag, each null when its key is missing.
 */
package com.garlero.riseliving.models.staff.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ValidatingVisitorsResponse {
    @SerializedName("notification")
    @Expose
    var notification: String? = null

    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("flag")
    @Expose
    var flag: Boolean? = null
}
