package com.garlero.riseliving.ui.common.comments.model

/** One page of a thread's comments; contentId names the item, serviceId its service. */
class CommentsListRequest {
    var pageNumber: Int = 0
    var contentId: String? = null
    var serviceId: String? = null
}
