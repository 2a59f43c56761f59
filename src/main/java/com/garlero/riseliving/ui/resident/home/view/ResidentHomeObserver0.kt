/*
 * Routes one LiveData value to one of four handlers chosen by classId: 0 loads the home feed into
 * ResidentHomeFragment, 1 applies a sent chat message's result to ChatActivity, 2 stores Schlage
 * config and starts SDK setup on SchlageHelper, and any other id refreshes
 * PackageLocationByFragment's room list. Each branch assumes both the response type and the
 * classType object match its id.
 */
package com.garlero.riseliving.ui.resident.home.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.models.resident.chat.AddChatMessageResponse
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsListResponse
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.schlage.SchlageHelper
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageConfigInfoResponse
import com.garlero.riseliving.ui.staff.packageDetails.PackageLocationByFragment

// Shared observer: classId selects which response is handled, classType is the owning screen or helper.
class ResidentHomeObserver0(
    val classId: Int,
    val classType: Any?
) : Observer<Any?> {
    /**
     * Casts are unchecked, so a classId paired with the wrong response or owner throws
     * ClassCastException. A null response also fails its non-null cast, and a null owner fails at
     * the !!.
     */
    override fun onChanged(response: Any?) {
        when (classId) {
            0 -> {
                val homeFeedListResponse = response as HomeNewsListResponse
                val fragment = classType as ResidentHomeFragment?
                fragment!!.isResponseFetched = true

                // The placeholder is hidden and the load end reported before the error check, so
                // loading UI stops even when the feed request failed.
                fragment.fragmentResidentHomeBinding?.feedPlaceHolder?.gone()
                fragment.onContentLoadEnd()
                // On an error the previous feed items are left untouched; only success replaces
                // them.
                if (homeFeedListResponse.errorMessage.isNullOrEmpty()) {
                    fragment.homeFeedItemList.clear()
                    // A null result leaves the list empty after the clear.
                    homeFeedListResponse.result?.let { response ->
                        fragment.homeFeedItemList.addAll(response)
                    }
                    // This runs after isResponseFetched is set. ResidentHomeObserver1 calls the
                    // same method only once that flag is true, so whichever of the feed and social
                    // responses arrives second triggers the merge.
                    fragment.checkForSocialFeedAndWeather()
                }
            }

            1 -> {
                val addChatMessageResponse = response as AddChatMessageResponse
                val activity = classType as ChatActivity?
                activity!!.binding.progressBar.invisible()
                // On error the server's message is shown. Otherwise the chat is marked updated and
                // an update event goes out on the EventBus for this chat id and type.
                if (!addChatMessageResponse.errorMessage.isNullOrEmpty()) {
                    activity.tryShowMessageFromServer(addChatMessageResponse.errorMessage)
                } else {
                    activity.isChatListUpdate = true
                    EventBus.passEvent(Event().updateSingleChatEvent(activity.chatId, activity.chatType))
                    // Only when the server returned images is the matching local message
                    // rewritten. That message is found by messagePostUniqueId.
                    if (!addChatMessageResponse.chatThreadPostData?.images.isNullOrEmpty()) {
                        val messageChat = activity.messageChatList
                        val index = messageChat.indexOfFirst { it.messagePostUniqueId == addChatMessageResponse.messagePostUniqueId }
                        // indexOfFirst gives -1 when no local message matches, and then nothing
                        // changes.
                        if (index >= 0) {
                            val chat = messageChat[index]
                            addChatMessageResponse.chatThreadPostData?.images?.let {
                                chat.imageList = ArrayList()
                                // Each image url is prefixed with activity.baseUrl, and the
                                // results replace any earlier list.
                                it.map { images ->
                                    chat.imageList?.add(activity.baseUrl + images.url)
                                }
                            }
                            // Local file paths are dropped, so only the server URLs remain on the
                            // item before the adapter row at that index is refreshed.
                            chat.imagesFilePathsList = null
                            messageChat[index] = chat
                            activity.chatAdapter?.notifyItemChanged(index)
                        }
                    }
                }
            }

            2 -> {
                val configInfoResponse = response as SchlageConfigInfoResponse
                val schlageHelper = classType as SchlageHelper?
                if (!configInfoResponse.errorMessage.isNullOrEmpty()) {
                    // The failure state is written on the helper and also posted to the view
                    // model's state LiveData. Then the error is displayed.
                    schlageHelper!!.schlageState = "INITIALIZE_FAILED"
                    schlageHelper.schlageViewModel?.observeOnSchlageState()?.postValue("INITIALIZE_FAILED")
                    schlageHelper.displayError(configInfoResponse.errorMessage)
                } else {
                    // The subscription key and integration id are each saved only when present.
                    configInfoResponse.data?.subscriptionKeyPrimary?.let {
                        schlageHelper!!.dataManager?.setSchlageSubscriptionKey(it)
                    }
                    configInfoResponse.data?.integrationId?.let {
                        schlageHelper!!.dataManager?.setSchlageIntegrationId(it)
                    }
                    // SDK initialization runs before credential generation is requested.
                    schlageHelper!!.initializeSchlageSDK()
                    schlageHelper.generateCredentials()
                }
                // The helper's configInfoObserver is detached after either outcome, so later
                // configInfoLiveData values no longer reach it.
                schlageHelper?.schlageViewModel?.configInfoLiveData?.removeObserver(schlageHelper.configInfoObserver)
            }

            else -> {
                val roomPackageResponse = response as PackageRoomResponse
                val locationByFragment = classType as PackageLocationByFragment?
                locationByFragment!!.packageRoomList.clear()
                roomPackageResponse.result?.let { response ->
                    locationByFragment.packageRoomList.addAll(response)
                    // The same rooms are written to the database asynchronously, then the
                    // locations view is refreshed.
                    locationByFragment.dbHelper.updateArrayToDBAsync(response)
                    locationByFragment.showPackageLocations()
                }
            }
        }
    }
}
