package com.garlero.riseliving.ui.common.comments.listener

/** Actions on a comment row whose post failed: send it again, or drop it. */
interface CommentClickListener {
    fun onRetryClick(position: Int)
    fun onDeleteClick(position: Int)
}
