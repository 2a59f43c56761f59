package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.estimation.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material

/**
 * Carries the labor and material lines written on their add/edit screens back to the estimate report, which
 * keeps them until the estimate is sent.
 */
class SharedEstimateViewModel : ViewModel() {

    var mutableLaborItem = MutableLiveData<Labor?>()
        private set

    var mutableMaterialItem = MutableLiveData<Material?>()
        private set

    /** Fresh holders, so a new estimate does not receive the lines of an earlier one. */
    fun resetPreviousInstance() {
        mutableLaborItem = MutableLiveData()
        mutableMaterialItem = MutableLiveData()
    }
}
