package com.garlero.riseliving.ui.resident.automation.dallanex.viewModel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.dallanex.kastlesdk.services.api.KSRegisterUserWithPinApi
import com.dallanex.kastlesdk.services.api.KSValidateUserApi
import com.garlero.riseliving.ui.resident.automation.dallanex.DallanexHelper
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * State of the Dallanex mobile key: the helper posts its flow states here, and the PIN screen has
 * the registration PIN emailed and registers with it through the Dallanex SDK.
 */
@HiltViewModel
class DallanexViewModel @Inject constructor(application: Application, private val dataManager: DataManager) :
    AndroidViewModel(application) {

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

    /** Has Dallanex email the user a registration PIN; whether it was sent goes to dallanexPinGenerateLiveData. */
    fun generatePinCodeForRegistration() {
        KSValidateUserApi(dataManager.userEmail) { response ->
            if (response.error == null) dataManager.dallanexOtpGeneratedTime = System.currentTimeMillis().toString()
            dallanexPinGenerateLiveData.postValue(response.error == null)
        }.executeRequest()
    }

    /** Registers the phone with the emailed PIN; whether Dallanex took it goes to dallanexRegisterWithPinLiveData. */
    fun registerUserWithOtp(otp: String) {
        KSRegisterUserWithPinApi(dataManager.userEmail, otp) { response ->
            if (response.error == null) dataManager.dallanexOtpGeneratedTime = ""
            dallanexRegisterWithPinLiveData.postValue(response.error == null)
        }.executeRequest()
    }

    /**
     * The PIN screen was closed: with the cardholder its PIN gave, the key card goes on to register;
     * else it offers registration again.
     */
    fun onPinScreenClosed() {
        val helper = DallanexHelper.getInstance(getApplication())
        if (helper.holdsCardholder) helper.initDallanexIntegration() else dallanexState.postValue("REGISTER_DALLANEX_FAILED")
    }

    companion object {
        const val OTP_VALIDITY_MS = 10 * 60 * 1000L
    }
}
