/*
 * Wraps the server calls for door and elevator access. Each request method builds a Retrofit call
 * from the app's components and hands it to ApiHelper.enqueueWithRetry with a callback. The list
 * and door-open methods create a fresh MutableLiveData per call, pass it with this repository to
 * their callback objects, and return it. The beacon method instead writes into a LiveData supplied
 * by the caller. The two error helpers build a response carrying a message, falling back to a
 * generic string, and publish it with setValue, so they must run on the main thread.
 */
package com.garlero.riseliving.ui.common.doorAccess.repository

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon
import com.garlero.riseliving.models.resident.doorAccess.DoorBeaconAccessResponse
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconRequest
import com.garlero.riseliving.models.resident.iBeacon.AddNearIBeaconResponse
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DataManager

import java.util.Locale

import retrofit2.Call

import timber.log.Timber

/**
 * Repository implementation for door and elevator access operations.
 * Handles API interactions for door access list fetching, door opening, and beacon management.
 */
open class DoorAccessRepository {

    /**
     * Fetch list of door access items.
     */
    open fun getDoorAccessList(
        doorAccessType: String,
        dataManager: DataManager,
    ): MutableLiveData<DoorBeaconAccessResponse> {
        val data = MutableLiveData<DoorBeaconAccessResponse>()
        val call = App.appComponent.getServerAPI().getDoorsAccessList()

        // doorAccessType is not used to build the request; it only travels to the callback along
        // with dataManager.
        ApiHelper.enqueueWithRetry(call,
            DoorAccessListCallback(dataManager, data, this, doorAccessType))
        // The LiveData is returned empty; its value arrives later, once the callback runs.
        return data
    }

    open fun openDoorAccess(
        isNFCScan: Boolean,
        reservationId: String?,
        doorId: String,
        isResident: Boolean,
        isBeaconSpecific: Boolean
    ): MutableLiveData<OpenAuthenticatedDoorResponse> {

        val data = MutableLiveData<OpenAuthenticatedDoorResponse>()

        // Open door/elevator using authenticate device API, where a "name of technique used to scan"
        // or beacon scan parameter is used to identify the scan technique.
        val call = if (!reservationId.isNullOrEmpty()) {

            // NFC is not consulted on this branch. A resident at a beacon-specific door sends 14
            // and everyone else sends 6, so isResident true with isBeaconSpecific false gives 6.
            val scanId: Int = if (isResident && isBeaconSpecific) 14 else 6

            // This branch is reached only when reservationId is neither null nor empty; an empty
            // string goes to the general API just as null does.
            App.appResidentComponent.getServerResidentAPI()
                .openBookedAmenityDoor(reservationId, doorId, scanId)
        } else {
            // NFC takes precedence here: isNFCScan true gives 9 even for a resident at a
            // beacon-specific door. Otherwise the same 14/6 rule as the reservation branch
            // applies.
            val scanId: Int = if (isNFCScan) {
                9
            } else if (isResident && isBeaconSpecific) {
                14
            } else {
                6
            }
            App.appComponent.getServerAPI().openAuthenticatedDoor(doorId, isNFCScan, scanId)
        }

        ApiHelper.enqueueWithRetry(
            call, DoorAccessOpenCallback(
                doorId, reservationId, isNFCScan, data, this
            )
        )

        return data
    }

    /**
     * Notify backend that one of iBeacon is either entering or exiting the beacon region.
     */
    fun addNearbyBeacon(
        beacon: ActiveBeacon, isBeaconEnter: Boolean, mutableLiveData: MutableLiveData<ActiveBeacon>
    ) {
        val parameters = AddNearIBeaconRequest()
        parameters.userId = App.dataManager.getUserId()
        parameters.propertyId = App.dataManager.getPropertyId()
        parameters.timezone = App.dataManager.getPropertyTimezone()
        // Upper-casing with Locale.ROOT keeps the result independent of the device locale; a null
        // uuid stays null.
        parameters.uuid = beacon.uuid?.uppercase(Locale.ROOT)
        parameters.major = beacon.major
        parameters.minor = beacon.minor
        // Region state is sent as 1 on entering and 0 on exiting.
        parameters.is_inside_region = if (isBeaconEnter) 1 else 0
        // Exit time is sent only on exit; on entry it is null even if the beacon carries one.
        parameters.exitTime = if (isBeaconEnter.not()) beacon.exitTime else null

        Timber.d("DoorAccessRepository - addNearbyBeacon - $parameters")

        val call = App.appResidentComponent.getServerResidentAPI().addNearIBeacon(parameters)
        ApiHelper.enqueueWithRetry(
            call, object : OnCallbackListener<AddNearIBeaconResponse> {
                override fun onFailure(
                    call: Call<AddNearIBeaconResponse>?,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean
                ) {
                    Timber.d(
                        " DoorAccessRepository - addNearbyBeacon - addBeaconAPICall, onFailure, failure message:${errorModel?.msg}"
                    )
                    // Only failure posts the beacon back, using postValue, which may be called
                    // from any thread. Success only logs and leaves the LiveData untouched.
                    mutableLiveData.postValue(beacon)
                }

                override fun onResponse(response: AddNearIBeaconResponse?) {
                    Timber.d(
                        "DoorAccessRepository - addNearbyBeacon - addBeaconAPICall, onSuccess, response:${response?.toString()}"
                    )
                }
            }
        )
    }

    /**
     * Send the error with message, or a generic one when no message is given.
     */
    fun setErrorDataValue(data: MutableLiveData<DoorBeaconAccessResponse>, msg: String? = null) {
        val response = DoorBeaconAccessResponse()
        // A null msg falls back to the generic unexpected-error string; an empty string is kept as
        // is.
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        // setValue must be called on the main thread, unlike the postValue used in
        // addNearbyBeacon.
        data.value = response
    }

    /**
     * When authentication error is invoked with error message
     */
    fun setDoorAuthenticateError(
        data: MutableLiveData<OpenAuthenticatedDoorResponse>, msg: String?= null, doorId: String
    ) {
        val response = OpenAuthenticatedDoorResponse()
        // The doorId is set on the error response so observers can tell which door failed.
        response.doorId = doorId
        response.errorMessage = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }
}
