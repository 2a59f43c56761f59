/*
 * Shared by the Salto key card (SaltoViewHolder) and its login and register dialogs. The card
 * observes the SDK key, key data, registration and login results; the dialogs send the account
 * requests. Registration stores the Salto email and this device's endpoint; failures and
 * verification-email answers go to the user state for the dialogs.
 */
package com.garlero.riseliving.ui.resident.automation.salto.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.mobilekey.salto.SaltoLoginRequest
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoCreateUserResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoMkeyDataResponse
import com.garlero.riseliving.ui.resident.automation.salto.model.SaltoSdkApiKeyResponse
import com.garlero.riseliving.ui.resident.automation.salto.repository.SaltoRepository
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class SaltoViewModel @Inject constructor(private val dataManager: DataManager) : ViewModel() {

    private val saltoRepository = SaltoRepository()

    private val loginDialog = MutableLiveData<Boolean>()
    private var registrationSuccess = MutableLiveData<Boolean>()
    private val loginSuccess = MutableLiveData<Boolean>()
    private val saltoUserState = MutableLiveData<SaltoCreateUserResponse>()

    fun observeOnLoginDialog(): MutableLiveData<Boolean> = loginDialog

    fun observeOnRegistrationSuccess(): MutableLiveData<Boolean> = registrationSuccess

    fun observeOnLoginSuccess(): MutableLiveData<Boolean> = loginSuccess

    fun observeOnSaltoUserState(): LiveData<SaltoCreateUserResponse> = saltoUserState

    fun observeOnSaltoSdkApiKey(): LiveData<SaltoSdkApiKeyResponse?> = saltoRepository.getSaltoSdkApiKey()

    fun observeOnSaltoMkeyData(request: SaltoLoginRequest): LiveData<SaltoMkeyDataResponse> = saltoRepository.getMkeyData(request)

    /** A fresh registration LiveData, so observers of the old one no longer hear results. */
    fun reset() {
        registrationSuccess = MutableLiveData<Boolean>()
    }

    fun sendRegisterRequest(email: String) {
        observeOnce(saltoRepository.registerSaltoUser(email)) { response ->
            if (response.errorMessage == null) {
                dataManager.saltoUserEmailId = response.data?.email ?: email
                dataManager.endPointID = response.data?.endpointId
                registrationSuccess.value = true
            } else {
                saltoUserState.value = response
            }
        }
    }

    /** Sends the verification email again; the answer goes to the user state. */
    fun sendSaltoEmailRequest(email: String) {
        observeOnce(saltoRepository.sendSaltoVerificationEmail(email)) { response ->
            if (response.errorMessage == null) dataManager.saltoUserEmailId = response.data?.email ?: email
            saltoUserState.value = response
        }
    }

    fun sendSaltoLoginRequest() {
        observeOnce(saltoRepository.loginSaltoUser()) { response ->
            if (response.errorMessage == null) {
                loginSuccess.value = true
            } else {
                saltoUserState.value = response
            }
        }
    }

    fun cancelRequest() {
        saltoRepository.cancelRequest()
    }

    private fun observeOnce(source: LiveData<SaltoCreateUserResponse>, onResult: (SaltoCreateUserResponse) -> Unit) {
        source.observeForever(object : Observer<SaltoCreateUserResponse> {
            override fun onChanged(value: SaltoCreateUserResponse) {
                source.removeObserver(this)
                onResult(value)
            }
        })
    }
}
