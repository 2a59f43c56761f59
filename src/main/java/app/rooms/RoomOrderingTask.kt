/*
 * Reorders a unit's rooms, and each room's devices, by the position lists in the unit's saved
 * assortment. It then posts the result to the repository's ordered-rooms LiveData. Without a saved
 * assortment, the rooms are posted in the order given. Because it uses postValue, it can run on
 * any thread.
 */
package app.rooms

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.room.RoomWithDevices
import kotlin.comparisons.naturalOrder
import kotlin.comparisons.nullsLast

/**
 * Orders the rooms and their devices by the unit's saved assortment and posts the result.
 */
class RoomOrderingTask(
    private val roomRepository: RoomRepositoryImpl,
    private val unitId: Long,
    private val rooms: List<RoomWithDevices>,
    private val resource: Resource<List<RoomWithDevices>>
) : Runnable {
    override fun run() {
        val assortment = roomRepository.assortmentDao.getAssortment(unitId)
        val orderedRooms: List<RoomWithDevices> = assortment?.let {
            // Maps each room id to its position, so sortedIds [7, 3, 5] gives {7=0, 3=1, 5=2} for
            // the comparator.
            val roomIndexMap = assortment.sortedIds.withIndex().associate { it.value to it.index }
            val devices = assortment.children
            rooms.sortedWith(
                RoomOrderComparator(
                    nullsLast(naturalOrder()),
                    roomIndexMap
                )
            ).toMutableList().also { rooms ->
                if (devices != null) {
                    rooms.map { room ->
                        val deviceAssortment = devices.find { it.parentId?.toLong() == room.room.id }
                        deviceAssortment?.let {
                            // Destructuring an IndexedValue yields (index, value), so despite the
                            // names this also maps each id to its position.
                            val deviceIndexMap = it.sortedIds.withIndex().associate { (name, value) ->
                                value to name
                            }
                            // Replaces the room's devices list in place on the room object.
                            room.devices = room.devices.sortedWith(
                                DeviceOrderComparator(
                                    nullsLast(naturalOrder()),
                                    deviceIndexMap
                                )
                            )
                        }
                        room
                    }
                }
            }
        } ?: rooms
        val orderedResource = when (resource.status) {
            Status.LOADING -> Resource.loading(orderedRooms)
            Status.SUCCESS -> Resource.success(orderedRooms)
            // Only loading and success resources are accepted; an error status throws.
            Status.ERROR -> throw IllegalStateException(
                "This should never happen, errors should " + "be caught above"
            )
        }
        roomRepository.orderedRoomsLiveData.postValue(orderedResource)
    }
}
