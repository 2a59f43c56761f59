package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import androidx.lifecycle.Observer
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData

/** Which of the work order's lines a list screen shows. */
enum class SnackBarType {
    MATERIALS
}

/**
 * Observes the order that an add or edit screen saved and shows its lines of the given type again, with the
 * order's status. A null order (nothing saved yet) changes nothing.
 */
fun MaterialsFragment.laborUpdatedHandler(type: SnackBarType): Observer<WorkOrderItemData?> = Observer { workOrder ->
    if (workOrder == null) return@Observer
    when (type) {
        SnackBarType.MATERIALS -> updateList(workOrder.materials, workOrder.workOrderStatus ?: 0)
    }
}
