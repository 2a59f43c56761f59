/*
 * A Gson model of the add-chat answer: the server's msg and the _id of the chat. errorMessage has
 * no SerializedName or Expose. ChatRepository sets it when the call fails or returns no body, so
 * callers check it before they read getChatData.
 */
package com.garlero.riseliving.ui.common.messages.addChat.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The chat that was created (or the existing direct chat with the same user). */
class AddChatResponse {
    @SerializedName("msg")
    @Expose
    private var message: String? = null

    @SerializedName("data")
    @Expose
    private var chatData: ChatData? = null

    private var errorMessage: String? = null

    fun getMessage(): String? = message
    fun getChatData(): ChatData? = chatData
    fun getErrorMessage(): String? = errorMessage
    fun setErrorMessage(errorMessage: String?) { this.errorMessage = errorMessage }

    class ChatData {
        @SerializedName("_id")
        @Expose
        private var chatId: String? = null

        fun getChatId(): String? = chatId
    }
}
