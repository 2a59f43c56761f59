/*
 * The amenities of the property, for the staff list's amenity filter.
 */
package com.garlero.riseliving.ui.staff.reservations.filters

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Posts exactly one of the two LiveData values per answer: the amenity list when a response
 * exists, otherwise the error. A response without results posts an empty list, so the filter then
 * shows no rows instead of an error.
 */
@HiltViewModel
class AmenityFilterViewModel @Inject constructor() : ViewModel() {

    val amenityListLiveData = MutableLiveData<ArrayList<AvailableReservationsItem>>()
    val errorLiveData = MutableLiveData<String?>()

    fun getAmenityList(propertyId: String?) {
        ReservationsAPIHelper.request(App.serverResidentAPI.getAmenities(propertyId, null)) { response, error ->
            if (response != null) amenityListLiveData.value = response.data?.results ?: arrayListOf() else errorLiveData.value = error
        }
    }
}
