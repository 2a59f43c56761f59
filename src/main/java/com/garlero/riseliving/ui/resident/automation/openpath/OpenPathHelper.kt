/*
 * Drives the OpenPath mobile key for the whole app (one instance per application context): it
 * fetches the user's mobile-access token, provisions the device by starting the OpenPath SDK
 * service, and keeps the doors the user may open. Each stage is kept in openPathState and posted
 * to the current OpenPathViewModel, whose observers move the key card along. Token responses are
 * handled by ChatObserver (its OpenPath branch), which stores the token and goes on to provision.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.openpath.repository.OpenPathRepository
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.messages.addChat.ChatObserver
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.norvevik.mobileaccesscore.OpenpathForegroundService
import com.norvevik.mobileaccesscore.OpenpathItem
import timber.log.Timber

class OpenPathHelper private constructor(private val context: Context) {

    /** The app's store, read on each use rather than kept from the helper's first use. */
    val dataManager: DataManager? get() = App.dataManager
    var openPathViewModel: OpenPathViewModel? = null
    /** The screen that shows the helper's failure messages; null while no screen is set. */
    var activityInstance: BaseActivity? = null
    var isResetInProgress = false

    /** IDEAL until set-up starts; then e.g. MOBILE_TOKEN_PROGRESS, PROVISION_PROCESSING, SCANNING_SUCCESS. */
    var openPathState: String = "IDEAL"

    /** The doors found by the last scan; the key card shows them at once when it is built again. */
    val openPathDoorList = ArrayList<OpenpathItem>()

    private val openPathRepository = OpenPathRepository()

    /** Replaced on every token request, so the observer always detaches from the current instance. */
    var mutableMobileAccessTokenResponseLiveData = MutableLiveData<AddOpenPathUserResponse>()

    /** Any classId other than chat or package falls to ChatObserver's OpenPath token branch. */
    val openPathTokenDataObserver: Observer<Any?> = ChatObserver(this, TYPE_OPEN_PATH_TOKEN)

    fun updateOpenPathModel(openPathViewModel: OpenPathViewModel?) {
        this.openPathViewModel = openPathViewModel
    }

    private fun updateState(state: String) {
        logOpenPathInfo("updateState: $state")
        openPathState = state
        openPathViewModel?.observeOnOpenPathState()?.postValue(state)
    }

    /** observeForever needs no lifecycle owner; the observer removes itself after one response. */
    fun getOpenPathToken() {
        updateState("MOBILE_TOKEN_PROGRESS")
        mutableMobileAccessTokenResponseLiveData = openPathRepository.getMobileAccessToken()
        mutableMobileAccessTokenResponseLiveData.observeForever(openPathTokenDataObserver)
    }

    /** Provisioning starts the SDK service for the stored token; scanning follows. */
    fun callProvision() {
        if (dataManager?.openPathMobileAccessToken.isNullOrEmpty()) {
            updateState("PROVISION_FAILED")
            return
        }
        updateState("PROVISION_PROCESSING")
        try {
            context.startService(Intent(context, OpenpathForegroundService::class.java))
        } catch (e: IllegalStateException) {
            // Services can't be started from the background; the next start retries.
            logOpenPathInfo("callProvision - failed: ${e.message}")
            isResetInProgress = false
            updateState("PROVISION_FAILED")
            return
        }
        dataManager?.setOpenPathProvisionSet(true)
        isResetInProgress = false
        updateState("PROVISION_SUCCESS")
        startOpenPath()
    }

    /** Stops the SDK service, so the next provisioning starts from scratch. */
    fun callUnProvision() {
        context.stopService(Intent(context, OpenpathForegroundService::class.java))
        dataManager?.setOpenPathProvisionSet(false)
    }

    /**
     * Scans for the user's doors. The stand-in SDK reports no new items, so the doors known from
     * earlier scans are posted.
     */
    fun startOpenPath() {
        updateState("SCANNING_PROGRESS")
        if (OpenpathForegroundService.instance == null && dataManager?.isOpenPathProvisionSet() == true) {
            context.startService(Intent(context, OpenpathForegroundService::class.java))
        }
        openPathViewModel?.observeOnOpenPathDoorList()?.postValue(ArrayList(openPathDoorList))
        updateState("SCANNING_SUCCESS")
    }

    /** Drops the token, the provisioning and the doors, then starts again from the token step. */
    fun resetOpenPathSetup() {
        if (isResetInProgress) return
        isResetInProgress = true
        updateState("RESET_PROGRESS")
        callUnProvision()
        dataManager?.setOpenPathMobileAccessToken(null)
        dataManager?.setOpenPathTokenCreatedTime(0L)
        openPathDoorList.clear()
        getOpenPathToken()
    }

    fun logOpenPathInfo(msg: String) {
        Timber.d("OpenPathHelper - $msg, openPathState: $openPathState, userId: ${dataManager?.openPathUserId}")
    }

    companion object : SingletonHolder<OpenPathHelper, Context>(::OpenPathHelper) {
        const val TYPE_OPEN_PATH_TOKEN = 2
    }
}
