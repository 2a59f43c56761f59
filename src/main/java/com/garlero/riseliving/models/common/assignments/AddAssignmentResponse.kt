package com.garlero.riseliving.models.common.assignments

import com.garlero.riseliving.models.common.DynamicTranslation
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to adding or editing an assignment: the server's message (replaced by a localized one
 * when messageKey names one) and the saved assignment, whose id is the new service id.
 */
class AddAssignmentResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("message_key")
    @Expose
    var messageKey: String? = null

    @SerializedName("message_dynamic_chars")
    @Expose
    var messageDynamicChars: List<String?>? = null

    @SerializedName("dynamic_chars_translation_keys")
    @Expose
    var messageDynamicTranslationList: List<DynamicTranslation>? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    val id: String?
        get() = data?.id

    class Data {
        @SerializedName("_id")
        @Expose
        var id: String? = null
    }
}
