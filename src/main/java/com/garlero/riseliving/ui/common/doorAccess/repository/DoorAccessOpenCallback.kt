package com.garlero.riseliving.ui.common.doorAccess.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

/**
 * Delivers the answer to opening a door or lift into data, stamped with the door id so the list
 * can tell which row it belongs to; a failure goes out as a door error with the server's message.
 */
class DoorAccessOpenCallback(
    private val doorId: String,
    private val reservationId: String?,
    private val isNFCScan: Boolean,
    private val data: MutableLiveData<OpenAuthenticatedDoorResponse>,
    private val repository: DoorAccessRepository
) : OnCallbackListener<OpenAuthenticatedDoorResponse> {

    override fun onResponse(response: OpenAuthenticatedDoorResponse?) {
        val result = response ?: OpenAuthenticatedDoorResponse()
        result.doorId = doorId
        data.value = result
    }

    override fun onFailure(call: Call<OpenAuthenticatedDoorResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
        Timber.d("DoorAccessOpenCallback - door: $doorId, reservation: $reservationId, nfc: $isNFCScan - ${errorModel?.msg}")
        repository.setDoorAuthenticateError(data, errorModel?.msg, doorId)
    }
}
