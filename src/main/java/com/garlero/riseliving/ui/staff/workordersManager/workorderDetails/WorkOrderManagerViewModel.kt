/*
 * Exposes the two work order deletions to the UI as LiveData. Each call starts a coroutine in
 * viewModelScope and sets Result.Loading first. It then sets the Result returned by the
 * repository, so observers see Loading followed by Success or Failure. Values are assigned with
 * setValue, which works here because viewModelScope runs on the main dispatcher.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.DeleteLaborResponse
import com.garlero.riseliving.models.common.DeleteMaterialResponse
import com.garlero.riseliving.models.common.Result
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class WorkOrderManagerViewModel @Inject constructor(
    val context: Application,
    val repo: IWorkOrderManagerRepository
) : AndroidViewModel(context) {

    private val deleteLaborMutableLiveData = MutableLiveData<Result<DeleteLaborResponse>>()

    private val deleteMaterialMutableLiveData = MutableLiveData<Result<DeleteMaterialResponse>>()

    fun deleteLabor(workOrderId: String?, workOrderLaborId: String?) {
        viewModelScope.launch {
            try {
                // Loading is published before the suspending repository call, so the UI can show
                // progress until the result arrives.
                deleteLaborMutableLiveData.value = Result.Loading
                deleteLaborMutableLiveData.value = repo.deleteLabor(
                    workOrderId = workOrderId,
                    workOrderLaborId = workOrderLaborId
                )
            } catch (e: Exception) {
                // This runs only if the repository throws instead of returning a Failure. It keeps
                // the state from staying at Loading.
                deleteLaborMutableLiveData.value = Result.Failure(e)
            }
        }
    }

    /**
     * Unlike deleteLabor, this takes a non-null material id, which is passed to the repository's
     * nullable parameter.
     */
    fun deleteMaterial(workOrderId: String?, workOrderMaterialId: String) {
        viewModelScope.launch {
            try {
                deleteMaterialMutableLiveData.value = Result.Loading
                deleteMaterialMutableLiveData.value = repo.deleteMaterial(
                    workOrderId = workOrderId,
                    workOrderMaterialId = workOrderMaterialId
                )
            } catch (e: Exception) {
                deleteMaterialMutableLiveData.value = Result.Failure(e)
            }
        }
    }

    /**
     * This is a read-only view of the mutable field. Because LiveData holds its last value, a
     * newly attached observer receives the latest result again, for example after a configuration
     * change.
     */
    val deleteLaborEvent: LiveData<Result<DeleteLaborResponse>>
        get() = deleteLaborMutableLiveData

    val deleteMaterialEvent: LiveData<Result<DeleteMaterialResponse>>
        get() = deleteMaterialMutableLiveData

}
