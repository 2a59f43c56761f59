/*
 * Handles two unrelated results, chosen by observerId. Id 0 treats the owner as
 * ResidentHostActivity and the event as a TerminalDetailResponse, and on success opens
 * ElevatorFragment. Any other id treats the owner as ChatDetailActivity and the event as a
 * DeleteGroupResponse, and on success broadcasts the chat deletion and closes the activity. Both
 * paths first dismiss their progress indicator and show a snackbar when errorMessage is set. The
 * casts are unchecked, so the id must agree with both the owner and the payload type.
 */
package com.garlero.riseliving.ui.resident.homeNavigation

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.chat.DeleteGroupResponse
import com.garlero.riseliving.models.resident.schindler.TerminalDetailResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.messages.groupInfo.view.ChatDetailActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment

class ResidentHostTerminalObserver(
    private val owner: BaseActivity,
    private val observerId: Int
) : Observer<Any?> {
    override fun onChanged(event: Any?) {
        when (observerId) {
            /**
             * 1. Terminal detail result for ResidentHostActivity
             * */
            0 -> {
                (owner as ResidentHostActivity).apply {
                    val result = event as TerminalDetailResponse
                    hideProgress()
                    if (result.errorMessage.isNullOrEmpty().not()) {
                        result.errorMessage?.let {
                            displayErrorSnackBar(
                                message = it
                            )
                        }
                    } else {
                        // On success, the elevator screen gets its title, hidden bottom tabs,
                        // terminal id and back-icon toolbar style through these string keys.
                        val bundle = Bundle()
                        // Add Data To Bundles
                        bundle.putString("title", resources.getString(R.string.common_call_elevator))
                        bundle.putBoolean("isVisibleBottomTabs", false)
                        /*
                         * Get terminal Id
                         */
                        val terminalData = result.terminalData
                        // When terminalData is null, terminal_id is stored as null.
                        bundle.putString("terminal_id", terminalData?.id)
                        bundle.putString("toolbarType", "toolbarWithBackIcon")

                        // The new fragment is placed from the home tab's container into the
                        // navigation_schindler container through HandleBackStack.
                        HandleBackStack.addFragmentAndBackStack(
                            currentContainer = R.id.navigation_home,
                            newContainer = R.id.navigation_schindler,
                            fragment = ElevatorFragment.newInstance(bundle)
                        )
                    }
                }
            }
            /**
             * 2. Group deletion result for ChatDetailActivity
             * */
            else -> {
                (owner as ChatDetailActivity).apply {
                    // The nullable cast accepts a null event; result?.errorMessage is then null,
                    // so that case takes the success branch.
                    val result = event as DeleteGroupResponse?
                    progressAlertDialog?.dismiss()
                    if (result?.errorMessage.isNullOrEmpty().not()) {
                        displayErrorSnackBar(
                            message = result?.errorMessage
                        )
                    } else {
                        // Other EventBus subscribers are told that chatId, with chat type 2, was
                        // deleted before this activity closes.
                        EventBus.passEvent(
                            Event().deleteSingleChatEvent(
                                chatId = chatId,
                                chatType = 2
                            )
                        )

                        // The result is set before finish so that the calling screen receives
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }
            }
        }
    }
}
