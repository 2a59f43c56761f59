package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject

/**
 * Says that the dynamic character at index of a server message (message_dynamic_chars) is a
 * translation key, to be shown in the app's language rather than as sent.
 */
open class DynamicTranslation : RealmObject() {

    @SerializedName("index")
    @Expose
    var index: Int? = null

    @SerializedName("key")
    @Expose
    var key: String? = null
}
