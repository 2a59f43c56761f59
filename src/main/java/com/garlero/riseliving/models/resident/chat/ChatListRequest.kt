package com.garlero.riseliving.models.resident.chat

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** Paging and filter for the chat list; chatId asks for one chat only. */
class ChatListRequest {
    @SerializedName("page_number")
    @Expose
    var pageNumber: Int = 1

    @SerializedName("per_page")
    @Expose
    var perPage: Int = 10

    @SerializedName("chat_type")
    @Expose
    var chatType: Int = 1

    @SerializedName("skip_records")
    @Expose
    var skipRecords: Int = 0

    @SerializedName("clear_notification")
    @Expose
    var clearNotification: Boolean = false

    @SerializedName("chat_id")
    @Expose
    var chatId: String? = null
}
