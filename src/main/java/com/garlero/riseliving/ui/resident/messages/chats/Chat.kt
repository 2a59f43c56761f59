package com.garlero.riseliving.ui.resident.messages.chats

import io.realm.RealmObject
import io.realm.annotations.Ignore
import io.realm.annotations.PrimaryKey

/** One row of the chat list, cached in Realm per chat type. */
open class Chat : RealmObject() {
    @PrimaryKey
    var id: String = ""
    var type: Int = 1
    var userName: String = ""
    var symbolsName: String = ""
    var avatar: String = ""
    var comment: String = ""
    var isHaveUnread: Boolean = false
    var time: String = ""
    var rawDate: String = ""

    @Ignore
    var showLoading: Boolean = false

    @Ignore
    var isItemSelected: Boolean = false
}
