/*
 * Holds a chat message author parsed by Gson and derives a display name and initials from the
 * first and last names.
 */
package com.garlero.riseliving.ui.common.messages.chatConversation.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ChatAuthor {

    @SerializedName("firstname")
    @Expose
    var firstname: String? = null

    @SerializedName("lastname")
    @Expose
    var lastname: String? = null

    @SerializedName("profile_img")
    @Expose
    var profileImg: String? = null

    @SerializedName("user_type_id")
    @Expose
    var userTypeId: String? = null

    @SerializedName("_id")
    @Expose
    var id: String? = null

    /**
     * With firstname "Jo" and lastname "Park" this gives "Jo Park"; a null or empty lastname gives
     * just "Jo", and both null give "".
     */
    fun getUserDisplayName(): String {
        return (firstname.orEmpty() + if (!lastname.isNullOrEmpty()) " $lastname" else "")
    }

    /**
     * Produces up to two initials, so "Jo" and "Park" give "JP", and a missing lastname gives "J".
     */
    fun getSymbolName(): String {
        return firstname.orEmpty().take(1) + if (!lastname.isNullOrEmpty()) {
            lastname?.take(1)
        } else {
            ""
        }
    }
}
