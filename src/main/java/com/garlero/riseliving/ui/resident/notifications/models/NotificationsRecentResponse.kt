/*
 * Wraps one page of notifications in results; errorMessage never comes from JSON and is set only
 * by NotificationsRepository on failure.
 */
package com.garlero.riseliving.ui.resident.notifications.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationsRecentResponse {

    @SerializedName("_id")
    @Expose
    var _id: String? = null

    var errorMessage: String? = null

    @SerializedName("results")
    @Expose
    var results: List<NotificationsItem>? = null
}
