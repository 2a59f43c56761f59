package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A service as staff lists it, kept in Realm. messageKey and messageDynamicChars let the app show
 * the message in its own language.
 */
open class NotificationsStaffItem : RealmObject() {
    @PrimaryKey
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("message_key")
    @Expose
    var messageKey: String? = null

    @SerializedName("message_dynamic_keys")
    @Expose
    var messageDynamicChars: RealmList<String>? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: UsersId? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: UnitsId? = null

    /** The visitor pass (guest schedule) the entry is about. */
    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    /** Not mapped from JSON; the list clears it once the entry has been opened. */
    var countUnreadNotifications: Int = 0
}
