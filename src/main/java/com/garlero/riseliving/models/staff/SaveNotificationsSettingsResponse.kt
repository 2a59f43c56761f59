package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's message after the notification settings were saved. */
class SaveNotificationsSettingsResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null
}
