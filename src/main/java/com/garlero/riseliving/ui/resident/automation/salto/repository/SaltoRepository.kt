/*
 * Wraps the Salto (Clay) server calls in LiveData: the SDK key of the property, the user's key
 * data for this device, and the Salto account steps (registration, verification email, login).
 * Each call makes a fresh MutableLiveData and returns it at once; a failure publishes an otherwise
 * empty response carrying errorMessage. The call in flight can be cancelled.
 */
package com.garlero.riseliving.ui.resident.automation.salto.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoSdkApiKeyResponse
import retrofit2.Call
import timber.log.Timber

class SaltoRepository {

    private val serverResidentAPI get() = App.appResidentComponent.getServerResidentAPI()

    /** The account call in flight, so cancelRequest can drop it when its dialog closes. */
    private var userCall: Call<SaltoCreateUserResponse>? = null

    /** A failed call publishes null, which the caller shows as the retry state. */
    fun getSaltoSdkApiKey(): MutableLiveData<SaltoSdkApiKeyResponse?> {
        val data = MutableLiveData<SaltoSdkApiKeyResponse?>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getSaltoSdkApiKey(), object : OnCallbackListener<SaltoSdkApiKeyResponse> {
            override fun onResponse(response: SaltoSdkApiKeyResponse?) {
                data.value = response
            }

            override fun onFailure(call: Call<SaltoSdkApiKeyResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("SaltoRepository - getSaltoSdkApiKey - failed: ${errorModel?.msg}")
                data.value = null
            }
        })
        return data
    }

    fun getMkeyData(request: SaltoLoginRequest): MutableLiveData<SaltoMkeyDataResponse> {
        val data = MutableLiveData<SaltoMkeyDataResponse>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getSaltoMkeyData(request), object : OnCallbackListener<SaltoMkeyDataResponse> {
            override fun onResponse(response: SaltoMkeyDataResponse?) {
                data.value = response ?: SaltoMkeyDataResponse()
            }

            override fun onFailure(call: Call<SaltoMkeyDataResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("SaltoRepository - getMkeyData - failed: ${errorModel?.msg}")
                data.value = SaltoMkeyDataResponse().apply { errorMessage = errorModel?.msg }
            }
        })
        return data
    }

    fun registerSaltoUser(email: String): MutableLiveData<SaltoCreateUserResponse> =
        enqueueUserCall(serverResidentAPI.registerSaltoUser(hashMapOf("email" to email)))

    fun sendSaltoVerificationEmail(email: String): MutableLiveData<SaltoCreateUserResponse> =
        enqueueUserCall(serverResidentAPI.sendSaltoVerificationEmail(hashMapOf("email" to email)))

    fun loginSaltoUser(): MutableLiveData<SaltoCreateUserResponse> =
        enqueueUserCall(serverResidentAPI.loginSaltoUser())

    fun cancelRequest() {
        userCall?.cancel()
        userCall = null
    }

    private fun enqueueUserCall(call: Call<SaltoCreateUserResponse>): MutableLiveData<SaltoCreateUserResponse> {
        val data = MutableLiveData<SaltoCreateUserResponse>()
        userCall = call
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<SaltoCreateUserResponse> {
            override fun onResponse(response: SaltoCreateUserResponse?) {
                data.value = response ?: SaltoCreateUserResponse()
            }

            override fun onFailure(call: Call<SaltoCreateUserResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // A cancelled call answers nobody: its dialog is already gone.
                if (call?.isCanceled == true) return
                data.value = SaltoCreateUserResponse().apply { errorMessage = errorModel?.msg }
            }
        })
        return data
    }
}
