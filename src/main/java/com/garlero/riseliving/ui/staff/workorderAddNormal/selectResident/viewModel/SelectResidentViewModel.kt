/*
 * Loads the residents of a property and unit through the repository. It publishes Loading, then
 * the repository's Result, or Error if the call throws, on residentListEvent.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.resident.common.AllUserContactsResponse
import com.garlero.riseliving.ui.staff.workorderAddNormal.selectResident.repository.ISelectResidentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class SelectResidentViewModel @Inject constructor(
    private val repo: ISelectResidentRepository,
) : ViewModel() {
    /**
     * Only this class writes this value; observers get the read-only residentListEvent.
     */
    private val mutableResidentList = MutableLiveData<Result<AllUserContactsResponse>>()
    val residentListEvent: LiveData<Result<AllUserContactsResponse>> get() = mutableResidentList

    fun getResidentList(propertyId: String?, unitId: String?) {
        viewModelScope.launch {
            try {
                // Set before the suspend call so that observers can show progress while the
                // request runs.
                mutableResidentList.value = Result.Loading
                val response = repo.getResidentList(propertyId, unitId)
                mutableResidentList.value = response
            } catch (e: Exception) {
                mutableResidentList.value = Result.Error(e)
            }
        }
    }

}
