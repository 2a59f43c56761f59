package com.garlero.riseliving.ui.resident.automation.dallanex.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * State of the Dallanex mobile key: the helper posts its flow states here, and the PIN screen
 * generates and checks the registration PIN through it.
 */
@HiltViewModel
class DallanexViewModel @Inject constructor(private val dataManager: DataManager) : ViewModel() {

    private var dallanexState = MutableLiveData<String>()
    private val dallanexPermissionResult = MutableLiveData<Any>()
    var dallanexPinGenerateLiveData = MutableLiveData<Boolean>()
    var dallanexRegisterWithPinLiveData = MutableLiveData<Boolean>()

    fun observeOnDallanexState(): MutableLiveData<String> = dallanexState

    fun observeOnDallanexPermissionResult(): MutableLiveData<Any> = dallanexPermissionResult

    /** Drops the last state so a new observer does not replay it. */
    fun reset() {
        dallanexState = MutableLiveData<String>()
    }

    fun resetPinMutableData() {
        dallanexPinGenerateLiveData = MutableLiveData<Boolean>()
        dallanexRegisterWithPinLiveData = MutableLiveData<Boolean>()
    }

    /** Milliseconds the last generated PIN stays valid; 0 when none was generated or it expired. */
    fun getOtpValidTime(): Long {
        val generatedAt = dataManager.dallanexOtpGeneratedTime?.toLongOrNull() ?: return 0L
        return (generatedAt + OTP_VALIDITY_MS - System.currentTimeMillis()).coerceAtLeast(0L)
    }

    fun generatePinCodeForRegistration() {
        dataManager.dallanexOtpGeneratedTime = System.currentTimeMillis().toString()
        dallanexPinGenerateLiveData.postValue(true)
    }

    fun registerUserWithOtp(otp: String) {
        val registered = otp.isNotBlank() && getOtpValidTime() > 0
        dataManager.isUserRegisteredOnDallanex = registered
        dallanexState.postValue(if (registered) "LOGGED_IN_SUCCESS" else "LOG_IN_FAILED")
        if (registered) dataManager.dallanexOtpGeneratedTime = ""
        dallanexRegisterWithPinLiveData.postValue(registered)
    }

    /** The PIN screen was closed before registering: the key card offers registration again. */
    fun onPinScreenClosed() {
        dallanexState.postValue("REGISTER_DALLANEX_FAILED")
    }

    companion object {
        const val OTP_VALIDITY_MS = 10 * 60 * 1000L
    }
}
