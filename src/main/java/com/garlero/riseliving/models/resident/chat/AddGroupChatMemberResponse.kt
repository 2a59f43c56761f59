package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.UserContact

/** Result of changing the members or admins of a group chat. */
class AddGroupChatMemberResponse {
    @SerializedName("msg")
    @Expose
    var message: String? = null

    var errorMessage: String? = null

    /** The member that was (re)added, set by the repository. */
    var addedMember: UserContact? = null
}
