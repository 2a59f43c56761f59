/*
 * Loads the amenities of the property (optionally of one category or matching a search) and the
 * items of a non-calendar amenity, each into its LiveData as LOADING, then the answer or the error.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.reservations.ReservationPageResponse
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.AmenityNonCalendarItem
import com.garlero.riseliving.models.resident.reservations.AmenityNonCalendarListResponse
import com.garlero.riseliving.models.staff.reservations.ListReservationsRequest
import com.garlero.riseliving.network.constants.Status
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class AmenitiesListViewModel @Inject constructor() : ViewModel() {

    /**
     * Holds the items of one non-calendar amenity. Screens read them through the read-only
     * property below.
     */
    private val mutableAmenitySubCategoryList = MutableLiveData<AmenityListResource<AmenityNonCalendarListResponse>>()
    val amenitySubCategoryListLiveData: LiveData<AmenityListResource<AmenityNonCalendarListResponse>> get() = mutableAmenitySubCategoryList

    private val mutableAmenityList = MutableLiveData<AmenityListResource<ArrayList<AvailableReservationsItem>>>()
    val amenityListLiveData: LiveData<AmenityListResource<ArrayList<AvailableReservationsItem>>> get() = mutableAmenityList

    /**
     * LOADING is set at once, before the request, and the callback later replaces it.
     * LiveData.value may only be set on the main thread, so the callback has to arrive there.
     */
    fun getSubCategoryAmenityList(request: ListReservationsRequest) {
        mutableAmenitySubCategoryList.value = AmenityListResource(Status.LOADING, null, null)
        // Only request.amenityId is used from the request.
        ReservationsAPIHelper.request(App.serverResidentAPI.getAmenityItems(request.amenityId)) {
                response: ReservationPageResponse<AmenityNonCalendarItem>?, error ->
            mutableAmenitySubCategoryList.value = if (response != null) {
                // The page's results are wrapped again as an AmenityNonCalendarListResponse with
                // the same msg. Missing data or results become an empty list, so a PRACTICESUCCESS
                // always carries a non-null list.
                AmenityListResource(Status.PRACTICESUCCESS, AmenityNonCalendarListResponse().apply {
                    msg = response.msg
                    data = response.data?.results ?: arrayListOf()
                }, null)
            } else {
                // Any null response counts as a failure; the error is passed on and the data is
                // null.
                AmenityListResource(Status.EXCEPTION, null, error)
            }
        }
    }

    /**
     * propertyId and categoryId may be null; they go to the API as they are.
     */
    fun getAmenityList(propertyId: String?, categoryId: String?) {
        mutableAmenityList.value = AmenityListResource(Status.LOADING, null, null)
        ReservationsAPIHelper.request(App.serverResidentAPI.getAmenities(propertyId, categoryId)) { response, error ->
            mutableAmenityList.value = if (response != null) {
                // Here the page's results are used directly as the list, again with an empty list
                // when they are missing.
                AmenityListResource(Status.PRACTICESUCCESS, response.data?.results ?: arrayListOf(), null)
            } else {
                // Each call overwrites the last value, so observers only ever see the newest
                // state.
                AmenityListResource(Status.EXCEPTION, null, error)
            }
        }
    }
}
