/*
 * This file uses the same classId dispatch. Case 0 starts the first stopwatch of an ElapsedTimer.
 * Case 1 loads a cardholder's app preferences and posts the response to the main looper. Case 2
 * adds a loader entry to an attendee list and notifies the adapter. Any other id opens the profile
 * view when the fragment was opened for a QR code.
 */
package com.norvevik.mobileaccesscore

import android.os.Handler
import android.os.Looper
import com.dallanex.kastlesdk.services.api.KSGetAppPreferenceApi
import com.dallanex.kastlesdk.services.api.model.response.KSGetAppPreferenceResponse
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil
import com.garlero.riseliving.ui.common.events.detail.view.EventAttendingUserFragment
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment
import tvi.webrtc.`VideoSource$$ExternalSyntheticLambda0`

// Runs one of several small tasks on the captured object, chosen by classId.
class ElapsedTimerLambda5(
    val target: Any, val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val m = target as ElapsedTimer
                // Unlike the guarded start in ElapsedTimerLambda2, this sets the flag and start
                // time without a check. Calling it on a running timer moves its start to now.
                m.firstTimerRunning = true
                m.firstTimerStartedAt = System.currentTimeMillis()
            }

            1 -> {
                val kSGetAppPreferenceApi = target as KSGetAppPreferenceApi
                val ksGetAppPreferenceResponse = KSGetAppPreferenceResponse()
                val mCardHolderId = kSGetAppPreferenceApi.mCardHolderId
                // Preferences are loaded for the API's cardholder ID and tagged with that ID.
                // processUserPreferenceModel runs only when mIsApiCallFromApplication is true.
                val model = KSUserPreferenceUtil.getAppPreferences(mCardHolderId)
                model.cardholderID = mCardHolderId
                if (kSGetAppPreferenceApi.mIsApiCallFromApplication) {
                    KSUserPreferenceUtil.processUserPreferenceModel(model)
                }
                ksGetAppPreferenceResponse.data = model
                // The filled response is handed to the main looper, where the lambda with id 3
                // receives the API and the response.
                Handler(Looper.getMainLooper()).post(
                    `VideoSource$$ExternalSyntheticLambda0`(
                        kSGetAppPreferenceApi,
                        ksGetAppPreferenceResponse, 3
                    )
                )
            }

            2 -> {
                val eventAttendingUserFragment = target as EventAttendingUserFragment
                // After addLoaderInList, the adapter is told about an insert at the last index;
                // for example, a list of 5 guests notifies position 4. Nothing is notified if the
                // list is empty or the adapter is null.
                EventAttendingUserFragment.addLoaderInList(
                    eventAttendingUserFragment
                )
                if (eventAttendingUserFragment.attendingGuestList.isNotEmpty()) {
                    val guestListAdapter = eventAttendingUserFragment.guestListAdapter
                    guestListAdapter?.notifyItemInserted(eventAttendingUserFragment.attendingGuestList.size - 1)
                }
            }

            else -> {
                val userProfileFragment = target as UserProfileFragment
                // arguments is checked for null first because requireArguments throws on null. The
                // expand-profile click is performed only when the IS_OPEN_QR_CODE key is present.
                if (userProfileFragment.arguments != null && userProfileFragment.requireArguments()
                        .containsKey("IS_OPEN_QR_CODE")
                ) {
                    userProfileFragment.binding.ivExpandProfile.performClick()
                }
            }
        }
    }
}
