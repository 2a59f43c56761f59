package com.garlero.riseliving.ui.common.comments.model

import com.garlero.riseliving.models.common.DynamicTranslation
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.TimeUtil
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * One comment of a thread. A comment typed here is shown at once with a random
 * commentPostUniqueId and the status PENDING; the server's copy (which carries the same id back)
 * replaces it, or it is marked FAILED. Two comments are the same when their unique ids match
 * (else their server ids).
 */
class CommentData {
    @SerializedName("_id")
    @Expose
    var id: String? = null

    @SerializedName("message")
    @Expose
    var commentMessage: String? = null

    @SerializedName("message_key")
    @Expose
    var messageKey: String? = null

    @SerializedName("message_dynamic_chars")
    @Expose
    var messageDynamicChars: ArrayList<String?>? = null

    @SerializedName("message_dynamic_translations")
    @Expose
    var messageDynamicTranslationList: ArrayList<DynamicTranslation>? = null

    @SerializedName("created")
    @Expose
    var created: String? = null

    @SerializedName("users_id")
    @Expose
    var usersId: UsersId? = null

    @SerializedName("images")
    @Expose
    var images: List<Image>? = null

    @SerializedName("documents")
    @Expose
    var documents: List<Document>? = null

    @SerializedName("comment_post_unique_id")
    @Expose
    var commentPostUniqueId: String? = null

    /** Local picks of a comment not sent yet. */
    var commentImagesFilePathsList: ArrayList<String>? = null
    var commentDocumentFilePathsList: ArrayList<String>? = null

    /** True only for the list's loading row. */
    var showLoading: Boolean = false

    /** PENDING, FAILED, or null once the server has it. */
    var status: String? = null
        private set

    fun setCommentStatus(status: String) {
        this.status = status
    }

    /** Fills a comment typed by the current user, not yet sent. */
    fun setNewComment(dataManager: DataManager, message: String?, images: ArrayList<String>?, documents: ArrayList<String>?) {
        commentPostUniqueId = UUID.randomUUID().toString()
        commentMessage = message
        commentImagesFilePathsList = images
        commentDocumentFilePathsList = documents
        created = TimeUtil.msToServerFormat(System.currentTimeMillis())
        usersId = UsersId().apply {
            id = dataManager.userId
            firstName = dataManager.firstName
            lastName = dataManager.lastName
            profileImg = dataManager.avatar
        }
        status = "PENDING"
    }

    override fun equals(other: Any?): Boolean {
        if (other !is CommentData) return false
        if (commentPostUniqueId != null || other.commentPostUniqueId != null) return commentPostUniqueId == other.commentPostUniqueId
        return id != null && id == other.id
    }

    override fun hashCode(): Int = (commentPostUniqueId ?: id)?.hashCode() ?: 0
}
