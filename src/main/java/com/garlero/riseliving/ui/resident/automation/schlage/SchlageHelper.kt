package com.garlero.riseliving.ui.resident.automation.schlage

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Observer
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeObserver0
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeObserver1
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.SingletonHolder
import timber.log.Timber
import vendor.schlage.SchlageMobileAccess

/**
 * Runs the Schlage mobile-key flow for the whole app (one instance per application context): the
 * property's set-up (ResidentHomeObserver0 2), the user's credentials (ResidentHomeObserver1),
 * enrolling this phone and scanning for locks. Each state is kept here and posted to the current
 * SchlageViewModel.
 */
class SchlageHelper private constructor(context: Context) {

    private val appContext: Context = context.applicationContext ?: context
    var dataManager: DataManager? = DataManager(appContext.getSharedPreferences("loginData", Context.MODE_PRIVATE))
    var schlageViewModel: SchlageViewModel? = null
        private set
    private val mobileAccess = SchlageMobileAccess()

    /** One of IDEAL, INITIALIZE_PROGRESS, INITIALIZE_FAILED, GENERATE_CREDENTIALS_FAILED, ENROLL_FAILED, ... */
    var schlageState: String = "IDEAL"

    val configInfoObserver: Observer<Any?> = ResidentHomeObserver0(2, this)
    val credentialsObserver: Observer<Any?> = ResidentHomeObserver1(3, this)

    /** The locks the user holds rights to, listed as the online doors. */
    val onlineDevices = ArrayList<SchlageDevice>()

    /** The locks the latest scan found near the phone. */
    val nearbyDevices = ArrayList<SchlageDevice>()

    /** A register request from the card: enrol with the stored credentials, or fetch them first. */
    private val registerObserver = Observer<Boolean> { hasToRegister ->
        if (hasToRegister != true) return@Observer
        schlageViewModel?.registerOnSchlage?.value = false
        if (dataManager?.schlageAccessToken.isNullOrEmpty() ||
            BaseUtil.minutesDifferenceFromCurrentTimeInMs(dataManager?.getSchlageCredentialsExpiryTime ?: 0L) <= 5L
        ) {
            generateCredentials()
        } else {
            enrollDevice()
        }
    }

    fun updateSchlageViewModel(schlageViewModel: SchlageViewModel?) {
        this.schlageViewModel?.registerOnSchlage?.removeObserver(registerObserver)
        this.schlageViewModel = schlageViewModel
        schlageViewModel?.registerOnSchlage?.observeForever(registerObserver)
    }

    private fun updateState(state: String) {
        Timber.d("SchlageHelper, state: $state")
        schlageState = state
        schlageViewModel?.observeOnSchlageState()?.postValue(state)
    }

    fun displayError(message: String?) {
        if (!message.isNullOrEmpty()) Toast.makeText(appContext, message, Toast.LENGTH_LONG).show()
    }

    /** Fetches the property's Schlage set-up; configInfoObserver goes on with it. */
    fun getSchlageConfigInfo() {
        val viewModel = schlageViewModel ?: return
        updateState("INITIALIZE_PROGRESS")
        viewModel.getSchlageConfigInfo()
        viewModel.configInfoLiveData.observeForever(configInfoObserver)
    }

    /** Starts the SDK with the property's set-up; without one (its fetch failed) the set-up is fetched again. */
    fun initializeSchlageSDK() {
        if (dataManager?.schlageSubscriptionKey.isNullOrEmpty()) return getSchlageConfigInfo()
        val started = mobileAccess.initialize(dataManager?.schlageSubscriptionKey, dataManager?.schlageIntegrationId)
        Timber.d("SchlageHelper, initializeSchlageSDK: $started")
    }

    /** Fetches the user's credentials; credentialsObserver stores them and enrols the phone. */
    fun generateCredentials() {
        val viewModel = schlageViewModel ?: return
        updateState("GENERATE_CREDENTIALS_PROGRESS")
        viewModel.credentialsResponseLiveData.observeForever(credentialsObserver)
        viewModel.generateCredentials()
    }

    fun enrollDevice() {
        updateState("REGISTER_PROGRESS")
        mobileAccess.enrollDevice(dataManager?.schlageAccessToken) { success, message ->
            if (success) {
                dataManager?.setUserRegisteredOnSchlage(true)
                dataManager?.setSchlageCredentialsRevoked(false)
                fetchRights()
            } else {
                updateState("REGISTER_FAILED")
                displayError(message)
            }
        }
    }

    /** Fetches the locks the enrolled phone holds rights to; then their payloads. */
    fun fetchRights() {
        updateState("FETCH_RIGHTS_PROGRESS")
        mobileAccess.fetchRights(dataManager?.schlageAccessToken) { success, deviceIds ->
            if (success) {
                onlineDevices.clear()
                deviceIds.forEach { id -> onlineDevices.add(SchlageDevice().apply { deviceId = id; name = id; isLock = true }) }
                fetchPayloads()
            } else {
                updateState("FETCH_RIGHTS_FAILED")
            }
        }
    }

    /** Fetches the unlock payloads of those locks; then scans for them. */
    fun fetchPayloads() {
        updateState("FETCH_PAYLOADS_PROGRESS")
        mobileAccess.fetchPayloads(dataManager?.schlageAccessToken) { success ->
            if (success) scanBluetoothDevices() else updateState("FETCH_PAYLOADS_FAILED")
        }
    }

    /** Scans for the locks near the phone; onScanned runs once the scan has answered. */
    fun scanBluetoothDevices(onScanned: () -> Unit = {}) {
        updateState("SCANNING_PROGRESS")
        mobileAccess.scanDevices { found ->
            Timber.d("SchlageHelper, locks found: ${found.size}")
            nearbyDevices.clear()
            found.forEach { id ->
                nearbyDevices.add(onlineDevices.firstOrNull { it.deviceId == id } ?: SchlageDevice().apply { deviceId = id; name = id; isLock = true })
            }
            schlageViewModel?.observeOnSchlageDoorList()?.postValue(nearbyDevices.size + onlineDevices.size)
            updateState("SCANNING_SUCCESS")
            onScanned()
        }
    }

    fun resetMobileCredential() {
        mobileAccess.resetCredential()
        dataManager?.setUserRegisteredOnSchlage(false)
        dataManager?.setSchlageAccessToken("")
        dataManager?.setSchlageIdToken("")
        dataManager?.setSchlageUserGUID("")
        updateState("IDEAL")
    }

    companion object : SingletonHolder<SchlageHelper, Context>(::SchlageHelper)
}
