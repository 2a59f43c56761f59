/*
 * Holds the LiveData the BluBox card watches and runs each BluBox step. Server calls go through
 * ApiHelper.enqueueWithRetry, and SDK steps take the SDK from BluboxHelper. The observers chain
 * the steps: the credentials lead to bluboxLogin, and a generated credential leads to the
 * person-card sync. Each step sets Loading with value so it shows at once, then reports its result
 * with postValue, which works from whatever thread the callback uses.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxLoginCredentialResponse
import com.garlero.riseliving.ui.resident.automation.blubox.model.DeviceDiscoveryData
import com.garlero.riseliving.ui.resident.automation.blubox.view.BluBoxResult
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import timber.log.Timber
import javax.inject.Inject

/**
 * State of the BluBox key card: BluboxHelper posts its flow states and each discovery round here;
 * door unlocks go through the helper and their outcome comes back as unlockDeviceEvent, and each
 * attempt is written to the user's access log.
 */
@HiltViewModel
class BluboxViewModel @Inject constructor(
    application: Application,
    private val serverResidentAPI: ServerResidentAPI
) : AndroidViewModel(application) {

    /**
     * Exposed only through observeOnBluboxState.
     */
    private val bluboxState = MutableLiveData<String>()
    val unlockDeviceEvent = MutableLiveData<BluBoxResult>()
    val mutableDeviceDiscoveryData = MutableLiveData<DeviceDiscoveryData?>()

    fun observeOnBluboxState(): MutableLiveData<String> = bluboxState

    fun unlockBluboxDoor(deviceInformation: BluBoxDeviceInformation) {
        // On success, the same deviceInformation is sent back inside BluBoxResult.Success.
        unlockDeviceEvent.value = BluBoxResult.Progress
        BluboxHelper.getInstance(getApplication()).unlockDevice(deviceInformation) { success, message ->
            unlockDeviceEvent.postValue(if (success) BluBoxResult.Success(deviceInformation) else BluBoxResult.Failure(message))
        }
    }

    fun saveAccessLog(request: AccessLogRequest) {
        // The outcome is only logged; nothing is posted to observers.
        ApiHelper.enqueueWithRetry(serverResidentAPI.saveAccessLog(request), object : OnCallbackListener<Any> {
            override fun onResponse(response: Any?) {
                Timber.d("BluboxViewModel - saveAccessLog - saved")
            }

            override fun onFailure(call: Call<Any>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("BluboxViewModel - saveAccessLog - failed: ${errorModel?.msg}")
            }
        })
    }

    val bluBoxLoginCredentialLiveData = MutableLiveData<Result<BluBoxLoginCredentialResponse.Data>>()
    val bluboxLoginEvent = MutableLiveData<Result<Boolean>>()
    val bluboxRefreshLoginEvent = MutableLiveData<Result<Boolean>>()
    val generateBluboxCredentialEvent = MutableLiveData<Result<Pair<String, String>>>()
    val syncPersonCardEvent = MutableLiveData<Result<Boolean>>()

    /**
     * This is a getter, so each use looks BluboxHelper up again instead of keeping one instance
     * from construction.
     */
    private val helper get() = BluboxHelper.getInstance(getApplication())

    /** The BluBox sign-in the property gave this user; the answer goes to bluBoxLoginCredentialLiveData. */
    fun getBluBoxLoginCredentials() {
        bluBoxLoginCredentialLiveData.value = Result.Loading
        ApiHelper.enqueueWithRetry(serverResidentAPI.getBluBoxLoginCredentials(), object : OnCallbackListener<BluBoxLoginCredentialResponse> {
            override fun onResponse(response: BluBoxLoginCredentialResponse?) {
                // Example: with data = null, data?.email is null, isNullOrEmpty is true, and an
                // Error carrying the server's msg is posted. Otherwise the email is non-empty, so
                // data is non-null, which data!! relies on.
                val data = response?.data
                bluBoxLoginCredentialLiveData.postValue(
                    if (data?.email.isNullOrEmpty()) Result.Error(response?.msg ?: "") else Result.Success(data!!)
                )
            }

            override fun onFailure(call: Call<BluBoxLoginCredentialResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // A failed call posts an Error with the error response text, or with an empty
                // string when there is none.
                bluBoxLoginCredentialLiveData.postValue(Result.Error(errorModel?.errorResponse ?: ""))
            }
        })
    }

    fun bluboxLogin(email: String, password: String) {
        bluboxLoginEvent.value = Result.Loading
        // Without an SDK the step ends at once with an empty Error, so observers do not stay on
        // Loading.
        val sdk = helper.bluIdSDK ?: return bluboxLoginEvent.postValue(Result.Error(""))
        sdk.login(email, password) { error ->
            bluboxLoginEvent.postValue(if (error == null) Result.Success(true) else Result.Error(error.message ?: ""))
        }
    }

    fun refreshLogin() {
        bluboxRefreshLoginEvent.value = Result.Loading
        // Same early exit as bluboxLogin when BluboxHelper has no SDK.
        val sdk = helper.bluIdSDK ?: return bluboxRefreshLoginEvent.postValue(Result.Error(""))
        sdk.refreshLogin { error ->
            bluboxRefreshLoginEvent.postValue(if (error == null) Result.Success(true) else Result.Error(error.message ?: ""))
        }
    }

    /** Makes this phone's mobile credential: (card number, issuer) goes to generateBluboxCredentialEvent. */
    fun generateCredential() {
        generateBluboxCredentialEvent.value = Result.Loading
        val sdk = helper.bluIdSDK ?: return generateBluboxCredentialEvent.postValue(Result.Error(""))
        // A non-null credential counts as success even if an error is also set; the error's
        // message is used only when no credential came back.
        sdk.generateMobileCredential { credential, error ->
            generateBluboxCredentialEvent.postValue(
                if (credential != null) Result.Success(credential) else Result.Error(error?.message ?: "")
            )
        }
    }

    fun syncPersonCard() {
        // Unlike the other SDK steps, this one also moves the helper's state to progress before
        // the sync starts.
        helper.updateState("GET_PERSONCARDS_PROGRESS")
        syncPersonCardEvent.value = Result.Loading
        val sdk = helper.bluIdSDK ?: return syncPersonCardEvent.postValue(Result.Error(""))
        sdk.syncPersonCards { error ->
            syncPersonCardEvent.postValue(if (error == null) Result.Success(true) else Result.Error(error.message ?: ""))
        }
    }
}
