package com.garlero.riseliving.ui.resident.valet.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.valet.AddValetRequest
import com.garlero.riseliving.models.resident.valet.AddValetResponse
import com.garlero.riseliving.ui.resident.valet.model.Assignments
import com.garlero.riseliving.ui.resident.valet.model.ValetAssignmentsCategoryResponse
import com.garlero.riseliving.ui.resident.valet.model.ValetItem
import com.garlero.riseliving.ui.resident.valet.model.ValetListResponse
import com.garlero.riseliving.ui.resident.valet.repository.ValetRepository
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ValetListViewModel @Inject constructor(
    private val valetRepository: ValetRepository,
    private val addValetRequest: AddValetRequest,
    private val dataManager: DataManager
) : ViewModel() {

    private val mutableSelectedItem = MutableLiveData<ValetItem>()

    /** The request picked to be opened; the list screen opens its details. */
    val selectedItem: LiveData<ValetItem> get() = mutableSelectedItem

    fun selectItem(item: ValetItem) {
        mutableSelectedItem.value = item
    }

    fun getValetRequestList(): MutableLiveData<ValetListResponse> = valetRepository.getValetRequestList()

    fun getValetAssignmentCategories(): MutableLiveData<ValetAssignmentsCategoryResponse> =
        valetRepository.getValetAssignmentCategories()

    /**
     * Sends a request to bring the car in time minutes (0 for as soon as possible), with the
     * message shown to the resident and the booked car it is for (null for none). The injected
     * request object is filled anew on every call.
     */
    fun addValetRequest(time: Int, message: String?, assignment: Assignments?): MutableLiveData<AddValetResponse> {
        addValetRequest.apply {
            firstname = dataManager.getFirstName()
            lastname = dataManager.getLastName()
            minutes = time.toString()
            this.message = message
            assignmentService = assignment
            propertyId = dataManager.getPropertyId()
            unitsId = dataManager.getUnitsId()
            usersId = dataManager.getUserId()
        }
        return valetRepository.addValetRequest(addValetRequest)
    }
}
