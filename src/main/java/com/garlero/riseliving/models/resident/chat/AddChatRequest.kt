/*
 * Holds the JSON body sent to create a chat. Gson writes each field under the key in its
 * @SerializedName. The fields are private, so callers fill and read them only through the getter
 * and setter pairs at the end.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A new direct (type 1) or group (type 2) chat. */
class AddChatRequest {
    @SerializedName("property_id")
    @Expose
    private var propertyId: String? = null

    @SerializedName("chat_type")
    @Expose
    private var chatType: Int? = null

    /**
     * Ids of the users the chat is opened with. It is a list, so more than one user can be given
     * in a single request.
     */
    @SerializedName("to_users_id")
    @Expose
    private var toUsersId: ArrayList<String>? = null

    @SerializedName("chat_groupname")
    @Expose
    private var chatGroupName: String? = null

    /**
     * Text of a message sent along with the new chat.
     */
    @SerializedName("message")
    @Expose
    private var message: String? = null

    fun getPropertyId(): String? = propertyId
    fun setPropertyId(propertyId: String?) { this.propertyId = propertyId }
    fun getChatType(): Int? = chatType
    fun setChatType(chatType: Int?) { this.chatType = chatType }
    fun getToUsersId(): ArrayList<String>? = toUsersId
    fun setToUsersId(toUsersId: ArrayList<String>?) { this.toUsersId = toUsersId }
    fun getChatGroupName(): String? = chatGroupName
    fun setChatGroupName(chatGroupName: String?) { this.chatGroupName = chatGroupName }
    fun getMessage(): String? = message
    fun setMessage(message: String?) { this.message = message }
}
