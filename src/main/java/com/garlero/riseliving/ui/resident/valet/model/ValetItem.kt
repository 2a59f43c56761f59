package com.garlero.riseliving.ui.resident.valet.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.UsersId

/**
 * One valet request of the resident's list. title, header and valetStatus are not sent: the list
 * screen fills them (the row title, and the section header of the first request of each group).
 */
class ValetItem {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("message")
    var message: String? = null

    @Expose
    @SerializedName("message_key")
    var messageKey: String? = null

    @Expose
    @SerializedName("message_dynamic_keys")
    var messageDynamicChars: ArrayList<String>? = null

    @Expose
    @SerializedName("message_dynamic_translations")
    var messageDynamicTranslationList: List<DynamicTranslation>? = null

    @Expose
    @SerializedName("created")
    var created: String? = null

    @Expose
    @SerializedName("users_id")
    var user: UsersId? = null

    @Expose
    @SerializedName("is_signed")
    var isSigned: Boolean? = null

    var title: String = ""
    var header: Boolean = false
    var valetStatus: String = ""
}
