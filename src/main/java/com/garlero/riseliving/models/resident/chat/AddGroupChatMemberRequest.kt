package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The full id list of a group's members (or admins) to store. */
class AddGroupChatMemberRequest {
    @SerializedName("chat_users")
    @Expose
    var chatMembersList: ArrayList<String>? = null
}
