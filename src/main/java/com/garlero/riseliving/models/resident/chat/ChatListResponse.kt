/*
 * Maps a chat list reply from JSON through Gson: a status message, then a data object holding a
 * count and a list of chat entries. Each entry nests its group images, its last-message fields
 * with their dynamic parts, and the chat's users. Each user derives initials and a display name
 * from its name fields. The levels are inner classes, so each one is tied to an instance of the
 * class above it.
 */
package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.ui.common.messages.groupInfo.model.ChatGroupImage
import io.realm.RealmList

class ChatListResponse {

    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("data")
    @Expose
    var chatListData: ChatListData? = null

    /**
     * Unlike the other fields, this one has no Gson annotation, so a Gson built with
     * excludeFieldsWithoutExposeAnnotation neither reads nor writes it.
     */
    var errorMessage: String? = null

    inner class ChatListData {
        @SerializedName("count")
        @Expose
        var count: Int? = null

        /**
         * Stays null, not empty, when the reply has no "results" key, because Gson leaves the
         * default in place.
         */
        @SerializedName("results")
        @Expose
        var results: List<AllResult>? = null

        inner class AllResult{
            @SerializedName("_id")
            @Expose
            var id: String? = null

            /**
             * Held as a list, so a group may carry several images or none.
             */
            @SerializedName("chat_group_image")
            @Expose
            var chatGroupImage: List<ChatGroupImage>?= null

            @SerializedName("last_message")
            @Expose
            var lastMessage: String? = null

            @SerializedName("message_key")
            @Expose
            var messageKey: String? = null

            /**
             * Nullable, so a missing "is_unread" stays null and is distinct from false.
             */
            @SerializedName("is_unread")
            @Expose
            var isUnread: Boolean? = null

            @SerializedName("chat_groupname")
            @Expose
            var chatGroupName: String? = null

            @SerializedName("last_updated")
            @Expose
            var lastUpdated: String? = null

            @SerializedName("chat_type")
            @Expose
            var chatType: Int? = null

            @SerializedName("message_dynamic_chars")
            @Expose
            var messageDynamicChars: RealmList<String?>? = null

            @SerializedName("dynamic_chars_translation_keys")
            @Expose
            var messageDynamicTranslationList: RealmList<DynamicTranslation>? = null

            /**
             * Null when the key is absent; each element recomputes its initials and display name
             * on every read, since both are getters without a backing field.
             */
            @SerializedName("chat_users")
            @Expose
            var chatUsersArr: List<ChatUsersArr> ?= null

            inner class ChatUsersArr {
                @SerializedName("_id")
                @Expose
                var id: String? = null

                @SerializedName("firstname")
                @Expose
                var firstName: String? = null

                @SerializedName("lastname")
                @Expose
                var lastName: String? = null

                @SerializedName("profile_img")
                @Expose
                var profileImg: String? = null

                /**
                 * Same rule as the other initials helper: "Ana" and "Lee" give "AL", an empty or
                 * null last name adds nothing, and neither does a null firstName.
                 */
                val symbolName: String get() {
                    val symbolFirst = firstName?.take(1).orEmpty()
                    val symbolLast = if (lastName.isNullOrEmpty()) "" else lastName?.take(1)
                    return "$symbolFirst$symbolLast"
                }

                /**
                 * The space is added only before a non-empty last name. A null firstName adds
                 * nothing.
                 */
                val userDisplayName: String get() {
                    val name = firstName.orEmpty() + (if (lastName.isNullOrEmpty()) "" else " $lastName")
                    return  name
                }
            }
        }
    }
}
