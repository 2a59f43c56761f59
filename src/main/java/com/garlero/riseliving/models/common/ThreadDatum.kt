package com.garlero.riseliving.models.common

import com.garlero.riseliving.models.common.newsfeed.Document
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmList
import io.realm.RealmObject

/**
 * One entry of a service's comment thread. Entries written by the system carry a message key and
 * its dynamic values so the app can show them in its own language.
 */
open class ThreadDatum : RealmObject() {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("message_key")
    @Expose
    var messageKey: String? = null

    @SerializedName("message_dynamic_keys")
    @Expose
    var messageDynamicKeys: RealmList<String>? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: UsersId? = null

    @SerializedName("is_background")
    @Expose
    var isBackground: Boolean = false

    @SerializedName("resident_signature")
    @Expose
    var residentSignature: String? = null

    @SerializedName("images")
    @Expose
    var images: RealmList<Image>? = null

    @SerializedName("documents")
    @Expose
    var documents: RealmList<Document>? = null
}
