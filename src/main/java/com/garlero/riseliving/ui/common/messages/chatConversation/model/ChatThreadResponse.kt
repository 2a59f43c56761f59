package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** One page of a chat's messages, newest first; count is the thread's whole size. */
class ChatThreadResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var threadData: ThreadData? = null

    var errorMessage: String? = null

    class ThreadData {
        @SerializedName("count")
        @Expose
        var count: Int = 0

        @SerializedName("results")
        @Expose
        var results: List<ChatResults>? = null
    }
}
