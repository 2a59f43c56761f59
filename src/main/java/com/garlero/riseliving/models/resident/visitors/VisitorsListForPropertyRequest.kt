/*
 * Request body for a paged, searchable visitor list of one property, serialized by Gson.
 */
package com.garlero.riseliving.models.resident.visitors

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitorsListForPropertyRequest {
    @SerializedName("property_id")
    @Expose
    var propertyId: String? = null

    @SerializedName("resident_id")
    @Expose
    var residentId: String? = null

    /**
     * Non-null, so the page number is always written, while nullable fields left null are omitted.
     */
    @SerializedName("page_number")
    @Expose
    var pageNumber: String = ""

    @SerializedName("search")
    @Expose
    var search: String? = null

    @SerializedName("selectedDate")
    @Expose
    var selectedDate: String? = null

    /**
     * Defaults to created, so callers that never set it still send that sort key.
     */
    @SerializedName("sortBy")
    @Expose
    var sortBy: String? = "created"

    @SerializedName("clear_notification")
    @Expose
    var clearNotification: Boolean = false
}
