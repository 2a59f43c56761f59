package com.garlero.riseliving.ui.common.messages.groupInfo.view

/** Cancel of the leave-group alert: nothing more than closing the alert. */
class ChatDetailActivityInitUiAction2 : () -> Unit {
    override fun invoke() {}

    companion object {
        @JvmField
        val INSTANCE = ChatDetailActivityInitUiAction2()
    }
}
