package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A service posted to the resident (for visitors: an arrival at the kiosk), kept in Realm for the
 * history list. catSlug names its category. messageKey and messageDynamicKeys let the app show the
 * message in its own language.
 */
open class NotificationsResidentItem : RealmObject() {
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
    var messageDynamicKeys: RealmList<String>? = null

    @SerializedName("cat_slug")
    @Expose
    var catSlug: String? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    var createdMs: Long? = null

    @SerializedName("users_id")
    @Expose
    var usersId: UsersId? = null

    @JvmField
    var countUnreadNotifications: Int = 0

    fun setCountUnreadNotifications(count: Int?) {
        countUnreadNotifications = count ?: 0
    }
}
