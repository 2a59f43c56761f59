/*
 * A Gson model of a chat's details inside ChatDetailsResponse. Members arrive both as ids
 * (chatUserIdsList) and as contacts (chatUsersList). Admins arrive only as ids, which
 * ChatDetailActivity matches against the contacts to split admins from participants.
 */
package com.garlero.riseliving.ui.common.messages.groupInfo.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UserContact

/** A chat's header data: type, name, picture, members and admins. */
class ChatDetail {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * This defaults to 1 when the JSON has no chat_type.
     */
    @SerializedName("chat_type")
    @Expose
    var chatType: Int = 1

    @SerializedName("chat_groupname")
    @Expose
    var chatGroupName: String? = null

    @SerializedName("chat_group_image")
    @Expose
    var chatGroupImage: List<ChatGroupImage>? = null

    @SerializedName("chat_users")
    @Expose
    var chatUserIdsList: ArrayList<String>? = null

    @SerializedName("chat_users_list")
    @Expose
    var chatUsersList: List<UserContact>? = null

    @SerializedName("chat_admins")
    @Expose
    var chatUserAdminIdsList: ArrayList<String>? = null

    @SerializedName("neighbor_chat_disallowed_text")
    @Expose
    var neighborChatDisallowedText: String? = null
}
