/*
 * Dispatches a LiveData emission by classId to an elevator fragment, a comments fragment, a
 * VingCard helper or a new-event activity. Each branch casts the held target and the payload to
 * the types it expects, so a mismatched classId throws ClassCastException. Branch 0 reports a
 * call-elevator result, and branch 1 forwards a comment message. Branch 2 applies an invitation
 * code, then removes the helper's invitation-code observer from its LiveData. Any other classId
 * completes saving an event, either finishing the activity at once or after a delayed runnable.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.events.detail.model.EventDetailResponse
import com.garlero.riseliving.ui.resident.automation.vingcard.VingCardHelper
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivityRunnable
import com.garlero.riseliving.utils.views.SnackbarUtil

class ElevatorFragmentObserver3(private val target: Any, private val classId: Int) :
    Observer<Any?> {

    override fun onChanged(t: Any?) {
        when (classId) {
            0 -> {
                val response = t as CallElevatorResponse
                val self = target as ElevatorFragment
                self.hideProgress()

                // The error check comes first. The success dialog needs msg and both floors; if
                // any of them is null and there is no error, nothing is shown beyond hiding
                // progress.
                when {
                    !response.errorMessage.isNullOrEmpty() -> {
                        // After an NFC tap the error appears as a bottom sheet rather than as
                        // error text.
                        if (self.isNfcTap()) {
                            self.callElevatorErrorBottomSheet.show(
                                self.childFragmentManager,
                                "callElevatorErrorBottomSheet"
                            )
                        } else {
                            // Display Api Error to User
                            response.errorMessage?.let { self.displayError(it) }
                        }
                    }
                    response.msg != null &&
                    response.callElevator?.currentFloor != null &&
                    response.callElevator?.destinationFloor != null -> {
                        // The dialog gets a CallElevatorSuccessListener bound to this fragment.
                        ElevatorSuccessFragment(
                            response.msg ?: "",
                            response.callElevator?.currentFloor ?: "",
                            response.callElevator?.destinationFloor ?: "",
                            CallElevatorSuccessListener(self)
                        ).show(self.childFragmentManager, "ElevatorSuccessFragment")
                    }
                }
            }

            1 -> {
                target as CommentsFragment
                // A null payload is passed through as a null commentMessage.
                target.addNewCommentInThread(commentMessage = t as String?)
            }

            2 -> {
                target as VingCardHelper
                val invitationCodeResponse = t as VingCardInvitationCodeResponse
                when {
                    // Success is decided by a non-empty invitation code alone; err is read only on
                    // the error path.
                    !invitationCodeResponse.invitationCode.isNullOrEmpty() -> { //Success
                        invitationCodeResponse.invitationCode?.let {
                            // The state is set and the code stored before the success state is
                            // posted and setupInvitationCode runs.
                            target.vingcardState = "INVITATION_CODE_SETUP"
                            target.dataManager?.vingCardInvitationCode = it
                            target.vingCardViewModel?.observeOnVingcardState()?.postValue(
                                "VINGCARD_INVITATION_CODE_SETUP_SUCCESS"
                            )
                            target.setupInvitationCode(it)
                        }

                    }
                    else -> { //Error
                        invitationCodeResponse.err?.let {
                            target.activityInstance?.showSnackBarMessage(it)
                        }
                        // The state resets to "IDEAL" and the error state is posted whether or not
                        // err had text.
                        target.vingcardState = "IDEAL"
                        target.vingCardViewModel?.observeOnVingcardState()?.postValue(
                            "VINGCARD_INVITATION_CODE_SETUP_ERROR"
                        )
                    }
                }
                // This runs after either outcome, so later emissions of mutableInvitationCodeData
                // no longer reach that observer.
                target.mutableInvitationCodeData.removeObserver(target.vingCardInvitationCodeDataObserver)
            }

            else -> {
                val response = t as EventDetailResponse
                val self = target as NewEventActivity
                self.hideProgress()
                when {
                    !response.errorMessage.isNullOrEmpty() -> {
                        // Display Error
                        self.displayErrorSnackBar(response.errorMessage)
                    }

                    else -> {
                        val eventData = response.eventData
                        // Event data is saved asynchronously when present, before the outcome is
                        // chosen.
                        eventData?.let { self.dbHelper.saveObjectToDBAsync(it) }
                        val isEditForm = response.isEventEdit == true
                        // An edit that comes with a message shows a snackbar first and defers the
                        // rest; any other success finishes at once with RESULT_OK and the event id
                        // under "service_id", which is null when eventData is null.
                        if (!response.message.isNullOrEmpty() && isEditForm) {
                            // Display Snackbar
                            val messa = response.message
                            // The !! cannot fail here, because message was checked as non-empty
                            // above.
                            SnackbarUtil.displaySnackbar(
                                view = self.findViewById(android.R.id.content),
                                message = messa!!
                            )
                            // After 2000 ms on the main thread, NewEventActivityRunnable receives
                            // the edit flag, the activity and the message.
                            Handler(Looper.getMainLooper()).postDelayed(
                                NewEventActivityRunnable(response.isEventEdit, self, messa),
                                2000L
                            )
                        } else {
                            val intent = Intent()
                            intent.putExtra("service_id", response.eventData?.id)
                            self.setResult(Activity.RESULT_OK, intent)
                            self.finish()
                        }
                    }
                }
            }
        }
    }
}
