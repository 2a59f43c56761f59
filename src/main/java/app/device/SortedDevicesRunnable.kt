/*
 * Builds the favorite-devices list off the main thread and posts it to the repository's
 * favoriteDevicesLiveData. It flattens the devices of all rooms, keeps those whose id string
 * appears in the assortment's sortedIds, and orders them by that id's position there; a null
 * assortment posts an empty success list.
 */
package app.device

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.assortment.Assortment
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.room.RoomWithDevices

/**
 * Posts the devices of [rooms] that are in [assortment], in the assortment's order.
 *
 * @param assortment Assortment?
 * @param rooms List<RoomWithDevices>
 * @param repository DeviceRepositoryImpl
 * @constructor
 */
class SortedDevicesRunnable(
    private val assortment: Assortment?,
    private val rooms: List<RoomWithDevices>,
    private val repository: DeviceRepositoryImpl
) : Runnable {

    override fun run() {
        if (assortment != null) {
            val ids = assortment.sortedIds
            val list = ArrayList<DeviceWithFeatures>()
            for (set in rooms) {
                list.addAll(set.devices)
            }

            // Maps each id string to its position. For example, sortedIds ["7","3"] gives {"7":0,
            // "3":1}. A duplicated id keeps its last position, because associate overwrites
            // earlier keys.
            val sortedIndexes = ids.withIndex()
                .associate { (index, value) -> value to index }

            // Device ids are compared as strings. With the map above, devices 3, 5 and 7 become
            // [7, 3] and 5 is dropped. A device listed in two rooms is kept twice.
            val orderedList = list
                .filter { it.device.id.toString() in sortedIndexes }
                .sortedWith(
                    compareBy(nullsLast(naturalOrder())) { sortedIndexes[it.device.id.toString()] }
                )

            repository.favoriteDevicesLiveData.postValue(
                Resource.success(
                    orderedList
                )
            )
        } else {
            repository.favoriteDevicesLiveData.postValue(Resource.success(emptyList()))
        }

    }

}
