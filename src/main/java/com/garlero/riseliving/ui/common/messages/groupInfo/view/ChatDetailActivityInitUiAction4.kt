package com.garlero.riseliving.ui.common.messages.groupInfo.view

/** Cancel of the delete-group alert: nothing more than closing the alert. */
class ChatDetailActivityInitUiAction4 : () -> Unit {
    override fun invoke() {}

    companion object {
        @JvmField
        val INSTANCE = ChatDetailActivityInitUiAction4()
    }
}
