package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.UnitData
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import dagger.hilt.android.lifecycle.HiltViewModel
import retrofit2.Call
import javax.inject.Inject

/**
 * Loads a unit with its residents, the hosts a guest can be scheduled for.
 */
@HiltViewModel
class UnitResidentViewModel @Inject constructor(
    private val serverResidentAPI: ServerResidentAPI
) : ViewModel() {

    /**
     * The unit unitId, or the signed-in user's own unit when unitId is null; null when it can't be
     * loaded.
     */
    fun getUnitResident(unitId: String? = null): LiveData<UnitData?>? {
        val unitData = MutableLiveData<UnitData?>()
        ApiHelper.enqueueWithRetry(serverResidentAPI.getUnitResidents(unitId),
            object : OnCallbackListener<UnitResidentResponse> {
                override fun onResponse(response: UnitResidentResponse?) {
                    unitData.value = response?.unitData?.firstOrNull()
                }

                override fun onFailure(call: Call<UnitResidentResponse>?, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    unitData.value = null
                }
            })
        return unitData
    }
}
