package com.garlero.riseliving.ui.common.messages.chatConversation.views

/**
 * One row of a chat conversation. viewType 0 is the loading row, 1 a message of someone else,
 * 2 a message of the current user. imageList holds server URLs, imagesFilePathsList the local
 * files of a message being sent; messagePostUniqueId is set while it is sent.
 */
class MessageChat(
    var id: String = "",
    var userId: String = "",
    var username: String = "",
    var symbolsName: String = "",
    var avatar: String = "",
    var message: String = "",
    var time: String = "",
    var viewType: Int = 0,
    var messagePostUniqueId: String? = "",
    var isNameVisible: Boolean = false,
    var isDateVisible: Boolean = false,
    var userType: String = "",
    var isIvProfileVisible: Boolean = true,
    var imagesFilePathsList: ArrayList<String>? = arrayListOf(),
) {
    var imageList: ArrayList<String>? = null
    var isErrorVisible: Boolean = false
}
