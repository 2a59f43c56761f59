/*
 * Runs the HID (Origo) mobile-key flow for the whole app (one instance per application context):
 * fetches the user's invitation code, sets up the phone's endpoint with it
 * (OrigoMobileKeysEndPointSetupCallback), updates the endpoint's keys, scans for readers and
 * resets the card. hidState keeps the operation in progress, so a card bound later shows it; each
 * step is posted to the current HidViewModel.
 */
package com.garlero.riseliving.ui.resident.automation.hid

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.garlero.riseliving.App
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.hid.repository.HidRepository
import com.garlero.riseliving.ui.resident.automation.hid.viewModel.HidViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import com.hid.origo.api.OrigoMobileKeys
import com.hid.origo.api.OrigoMobileKeysCallback
import com.hid.origo.api.OrigoMobileKeysException
import timber.log.Timber

class HidHelper private constructor(val context: Context) : MobileKeysApiFacade {

    var dataManager: DataManager? = DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))
    var hidViewModel: HidViewModel? = null
        private set
    private val hidRepository = HidRepository()

    val origoMobileKeysFactory: OrigoMobileKeys? = OrigoMobileKeys.getInstance().apply { initialize(context) }
    val mobileKeysApiFacade: MobileKeysApiFacade? = this

    /** IDEAL, or the operation in progress: INVITATION_CODE_SETUP_PROGRESS, END_POINT_SETUP_PROGRESS, END_POINT_UPDATE_PROGRESS, RESET_PROGRESS. */
    @get:JvmName("hidStateValue")
    @set:JvmName("hidStateValue")
    var hidState: String = "IDEAL"

    /** True when the user asked for the card code (retry) rather than the app at start. */
    var cardCodeGeneratedManually = false

    /** How long after the endpoint setup the keys are fetched, so HID has issued them. */
    val endPointFetchDelay = 2000L

    /** The screen on top, for messages about the endpoint. */
    val activityInstance: BaseActivity?
        get() = (context.applicationContext as? App)?.currentActivity as? BaseActivity

    override val isEndpointSetUpComplete: Boolean
        get() = origoMobileKeysFactory?.isEndpointSetupComplete() == true

    override fun onEndpointSetUpComplete() {
        logHidInfo("onEndpointSetUpComplete")
        dataManager?.setHidCardRevoked(false)
    }

    fun getHidState(): String = hidState

    fun updateHidViewModel(hidViewModel: HidViewModel?) {
        this.hidViewModel = hidViewModel
    }

    fun logHidInfo(message: String) {
        Timber.d("HidHelper - $message, hidState: $hidState, isHidEndPointSetup: ${dataManager?.isHidEndPointSetup}, " +
            "invitationCode exist: ${!dataManager?.hidInvitationCode.isNullOrEmpty()}, isHidCardRevoked: ${dataManager?.isHidCardRevoked}")
    }

    /** Fetches the user's invitation code and sets up the endpoint with it. */
    fun getHidInvitationCode() {
        requestInvitationCode(hidRepository.getHidInvitationCode())
    }

    private fun requestInvitationCode(source: LiveData<HidInvitationCodeResponse>) {
        hidState = "INVITATION_CODE_SETUP_PROGRESS"
        hidViewModel?.observeOnHidState()?.postValue("HID_INVITATION_CODE_SETUP_PROGRESS")
        source.observeForever(object : Observer<HidInvitationCodeResponse> {
            override fun onChanged(value: HidInvitationCodeResponse) {
                source.removeObserver(this)
                val invitationCode = value.data?.invitationCode
                logHidInfo("getHidInvitationCode - invitation code exist: ${!invitationCode.isNullOrEmpty()}")
                if (invitationCode.isNullOrEmpty()) {
                    hidState = "IDEAL"
                    activityInstance?.showSnackBarMessage(value.errorMessage ?: value.msg)
                    hidViewModel?.observeOnHidState()?.postValue("HID_INVITATION_CODE_SETUP_ERROR")
                } else {
                    dataManager?.hidInvitationCode = invitationCode
                    hidViewModel?.observeOnHidState()?.postValue("HID_INVITATION_CODE_SETUP_SUCCESS")
                    setupInvitationCode(invitationCode)
                }
            }
        })
    }

    /** Personalizes the phone's endpoint with the invitation code. */
    fun setupInvitationCode(invitationCode: String?) {
        logHidInfo("setupInvitationCode")
        hidState = "END_POINT_SETUP_PROGRESS"
        origoMobileKeysFactory?.endpointSetup(OrigoMobileKeysEndPointSetupCallback(this), invitationCode)
    }

    /** Tells the endpoint to fetch its keys; message says why, for the log. */
    fun broadcastHidInitialization(isReset: Boolean, message: String) {
        logHidInfo("broadcastHidInitialization - isReset: $isReset, $message")
        if (!isReset && dataManager?.isActive() == true) updateEndpoint()
    }

    /** Fetches the endpoint's keys from HID, then shows them and scans. */
    fun updateEndpoint() {
        hidState = "END_POINT_UPDATE_PROGRESS"
        origoMobileKeysFactory?.endpointUpdate(object : OrigoMobileKeysCallback {
            override fun handleMobileKeysTransactionCompleted() {
                hidState = "IDEAL"
                saveHidCardCode()
                if (!origoMobileKeysFactory?.listMobileKeys().isNullOrEmpty()) startScanning()
            }

            override fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?) {
                logHidInfo("updateEndpoint - failed, errCode: ${origoMobileKeysException?.errorCode}, errMessage: ${origoMobileKeysException?.message}")
                hidState = "IDEAL"
                hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_UPDATE_ERROR")
            }
        })
    }

    /** Shows the keys the endpoint already holds, without a connection. */
    fun getOfflineCredential() {
        saveHidCardCode()
        origoMobileKeysFactory?.startScanning()
    }

    /** Records whether the endpoint holds a key and posts its keys to the card. */
    fun saveHidCardCode() {
        val keys = origoMobileKeysFactory?.listMobileKeys().orEmpty()
        dataManager?.setHidCardCodeExist(keys.isNotEmpty())
        hidViewModel?.observeOnHidKeysList()?.postValue(keys)
    }

    /** Without an endpoint the setup starts again; without keys they are fetched; else readers are scanned for. */
    fun startScanning() {
        logHidInfo("startScanning")
        when {
            dataManager?.isHidEndPointSetup != true -> {
                cardCodeGeneratedManually = true
                getHidInvitationCode()
            }
            origoMobileKeysFactory?.listMobileKeys().isNullOrEmpty() -> updateEndpoint()
            else -> origoMobileKeysFactory?.startScanning()
        }
    }

    /** Removes the endpoint and its keys, forgets the HID data and sets up again with a fresh invitation code. */
    fun resetCard() {
        logHidInfo("resetCard")
        hidState = "RESET_PROGRESS"
        hidViewModel?.observeOnHidState()?.postValue("HID_RESETTING_PROGRESS")
        origoMobileKeysFactory?.stopScanning()
        origoMobileKeysFactory?.unregisterEndpoint(object : OrigoMobileKeysCallback {
            override fun handleMobileKeysTransactionCompleted() {
                dataManager?.resetHidData()
                requestInvitationCode(hidRepository.regenerateHidInvitationCode())
            }

            override fun handleMobileKeysTransactionFailed(origoMobileKeysException: OrigoMobileKeysException?) {
                hidState = "IDEAL"
                activityInstance?.showSnackBarMessage(origoMobileKeysException?.message)
                hidViewModel?.observeOnHidState()?.postValue("HID_END_POINT_SETUP_ERROR")
            }
        })
    }

    companion object : SingletonHolder<HidHelper, Context>(::HidHelper)
}
