/*
 * Drives the material add/edit screen. Each public method launches a coroutine in viewModelScope
 * and first sets Loading on its private MutableLiveData, then sets the repository's Result.
 * Screens observe that data through the read-only LiveData below. Running work is cancelled when
 * the ViewModel is cleared. Three streams are kept apart, so a category load never overwrites a
 * price or save result.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.models.common.workorders.MaterialCategoryResponse
import com.garlero.riseliving.models.common.workorders.MaterialUnitPriceResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository.IAddEditMaterialRepository
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Loads the property's material categories and a material's unit price, and saves a material line. */
@HiltViewModel
class AddEditMaterialViewModel @Inject constructor(
    private val repo: IAddEditMaterialRepository,
    private val dataManager: DataManager
) : ViewModel() {

    /**
     * LiveData keeps its last value, so an observer that subscribes later receives the latest
     * Result at once, e.g. an earlier Success.
     */
    private val materialCategoryListMutableLiveData = MutableLiveData<Result<MaterialCategoryResponse>>()
    private val addEditMaterialMutableLiveData = MutableLiveData<Result<WorkOrderDetailsResponse>>()
    private val materialUnitPriceMutableLiveData = MutableLiveData<Result<MaterialUnitPriceResponse>>()

    val materialCategoryListEvent: LiveData<Result<MaterialCategoryResponse>>
        get() = materialCategoryListMutableLiveData

    val addEditMaterialEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = addEditMaterialMutableLiveData

    val getMaterialUnitExceptionPriceEvent: LiveData<Result<MaterialUnitPriceResponse>>
        get() = materialUnitPriceMutableLiveData

    /**
     * The propertyId is read from DataManager when this runs, not when the ViewModel is created.
     */
    fun getMaterialCategoryList() {
        viewModelScope.launch {
            // Loading is set before the suspending call so the screen can show progress. Setting
            // value needs the main thread, on which viewModelScope starts.
            materialCategoryListMutableLiveData.value = Result.Loading
            materialCategoryListMutableLiveData.value = repo.getMaterialCategoryList(dataManager.propertyId)
        }
    }

    /**
     * An earlier call is not cancelled. With two calls in flight, the LiveData ends up holding
     * whichever reply finishes last.
     */
    fun getMaterialUnitExceptionPrice(unitId: String?, materialCategoryId: String?, materialId: String?) {
        viewModelScope.launch {
            materialUnitPriceMutableLiveData.value = Result.Loading
            materialUnitPriceMutableLiveData.value = repo.getMaterialUnitExceptionPrice(unitId, materialCategoryId, materialId)
        }
    }

    /**
     * isEdit and workOrderMaterialId are passed through as they are; the repository treats only
     * true as an edit.
     */
    fun addEditMaterial(request: AddEditMaterialRequest, workOrderId: String?, workOrderMaterialId: String?, isEdit: Boolean?) {
        viewModelScope.launch {
            // The Loading value stays until the repository returns, always as Success or Failure,
            // since it catches every exception.
            addEditMaterialMutableLiveData.value = Result.Loading
            addEditMaterialMutableLiveData.value = repo.addEditMaterial(request, workOrderId, workOrderMaterialId, isEdit)
        }
    }
}
