package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A message to post in a chat: its text, and its pictures as local file paths (sent as base64
 * data). messagePostUniqueId links the answer to the message shown while it is sent.
 */
class AddChatThreadRequest {
    @Transient
    var serviceId: String? = null

    @SerializedName("comment_post_unique_id")
    @Expose
    var messagePostUniqueId: String? = null

    @Transient
    var chatImagesList: ArrayList<String> = ArrayList()

    @SerializedName("post_data")
    @Expose
    var chatThreadPostData = PostData()

    @SerializedName("images")
    @Expose
    var images: ArrayList<String> = ArrayList()

    class PostData {
        @SerializedName("message")
        @Expose
        var message: String? = null
    }
}
