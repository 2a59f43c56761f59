package com.garlero.riseliving.ui.resident.automation.vingcard

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.resident.vinCard.VingCardInvitationCodeResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.vingcard.repository.VingCardRepository
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragmentObserver3
import com.garlero.riseliving.ui.resident.automation.ui.model.MobileAccessKey
import com.garlero.riseliving.ui.resident.automation.vingcard.viewModel.VingCardViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber
import vendor.vingcard.VingCardMobileKeys

/**
 * Runs the VingCard mobile-key flow for the whole app (one instance per application context):
 * invitation code, endpoint setup and update, saving the card, revoking and resetting, and the
 * reader scan. Each step is kept as the helper's state and posted to the current VingCardViewModel
 * as "VINGCARD_" + state.
 */
class VingCardHelper private constructor(context: Context) {

    private val appContext: Context = context.applicationContext ?: context
    val dataManager = DataManager(appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE))
    private val mobileKeys = VingCardMobileKeys()
    var vingCardViewModel: VingCardViewModel? = null
    /** The screen showing the card, for the snackbar of a failed invitation-code request. */
    var activityInstance: BaseActivity? = null
    var mutableInvitationCodeData = MutableLiveData<VingCardInvitationCodeResponse>()
    val vingCardInvitationCodeDataObserver = ElevatorFragmentObserver3(this, 2)

    /** One of IDEAL, INVITATION_CODE_SETUP_PROGRESS, END_POINT_SETUP_PROGRESS, SAVE_CARD_CODE_PROGRESS, ... */
    @get:JvmName("vingcardStateValue")
    @set:JvmName("vingcardStateValue")
    var vingcardState = "IDEAL"

    fun getVingcardState(): String = vingcardState

    fun updateVingcardViewModel(vingCardViewModel: VingCardViewModel) {
        this.vingCardViewModel = vingCardViewModel
    }

    private fun updateState(state: String) {
        Timber.d("VingCardHelper, state: $state")
        // Only the running steps stay as the helper's state, so a new card resumes them.
        vingcardState = if (state.endsWith("_PROGRESS")) state else "IDEAL"
        vingCardViewModel?.observeOnVingcardState()?.postValue("VINGCARD_$state")
    }

    /** Starts over from the invitation code the app already holds, or asks for one when it holds none. */
    fun getVingCardInvitationCode() {
        updateState("INVITATION_CODE_SETUP_PROGRESS")
        val code = dataManager.vingCardInvitationCode
        if (code.isNullOrEmpty()) {
            // The backend issues one; ElevatorFragmentObserver3 2 sets it up or reports the error.
            mutableInvitationCodeData = VingCardRepository().getVingCardInvitationCode()
            mutableInvitationCodeData.observeForever(vingCardInvitationCodeDataObserver)
        } else {
            updateState("INVITATION_CODE_SETUP_SUCCESS")
            setupInvitationCode(code)
        }
    }

    fun resetVingCardInvitationCode() {
        dataManager.vingCardInvitationCode = ""
    }

    /** Registers this phone as an endpoint with the invitation code, then saves the card. */
    fun setupInvitationCode(invitationCode: String?) {
        updateState("END_POINT_SETUP_PROGRESS")
        mobileKeys.setupEndpoint(invitationCode) { success, message ->
            Timber.d("VingCardHelper, setupEndpoint: $success $message")
            if (success) {
                dataManager.setVingCardEndPointSetup(true)
                dataManager.setVingCardKeyWasRevoked(false)
                saveVingCardCredentials()
            } else {
                updateState("END_POINT_SETUP_ERROR")
            }
        }
    }

    /** Stores the endpoint's card; with no key yet the step fails and may be retried. */
    fun saveVingCardCredentials() {
        updateState("SAVE_CARD_CODE_PROGRESS")
        val keys = mobileKeys.listMobileKeys()
        if (keys.isEmpty()) {
            updateState("SAVE_CARD_CODE_ERROR")
        } else {
            dataManager.setVingCardCredentialsSaved(true)
            postKeys()
            updateState("SAVE_CARD_CODE_SUCCESS")
        }
    }

    /** Refreshes the endpoint's keys and shows them. */
    fun updateEndpoint() {
        updateState("END_POINT_UPDATE_PROGRESS")
        mobileKeys.updateEndpoint { success, message ->
            Timber.d("VingCardHelper, updateEndpoint: $success $message")
            if (success) {
                postKeys()
                updateState("END_POINT_UPDATE_SUCCESS")
                startScanning()
            } else {
                updateState("END_POINT_UPDATE_ERROR")
            }
        }
    }

    /** Offline, the keys the endpoint already holds are shown without a refresh. */
    fun getOfflineCredential() {
        postKeys()
        startScanning()
    }

    private fun postKeys() {
        vingCardViewModel?.observeOnVingcardKeysList()?.postValue(mobileKeys.listMobileKeys().map { MobileAccessKey(it) })
    }

    /** Removes the endpoint and its key; the card then offers a reset. */
    fun revokeKey() {
        updateState("REVOKING_PROGRESS")
        stopScanning()
        mobileKeys.unregisterEndpoint { success, _ ->
            if (success) {
                dataManager.resetVingCardData()
                dataManager.setVingCardKeyWasRevoked(true)
                updateState("REVOKE_SUCCESS")
            } else {
                updateState("REVOKE_ERROR")
            }
        }
    }

    fun revokeVingCardKey() {
        revokeKey()
    }

    /** After a revoke: clears what was stored and sets the key up again from a new invitation code. */
    fun resetVingCardCredentials() {
        updateState("RESETTING_PROGRESS")
        dataManager.resetVingCardData()
        getVingCardInvitationCode()
    }

    fun resetVingCardSetup() {
        stopScanning()
        dataManager.resetVingCardData()
        vingcardState = "IDEAL"
    }

    fun startScanning() {
        if (!mobileKeys.startReaderScan()) Timber.d("VingCardHelper, reader scan found no lock")
    }

    fun stopScanning() {
        mobileKeys.stopReaderScan()
    }

    companion object : SingletonHolder<VingCardHelper, Context>(::VingCardHelper)
}
