/*
 * Routes a single LiveData value to the owner it was built for. classId picks the branch, and
 * target is cast to the type that branch expects. TYPE_ADD_CHAT reports a created chat to
 * AddChatActivity. TYPE_MARK_PACKAGE_PICKED_UNPICKED updates PackageDetailFragment after a
 * package's picked state changes. Any other classId treats the value as a mobile access token
 * response for OpenPathHelper. If classId, target and the value's type do not match, a cast throws
 * ClassCastException.
 */
package com.garlero.riseliving.ui.resident.messages.addChat

import androidx.lifecycle.Observer

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.models.common.packages.PackagePickedUnPickedResponse
import com.garlero.riseliving.ui.common.messages.addChat.model.AddChatResponse
import com.garlero.riseliving.ui.common.packageDetail.PackageDetailFragment
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.automation.openpath.OpenPathHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.gone

// Handles a response for the owner given as target; classId selects which kind of response it is
class ChatObserver : Observer<Any?> {

    /**
     * The object whose methods the selected branch calls. It is held for as long as this observer
     * stays registered.
     */
    private val target: Any
    private val classId: Int

    constructor(target: Any, classId: Int) {
        this.target = target
        this.classId = classId
    }

    override fun onChanged(obj: Any?) {
        when (classId) {
            TYPE_ADD_CHAT -> {
                // A null response is accepted and falls into the error branch, which then passes a
                // null message on.
                val addChatResponse = obj as AddChatResponse?
                val activity = target as AddChatActivity
                val addChatActivity = target
                addChatActivity.hideProgress()

                // Success requires a non-empty chat id. The activity then shows the created
                // message and finishes after its delay. An event is also posted on EventBus for
                // that chat id, with 1 as its second argument.
                if (addChatResponse?.getChatData()?.getChatId() != null && addChatResponse.getChatData()?.getChatId()?.isNotEmpty() == true
                ) {
                    addChatActivity.chatCreatedSuccessMsg(activity.resources.getString(R.string.messages_chat_created), addChatResponse.getChatData()?.getChatId())

                  EventBus.passEvent(
                      Event().updateSingleChatEvent(addChatResponse.getChatData()?.getChatId()
                          , 1))
                } else {
                    addChatActivity.displayErrorSnackBar(addChatResponse?.getErrorMessage())
                }
            }
            TYPE_MARK_PACKAGE_PICKED_UNPICKED -> {
                // This is a non-null cast, so a null value throws here.
                val packagePickedUnPickedResponse = obj as PackagePickedUnPickedResponse
                val fragment = target as PackageDetailFragment
                fragment.fragmentPackageDetailBinding.progressBar.gone()
                // A non-null message key marks success. The key is converted with toInt and used
                // as the string resource id for the alert.
                if (packagePickedUnPickedResponse.getMessageKey() != null) {
                    val messageKey = packagePickedUnPickedResponse.getMessageKey()
                    if (messageKey != null) {
                        val string: String? = fragment.context?.resources?.getString(messageKey.toInt())
                        fragment.showDialogAlert(string, "")
                    }
                    fragment.fragmentPackageDetailBinding.tvMarkUnpicked.gone()


                    // Set button background color and text color to default
                    fragment.setButtonSignOffState(R.color.dark_sky_blue,
                        R.color.white, true)

                    // After success the fragment goes back to the unsigned state. Non-resident
                    // users also refresh location visibility and additional packages. Then the
                    // detail is reloaded with false, and a comment-list reload is requested
                    // through the shared view model.
                    fragment.isSigned = false
                    if (!fragment.dataManager.isResident()) {
                        fragment.isChangeLocationVisible()
                        fragment.getAdditionalPackages()
                    }
                    fragment.isPackagePickedOrNotPicked = true
                    fragment.isAddedNewPost = false
                    false.let { fragment.getPackageDetail(it) }
                    fragment.commentSharedViewModel?.mutableReloadCommentList?.postValue(true)
                } else {
                    val errorMessage: String? = packagePickedUnPickedResponse.getErrorMessage()
                    if (errorMessage != null) {
                        fragment.showDialogAlert(errorMessage, "")
                    }
                }
            }
            else -> {
                val addOpenPathUserResponse = obj as AddOpenPathUserResponse
                val helper = target as OpenPathHelper
                val openPathData: AddOpenPathUserResponse.OpenPathAddUser? = addOpenPathUserResponse.getOpenPathData()
                helper.logOpenPathInfo("openPathTokenDataObserver - Token: " + openPathData?.getToken())
                // A non-empty token is stored with its creation time and user id, and the user is
                // marked as registered. The state becomes MOBILE_TOKEN_SUCCESS, which is also
                // posted to observers, and provisioning continues through callProvision.
                if (openPathData?.getToken() != null && openPathData.getToken()?.isNotEmpty() == true) {
                    helper.dataManager?.setOpenPathMobileAccessToken(openPathData.getToken())
                    helper.dataManager?.setOpenPathTokenCreatedTime(BaseUtil.getCurrentTimeInMilliSecond())
                    helper.dataManager?.openPathUserId = openPathData.getUserId()
                    helper.dataManager?.isOpenPathUserRegistered = true
                    helper.openPathState = "MOBILE_TOKEN_SUCCESS"
                    helper.openPathViewModel?.observeOnOpenPathState()?.postValue("MOBILE_TOKEN_SUCCESS")
                    helper.callProvision()
                } else {
                    // For a missing or empty token, the reset flag is cleared, any server message
                    // is shown as a snackbar, and MOBILE_TOKEN_FAILED is posted to observers.
                    helper.isResetInProgress = false
                    val msg: String? = addOpenPathUserResponse.getMsg()
                    if (msg != null) {
                        helper.activityInstance?.showSnackBarMessage(msg)
                    }
                    helper.openPathState =
                        "REGISTER_SUCCESS"
                    helper.openPathViewModel?.observeOnOpenPathState()?.postValue("MOBILE_TOKEN_FAILED")
                }
                // After either outcome, helper.openPathTokenDataObserver is removed from the token
                // LiveData, so it handles no further values until it is added again.
                helper.mutableMobileAccessTokenResponseLiveData.removeObserver(helper.openPathTokenDataObserver)
            }
        }
    }

    companion object {
        /**
         * These are the class ids. Any value other than these two selects the token branch.
         */
        const val TYPE_ADD_CHAT = 0
        const val TYPE_MARK_PACKAGE_PICKED_UNPICKED = 1
    }
}
