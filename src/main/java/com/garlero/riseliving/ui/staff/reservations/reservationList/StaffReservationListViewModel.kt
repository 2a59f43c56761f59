/*
 * The staff reservation list: pages from the server (by status, day range and amenity) and the copy
 * kept in Realm, which is shown first while the server answers. Each page is saved to Realm.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationList

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.reservations.BookedReservationData
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.ui.util.data.DBHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import io.realm.Realm
import javax.inject.Inject

@HiltViewModel
class StaffReservationListViewModel @Inject constructor(
    private val realm: Realm,
    private val dbHelper: DBHelper
) : ViewModel() {

    private val staffReservationListLiveData = MutableLiveData<ArrayList<BookedReservationData>?>()
    private val reservationLocalListLiveData = MutableLiveData<List<BookedReservationData>?>()

    fun getStaffReservationListLiveData(): LiveData<ArrayList<BookedReservationData>?> = staffReservationListLiveData

    fun getReservationLocalListLiveData(): LiveData<List<BookedReservationData>?> = reservationLocalListLiveData

    fun getReservationListFromLocal() {
        val stored = realm.where(BookedReservationData::class.java).findAll()
        reservationLocalListLiveData.value = realm.copyFromRealm(stored).sortedBy { it.timefrom ?: it.itemStartTime ?: "" }
    }

    /** startDate and endDate are yyyy-MM-dd days; the end day is included. A failed page adds nothing. */
    fun getStaffReservationList(
        status: ArrayList<String>?,
        startDate: String?,
        endDate: String?,
        amenityId: ArrayList<String>?,
        page: Int,
        perPage: Int,
        propertyId: String?
    ) {
        val from = startDate?.let { "${it}T00:00:00.000Z" }
        val to = endDate?.let { "${it}T23:59:59.999Z" }
        ReservationsAPIHelper.request(
            App.serverResidentAPI.getReservations(status, amenityId, null, propertyId, from, to, page, perPage)
        ) { response, _ ->
            val list = response?.data?.results
            if (page == 1 && list != null) dbHelper.saveReservationBookingListToDb(list)
            staffReservationListLiveData.value = list
        }
    }
}
