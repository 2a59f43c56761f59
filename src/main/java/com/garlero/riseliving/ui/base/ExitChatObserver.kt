/*
 * Applies the result of leaving a chat to a ChatFragment. It always hides the progress bar. On
 * success it removes the matching chat from the list and the adapter, and on error it shows the
 * message.
 */
package com.garlero.riseliving.ui.base

import androidx.lifecycle.Observer
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.ui.resident.messages.chats.ChatFragment

class ExitChatObserver(private val fragment: ChatFragment) : Observer<ExitChatResponse> {

    override fun onChanged(response: ExitChatResponse) {
        fragment.apply {
            fragmentPeopleBinding?.progressBar?.invisible()
            if (response.errorMessage.isNullOrEmpty()){
                // Finds the first chat whose id equals chatId. If there is no match, index stays
                // -1 and the list is left unchanged.
                var index = -1
                for ((i, item) in chatList.withIndex()) {
                    if (item.id == response.chatId) {
                        index = i
                        break
                    }
                }
                if (index >= 0){
                    chatList.removeAt(index)
                    // The adapter is told about the same index, so only that row is removed, and
                    // setNoResult gets the new size.
                    recyclerViewAdapter?.notifyItemRemoved(index)
                    selectedPosition = -1
                    setNoResult(chatList.size)
                }
            }else{
                displayError(response.message)
            }
        }
    }
}
