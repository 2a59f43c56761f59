/*
 * A Gson model of one message from the server, as listed in ChatThreadResponse.ThreadData.results.
 * Every field is nullable, so a key missing from the JSON leaves its field null.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.Image
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One message of a chat thread; system messages carry a message key and its dynamic values. */
class ChatResults {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("message_key")
    @Expose
    var messageKey: String? = null

    /**
     * Entries of this list may themselves be null, as well as the list.
     */
    @SerializedName("message_dynamic_chars")
    @Expose
    var messageDynamicChars: List<String?>? = null

    @SerializedName("message_dynamic_translations")
    @Expose
    var messageDynamicTranslationList: List<DynamicTranslation>? = null

    @SerializedName("users_id")
    @Expose
    var usersId: String? = null

    @SerializedName("author")
    @Expose
    var author: ChatAuthor? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("images")
    @Expose
    var images: List<Image>? = null
}
