package com.garlero.riseliving.ui.resident.automation.schlage.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.schlage.model.CredentialsResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageConfigInfoResponse
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/**
 * State of the Schlage key card: SchlageHelper posts its flow states here, and the property's
 * Schlage set-up and the user's credentials are fetched from the server into their LiveData.
 */
@HiltViewModel
class SchlageViewModel @Inject constructor(private val serverResidentAPI: ServerResidentAPI) : ViewModel() {

    private val schlageState = MutableLiveData<String>()
    /** How many doors the last scan left to show (nearby and online together). */
    private val schlageDoorList = MutableLiveData<Int>()
    /** True when the user asked to register this phone with Schlage; SchlageHelper acts on it. */
    val registerOnSchlage = MutableLiveData<Boolean>()
    /** The answer of the latest set-up fetch (each fetch has its own, so a new one never hears an old answer). */
    var configInfoLiveData = MutableLiveData<SchlageConfigInfoResponse>()
        private set
    val credentialsResponseLiveData = MutableLiveData<CredentialsResponse>()

    fun observeOnSchlageState(): MutableLiveData<String> = schlageState

    fun observeOnSchlageDoorList(): MutableLiveData<Int> = schlageDoorList

    fun setRegisterOnSchlage(hasToRegister: Boolean) {
        registerOnSchlage.value = hasToRegister
    }

    /** Shows a state on the card without going through the helper (for example CREDENTIALS_REVOKED). */
    fun setSchlageCredentialsState(state: String) {
        schlageState.value = state
    }

    fun getSchlageConfigInfo() {
        configInfoLiveData = MutableLiveData()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getSchlageConfigInfo(), object : OnCallbackListener<SchlageConfigInfoResponse> {
            override fun onResponse(response: SchlageConfigInfoResponse?) {
                configInfoLiveData.value = response ?: SchlageConfigInfoResponse().apply { errorMessage = "" }
            }

            override fun onFailure(call: Call<SchlageConfigInfoResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                configInfoLiveData.value = SchlageConfigInfoResponse().apply { errorMessage = errorModel?.msg ?: "error" }
            }
        })
    }

    fun generateCredentials() {
        ApiHelper.enqueueWithRetry(serverResidentAPI.generateSchlageCredentials(), object : OnCallbackListener<CredentialsResponse> {
            override fun onResponse(response: CredentialsResponse?) {
                credentialsResponseLiveData.value = response ?: CredentialsResponse()
            }

            override fun onFailure(call: Call<CredentialsResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                credentialsResponseLiveData.value = CredentialsResponse().apply { errorMessage = errorModel?.msg ?: "error" }
            }
        })
    }
}
