package com.garlero.riseliving.ui.common.messages.chatConversation.model

/** A picture of a chat message: a server URL, or the local file path of a message being sent. */
class ChatImages(var imageUrl: String) {
    fun isRemoteUrl(): Boolean = imageUrl.startsWith("http://") || imageUrl.startsWith("https://")
}
