/*
 * Passes valet actions from the UI to ValetRepository. cancelValetRequest forwards an id as given.
 * getValetDetail first fills the injected request object with property and user ids from
 * DataManager, then forwards it. Each call replaces the stored LiveData field with the one the
 * repository returns and hands that same object back, so callers should observe the returned
 * value.
 */
package com.garlero.riseliving.ui.resident.valet.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.resident.valet.ResidentCancelValetResponse
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsRequest
import com.garlero.riseliving.models.resident.valet.ResidentValetDetailsResponse
import com.garlero.riseliving.ui.resident.valet.repository.ValetRepository
import com.garlero.riseliving.ui.util.data.DataManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ValetViewModel @Inject constructor(private val valetRepository: ValetRepository, private val valetDetailsRequest: ResidentValetDetailsRequest, private val dataManager: DataManager) : ViewModel() {
        var mutableCancelValetResponseLiveData: MutableLiveData<ResidentCancelValetResponse> = MutableLiveData()
        var mutableValetDetailsResponseLiveData: MutableLiveData<ResidentValetDetailsResponse> = MutableLiveData()

    /*
    Call to Cancel valet
    request
    * */
    fun cancelValetRequest(valetId: String?): MutableLiveData<ResidentCancelValetResponse> {
        // Overwrites the field, so anything still observing the previous LiveData does not see
        // this response.
        mutableCancelValetResponseLiveData = valetRepository.cancelValetRequest(valetId)
        return mutableCancelValetResponseLiveData
    }

    /*
    Call to get valet details request
    * */
    fun getValetDetail(serviceId: String?): MutableLiveData<ResidentValetDetailsResponse> {
        // The same injected request instance is changed on every call. All four fields set here
        // are overwritten each time, and serviceId may be set to null.
        valetDetailsRequest.apply {
            makeTrue = false
            propertyId = dataManager.getPropertyId()
            this.serviceId = serviceId
            this.usersId = dataManager.getUserId()
        }
        mutableValetDetailsResponseLiveData = valetRepository.getValetDetail(valetDetailsRequest)
        return mutableValetDetailsResponseLiveData
    }
}
