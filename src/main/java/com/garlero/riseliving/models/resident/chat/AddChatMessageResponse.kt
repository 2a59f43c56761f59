package com.garlero.riseliving.models.resident.chat

import com.garlero.riseliving.ui.common.messages.chatConversation.model.ChatResults
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The answer to a posted chat message: the stored message (with its uploaded pictures) and the
 * unique id the app gave the post, so the pending row can be matched.
 */
class AddChatMessageResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var chatThreadPostData: ChatResults? = null

    var messagePostUniqueId: String? = null

    var errorMessage: String? = null
}
