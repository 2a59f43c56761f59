/*
 * Routes one LiveData value to one of three handlers chosen by classId. 0 merges social feeds into
 * ResidentHomeFragment, 1 finishes ChatActivity after leaving a chat, and any other id stores
 * Schlage credentials and starts device enrollment. Each branch casts classType to the owner it
 * expects.
 */
package com.garlero.riseliving.ui.resident.home.view

import android.app.Activity
import androidx.lifecycle.Observer
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.resident.chat.ExitChatResponse
import com.garlero.riseliving.models.resident.home.property.SocialFeedResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.model.CredentialsResponse
import com.garlero.riseliving.ui.resident.messages.chats.Chat
import timber.log.Timber

// Shared observer: classId selects which response is handled, classType is the owning screen or helper.
class ResidentHomeObserver1(
    val classId: Int,
    val classType: Any?
) : Observer<Any?> {
    /**
     * Case 0 casts classType without !!, so a null owner fails there as a cast error, while the
     * other branches fail at the !!.
     */
    override fun onChanged(response: Any?) {
        when (classId) {
            0 -> {
                val socialFeedResponse  = response as SocialFeedResponse
                val fragment = classType as ResidentHomeFragment
                // The flag is set before the error check, so a failed social fetch still counts as
                // fetched.
                fragment.isSocialPostResponseFetched = true
                if (!socialFeedResponse.errorMessage.isNullOrEmpty()) {
                    Timber.d(" getSocialFeeds, onFailure: ${socialFeedResponse.errorMessage}")
                } else {
                    // Items are cleared only on success, then appended per platform in the order
                    // Facebook, Twitter, LinkedIn, Instagram; a null list is skipped.
                    fragment.socialFeedItems.clear()
                    socialFeedResponse.result?.let { response ->
                        response.fbList?.let {
                            fragment.addSocialFeeds(it)
                        }
                        response.twitterList?.let {
                            fragment.addSocialFeeds(it)
                        }
                        response.linkedinList?.let {
                            fragment.addSocialFeeds(it)
                        }
                        response.instagramList?.let {
                            fragment.addSocialFeeds(it)
                        }
                        // The merge runs only if the home feed already arrived; otherwise the home
                        // feed handler in ResidentHomeObserver0 runs it later.
                        if (fragment.isResponseFetched) {
                            fragment.checkForSocialFeedAndWeather()
                        }
                    }
                }
            }

            1 -> {
                val exitChatResponse = response as ExitChatResponse
                val activity = classType as ChatActivity?
                activity!!.binding.progressBar.invisible()
                if (!exitChatResponse.errorMessage.isNullOrEmpty()) {
                    // On failure the error is shown and the chat screen stays open.
                    activity.displayErrorSnackBar(exitChatResponse.errorMessage)
                } else {
                    // On success a delete event is broadcast and the cached Chat keyed by the
                    // service_id extra is removed. RESULT_OK is then set before the activity
                    // finishes.
                    EventBus.passEvent(Event().deleteSingleChatEvent(activity.chatId, activity.chatType))
                    activity.dbHelper.removeObjectById(activity.intent.getStringExtra("service_id"),  Chat())
                    activity.setResult(Activity.RESULT_OK)
                    activity.finish()
                }
            }
            else -> {
                val credentialsResponse = response as CredentialsResponse
                val schlageHelper = classType as SchlageHelper?
                if (!credentialsResponse.errorMessage.isNullOrEmpty()) {
                    // The failure state goes to the helper and to the state LiveData, then the
                    // error is displayed, as in the config handler.
                    schlageHelper!!.schlageState = "GENERATE_CREDENTIALS_FAILED"
                    schlageHelper.schlageViewModel?.observeOnSchlageState()?.postValue("GENERATE_CREDENTIALS_FAILED")
                    schlageHelper.displayError(credentialsResponse.errorMessage)
                } else {
                    // Each credential field is stored only when present; expiryTime is converted
                    // with toLong before storing.
                    credentialsResponse.data?.idToken?.let {
                        schlageHelper!!.dataManager?.setSchlageIdToken(it)
                    }
                    credentialsResponse.data?.accessToken?.let {
                        schlageHelper!!.dataManager?.setSchlageAccessToken(it)
                    }
                    credentialsResponse.data?.guid?.let {
                        schlageHelper!!.dataManager?.setSchlageUserGUID(it)
                    }
                    credentialsResponse.data?.expiryTime?.let {
                        schlageHelper!!.dataManager?.setSchlageCredentialsExpiryTime(
                            it.toLong()
                        )
                    }
                    // Enrollment starts only after all present credential fields are stored.
                    schlageHelper!!.enrollDevice()
                }
                // The helper's credentialsObserver is detached after either outcome, so later
                // credentialsResponseLiveData values no longer reach it.
                schlageHelper?.schlageViewModel?.credentialsResponseLiveData?.removeObserver(schlageHelper.credentialsObserver)
            }
        }
    }
}
