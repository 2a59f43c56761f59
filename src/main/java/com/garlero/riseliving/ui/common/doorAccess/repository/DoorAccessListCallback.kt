package com.garlero.riseliving.ui.common.doorAccess.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.ui.util.data.DataManager
import retrofit2.Call
import timber.log.Timber

/**
 * Delivers the doors list (api/doors-access) into data. Whether any door has beacons is kept as the
 * beacon setting, which offers proximity alerts in Settings. A failure sends the error message
 * through the repository.
 */
class DoorAccessListCallback(
    private val dataManager: DataManager,
    private val data: MutableLiveData<DoorBeaconAccessResponse>,
    private val repository: DoorAccessRepository,
    private val doorAccessType: String
) : com.garlero.riseliving.network.apiHelper.OnCallbackListener<DoorBeaconAccessResponse> {

    override fun onResponse(response: DoorBeaconAccessResponse?) {
        if (response == null) {
            repository.setErrorDataValue(data)
            return
        }
        dataManager.setBeaconEnable(response.doorList?.any { !it.beacons.isNullOrEmpty() } == true)
        data.value = response
    }

    override fun onFailure(call: Call<DoorBeaconAccessResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        Timber.d("DoorAccessListCallback - $doorAccessType - onFailure: ${errorModel?.msg}")
        repository.setErrorDataValue(data, errorModel?.msg)
    }
}
