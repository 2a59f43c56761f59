package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.LaborUnitPriceResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository.IAddEditLaborRepository
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Loads the property's labor rates and a rate's price for a unit, keeps the picked time and saves a labor line. */
@HiltViewModel
class AddEditLaborViewModel @Inject constructor(
    private val repo: IAddEditLaborRepository,
    private val dataManager: DataManager
) : ViewModel() {

    /** The picked hour and minute texts; a prompt or empty text counts as zero. */
    var laborSelectedHour: String = ""
    var laborSelectedMinute: String = ""

    /** The picked time in hours, e.g. 2 hours 30 minutes gives 2.5. */
    val timeInHours: Float
        get() = (laborSelectedHour.toIntOrNull() ?: 0) + (laborSelectedMinute.toIntOrNull() ?: 0) / 60f

    private val laborListMutableLiveData = MutableLiveData<Result<LaborListResponse>>()
    private val laborUnitPriceMutableLiveData = MutableLiveData<Result<LaborUnitPriceResponse>>()
    private val addEditLaborMutableLiveData = MutableLiveData<Result<WorkOrderDetailsResponse>>()

    val laborListEvent: LiveData<Result<LaborListResponse>>
        get() = laborListMutableLiveData

    val getLaborUnitExceptionPriceEvent: LiveData<Result<LaborUnitPriceResponse>>
        get() = laborUnitPriceMutableLiveData

    val addEditLaborEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = addEditLaborMutableLiveData

    /** True when the line can't be saved: no labor rate picked or no time given. */
    fun validate(laborRateId: String): Boolean = laborRateId.isEmpty() || timeInHours <= 0f

    fun getLaborList() {
        viewModelScope.launch {
            laborListMutableLiveData.value = Result.Loading
            laborListMutableLiveData.value = repo.getLaborList(dataManager.propertyId)
        }
    }

    fun getLaborUnitExceptionPrice(unitId: String?, laborRateId: String?) {
        viewModelScope.launch {
            laborUnitPriceMutableLiveData.value = Result.Loading
            laborUnitPriceMutableLiveData.value = repo.getLaborUnitExceptionPrice(unitId, laborRateId)
        }
    }

    fun addEditWorkOrder(request: AddLaborRequest, workOrderId: String?, workOrderLaborId: String?, isEdit: Boolean?) {
        viewModelScope.launch {
            addEditLaborMutableLiveData.value = Result.Loading
            addEditLaborMutableLiveData.value = repo.addEditLabor(request, workOrderId, workOrderLaborId, isEdit)
        }
    }
}
