package com.garlero.riseliving.ui.resident.automation.schlage

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.Observer
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeObserver0
import com.garlero.riseliving.ui.resident.home.view.ResidentHomeObserver1
import com.garlero.riseliving.ui.util.data.DataManager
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

    fun updateSchlageViewModel(schlageViewModel: SchlageViewModel) {
        this.schlageViewModel = schlageViewModel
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
        viewModel.configInfoLiveData.observeForever(configInfoObserver)
        viewModel.getSchlageConfigInfo()
    }

    fun initializeSchlageSDK() {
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
        updateState("ENROLL_PROGRESS")
        mobileAccess.enrollDevice(dataManager?.schlageAccessToken) { success, message ->
            if (success) {
                dataManager?.setUserRegisteredOnSchlage(true)
                dataManager?.setSchlageCredentialsRevoked(false)
                updateState("ENROLL_SUCCESS")
                scanBluetoothDevices()
            } else {
                updateState("ENROLL_FAILED")
                displayError(message)
            }
        }
    }

    fun scanBluetoothDevices() {
        mobileAccess.scanDevices { found ->
            Timber.d("SchlageHelper, locks found: ${found.size}")
            schlageViewModel?.observeOnSchlageDoorList()?.postValue(emptyList())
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
