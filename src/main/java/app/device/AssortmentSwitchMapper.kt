/*
 * Maps a rooms Resource to the favorite-devices LiveData. An error is copied into that LiveData, a
 * loaded room list is chained through the assortment for id by AssortmentGuestMapper with classId
 * 0, and anything else returns the LiveData unchanged.
 */
package app.device

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.room.RoomWithDevices

/**
 * Switches the loaded rooms to the assortment of [id] and fills the favorite devices LiveData.
 *
 * @param repository DeviceRepositoryImpl
 * @param id Long
 */
class AssortmentSwitchMapper(
    private val repository: DeviceRepositoryImpl,
    private val id: Long
) : Function<Resource<List<RoomWithDevices>?>, LiveData<Resource<List<DeviceWithFeatures>?>>> {

    override fun apply(rooms: Resource<List<RoomWithDevices>?>): LiveData<Resource<List<DeviceWithFeatures>?>> {
        val roomList = rooms.data

        return when {
            // Error is checked first, so an error that still carries room data reports the error
            // and does not sort.
            rooms.status === Status.ERROR -> repository.favoriteDevicesLiveData.apply {
                value = Resource.error(rooms.message, null, rooms.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
            }
            // Each call builds a new switchMap over the assortment LiveData. The captured room
            // list is then re-sorted on every assortment emission.
            roomList != null -> Transformations.switchMap(
                repository.assortmentRepository.getAssortmentLiveData(id),
                AssortmentGuestMapper(repository, roomList, 0)
            )
            else -> repository.favoriteDevicesLiveData
        }
    }


}
