/*
 * Gson writes user_id, the app flag and notification_settings, a list of objects that each hold
 * one service_category_id.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The notification categories the user switched off (all others stay on). */
class SaveNotificationsSettingsRequest {
    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    /**
     * A plain Boolean, so it is always sent, as false unless set.
     */
    @SerializedName("app")
    @Expose
    var app: Boolean = false

    @SerializedName("notification_settings")
    @Expose
    var notificationSettings: ArrayList<NotificationSetting> = ArrayList()

    class NotificationSetting {
        @SerializedName("service_category_id")
        @Expose
        var serviceCategoryId: String? = null
    }
}
