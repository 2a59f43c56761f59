package com.garlero.riseliving.ui.resident.automation.blubox.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.mobilekey.AccessLogRequest
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.blubox.BluboxHelper
import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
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

    private val bluboxState = MutableLiveData<String>()
    val unlockDeviceEvent = MutableLiveData<BluBoxResult>()
    val mutableDeviceDiscoveryData = MutableLiveData<DeviceDiscoveryData?>()

    fun observeOnBluboxState(): MutableLiveData<String> = bluboxState

    fun unlockBluboxDoor(deviceInformation: BluBoxDeviceInformation) {
        unlockDeviceEvent.value = BluBoxResult.Progress
        BluboxHelper.getInstance(getApplication()).unlockDevice(deviceInformation) { success, message ->
            unlockDeviceEvent.postValue(if (success) BluBoxResult.Success(deviceInformation) else BluBoxResult.Failure(message))
        }
    }

    fun saveAccessLog(request: AccessLogRequest) {
        ApiHelper.enqueueWithRetry(serverResidentAPI.saveAccessLog(request), object : OnCallbackListener<Any> {
            override fun onResponse(response: Any?) {
                Timber.d("BluboxViewModel - saveAccessLog - saved")
            }

            override fun onFailure(call: Call<Any>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                Timber.d("BluboxViewModel - saveAccessLog - failed: ${errorModel?.msg}")
            }
        })
    }
}
