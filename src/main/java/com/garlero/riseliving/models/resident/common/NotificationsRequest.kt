package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Asks for one page (from 0) of the services of a category.
 */
class NotificationsRequest {
    @SerializedName("services_category_id")
    @Expose
    var servicesCategoryId: String? = null

    @SerializedName("page_number")
    @Expose
    var pageNumber: String? = null
}
