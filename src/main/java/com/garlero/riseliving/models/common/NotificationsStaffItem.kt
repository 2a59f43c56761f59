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

    @SerializedName("message_dynamic_translations")
    @Expose
    var messageDynamicTranslationList: RealmList<DynamicTranslation>? = null

    /** The text staff see, in place of message when set. */
    @SerializedName("staff_message")
    @Expose
    var staffMessage: String? = null

    @SerializedName("staff_message_key")
    @Expose
    var staffMessageKey: String? = null

    @SerializedName("staff_message_dynamic_keys")
    @Expose
    var staffMessageDynamicChars: RealmList<String?>? = null

    @SerializedName("units_id")
    @Expose
    var unitsId: UnitsId? = null

    /** The visitor pass (guest schedule) the entry is about. */
    @SerializedName("service_id")
    @Expose
    var serviceId: String? = null

    /** The id of whoever cancelled the request; empty or null while it stands. */
    @SerializedName("cancelled_by")
    @Expose
    var cancelledBy: String? = null

    /** Signed on pick-up (valet) or delivery. */
    @SerializedName("is_signed")
    @Expose
    var isSigned: Boolean? = null

    @SerializedName("count_unread_notifications")
    @Expose
    var countUnreadNotifications: Int = 0
}
