package com.garlero.riseliving.ui.common.messages.chatConversation.views

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The answer to a posted chat message: success "1" or "0", and the message's unique id. */
class ChatMessage {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    var success: String? = null

    var messagePostUniqueId: String? = null
}
