package com.garlero.riseliving.models.common.marketplace

import com.garlero.riseliving.ui.util.data.DataManager
import java.util.UUID

/**
 * One row of the seller comment screen: a comment of the thread (viewType 1 from the other side,
 * 2 from the user) or the loader row (viewType 0). A comment the user is sending carries its
 * commentPostUniqueId, by which the stored answer (or the failure) finds it again; two rows with
 * the same commentPostUniqueId are equal.
 */
class MarketPlaceMessageData {
    var viewType: Int = 1
    var commentId: String? = null
    var commentPostUniqueId: String? = null
    var commentStatus: String? = null
    var commentMessage: String? = null
    var userId: String? = null
    var username: String? = null
    var symbolsName: String? = null
    var profileImage: String? = null
    var created: String? = null
    var commentImagesList: ArrayList<String?>? = null
    var imagesFilePathsList: ArrayList<String>? = null

    /** The user's new comment (text and/or picked image files), pending until the server stores it. */
    fun setNewComment(dataManager: DataManager, message: String?, filePaths: ArrayList<String>?) {
        commentMessage = message
        imagesFilePathsList = filePaths?.let { ArrayList(it) }
        userId = dataManager.userId
        username = dataManager.firstName
        viewType = 2
        commentStatus = "PENDING"
        commentPostUniqueId = UUID.randomUUID().toString()
    }

    override fun equals(other: Any?): Boolean =
        this === other || (other is MarketPlaceMessageData && commentPostUniqueId != null && commentPostUniqueId == other.commentPostUniqueId)

    override fun hashCode(): Int = commentPostUniqueId?.hashCode() ?: 0
}
