package com.garlero.riseliving.ui.common.sharedWorkOrder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.tasks.estimation.Estimation
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData

/**
 * Shared by the work-order screens of one activity: the open work order, the labor or material line being edited,
 * and the signals by which one screen asks the others to refresh (the list, the details, the comments).
 */
class SharedWorkOrderViewModel : ViewModel() {

    /** The work order the detail screen loaded last. */
    var workOrderItemData: WorkOrderItemData? = null

    /** The same order, for screens that observe it. */
    val mutableWorkOrderItem = MutableLiveData<WorkOrderItemData?>()

    /** True when the work-order list must be loaded again. */
    val workOrderListUpdate = MutableLiveData<Boolean>()

    /** True once the open order was changed on another screen. */
    val isUpdated = MutableLiveData<Boolean>()

    /** The order's amount due after a labor or material line was removed. */
    val updatedAmountDue = MutableLiveData<Float?>()

    /** Asks the detail screen to fetch the open order again. */
    val fetchWorkOrderDetailsEvent = MutableLiveData<Boolean>()

    /** Asks the comment screen of the order to start over. */
    val resetCommentFragmentEvent = MutableLiveData<Boolean>()

    /** The estimate handed to the estimate report screen when it opens. */
    val mutableWorkOrderEstimateReport = MutableLiveData<Estimation?>()

    /** The material and labor lines chosen for editing. */
    val selectedMaterial = MutableLiveData<Material?>()
    val selectedLabor = MutableLiveData<Labor?>()

    val materialData: Material?
        get() = selectedMaterial.value

    val laborData: Labor?
        get() = selectedLabor.value

    /**
     * The order after a labor or material line was added or edited. A new instance is made by
     * resetWorkOrderLaborUpdatePreviousInstances, so an observer attached later does not get an old update again.
     */
    var workOrderLaborUpdated = MutableLiveData<WorkOrderItemData?>()
        private set

    fun resetWorkOrderLaborUpdatePreviousInstances() {
        workOrderLaborUpdated = MutableLiveData()
    }

    fun setUpdated(updated: Boolean) {
        isUpdated.value = updated
    }

    fun fetchWorkOrderDetails() {
        fetchWorkOrderDetailsEvent.value = true
    }

    /** The payment report or close request a screen asks the hosting screen to save. */
    val mutableLiveWorkOrderState = MutableLiveData<WorkOrderDetailsRequest>()

    fun setMutableLiveWorkOrderState(request: WorkOrderDetailsRequest) {
        mutableLiveWorkOrderState.value = request
    }

    fun getAllWorkOrder(refresh: Boolean) {
        workOrderListUpdate.value = refresh
    }
}
