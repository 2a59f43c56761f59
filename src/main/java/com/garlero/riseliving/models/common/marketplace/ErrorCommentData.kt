package com.garlero.riseliving.models.common.marketplace

/** A seller comment that could not be posted: the comment's commentPostUniqueId and the server's message. */
class ErrorCommentData(val commentPostUniqueId: String?, override val message: String?) : Exception(message)
