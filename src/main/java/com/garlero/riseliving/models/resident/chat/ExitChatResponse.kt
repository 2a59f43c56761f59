package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UserContact

/** Result of leaving a chat or removing a member/admin from a group chat. */
class ExitChatResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    /** Chat the request was made for (set by the repository). */
    var chatId: String? = null

    /** The member or admin that was removed (set by the repository). */
    var removedUser: UserContact? = null

    /** True when the user lost the admin role rather than the membership. */
    var isAdminRemoved: Boolean = false
}
