/*
 * Supplies room data by combining network calls with the local database caches. Single rooms and
 * unordered room lists come through network-bound resources, while the current unit's room list is
 * fetched and then reordered by the saved assortments. Network room responses are stored through
 * saveRoom, which writes the room, its active devices and their features. Name updates go straight
 * to the service and report a Boolean resource. The ordered-rooms LiveData is injected so that the
 * ordering step can post into it.
 */
package app.rooms

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.account.FavoriteAssortmentStore
import app.amenity.FeatureDao
import app.api.ApiError
import app.api.ApiResponse
import app.api.ApiSuccess
import app.callbacks.NetworkBoundResource
import app.device.DeviceDao
import app.executor.ExecutorProvider
import app.service.RoomService
import app.service.UnitService
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.device.Device
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.model.room.Room
import com.sollarix.core.model.room.RoomWithDevices
import com.sollarix.core.repository.room.RoomRepository
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.request.RoomBody
import com.sollarix.core.service.response.RoomResponse
import javax.inject.Inject
import javax.inject.Named

/**
 * Provides a mechanism for retrieving and modifying Room data.
 *
 * @property [assortmentDao] A DAO for accessing the database cache of room and device ordering.
 * @property [deviceDao] A DAO for accessing the database cache of Devices.
 * @property [featureDao] A DAO for accessing the database cache of Features.
 * @property [roomDao] A DAO for accessing the database cache of Rooms.
 */
class RoomRepositoryImpl @Inject constructor(
    val assortmentDao: FavoriteAssortmentStore,
    val deviceDao: DeviceDao,
    val featureDao: FeatureDao,
    val roomDao: RoomDao,
    val unitRepository: UnitRepository,
    private val roomService : RoomService,
    private val unitService : UnitService,
    val executorProvider: ExecutorProvider,
    @Named("roomRepositoryOrderedRoomsLiveData") val orderedRoomsLiveData: MutableLiveData<Resource<List<RoomWithDevices>>>
) : RoomRepository {

    /**
     * See documentation in [RoomRepository].
     */
    override fun getRoom(
        roomId: Long,
        fetchFromNetwork: Boolean
    ): LiveData<Resource<RoomWithDevices>> {
        return object :
            NetworkBoundResource<RoomWithDevices, RoomResponse>(executorProvider) {
            override fun saveCallResult(response: RoomResponse) {
                this@RoomRepositoryImpl.saveRoom(response)
            }

            /**
             * Fetches when the caller forces it or when nothing is cached for this id.
             */
            override fun shouldFetch(data: RoomWithDevices?) = fetchFromNetwork || data == null

            override fun createCall(): LiveData<ApiResponse<RoomResponse>> {
                return roomService.getRoom(roomId)
            }

            override fun loadFromDb(): LiveData<RoomWithDevices> {
                return roomDao.getRoom(roomId)
            }
        }.asLiveData()
    }

    /**
     * See documentation in [RoomRepository]
     */
    override fun getRooms(): LiveData<Resource<List<RoomWithDevices>>> {
        // Created once per call and reused across unit emissions for the error and no-id cases.
        val fetchRoomsLiveData = MutableLiveData<Resource<List<RoomWithDevices>>>()
        val currentUnitId = unitRepository.currentUnitId
        // Switching on the current unit drops the previous unit's room source whenever the unit
        // changes.
        return Transformations.switchMap(currentUnitId) { unitId ->
            val id = unitId.data
            when {
                unitId.status == Status.ERROR -> {
                    // An error in the unit lookup surfaces as a room error with an empty list,
                    // falling back to the unknown error code.
                    fetchRoomsLiveData.value = Resource.error(
                        unitId.message,
                        listOf(),
                        unitId.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
                    )
                    fetchRoomsLiveData
                }
                id != null -> { // unitId is LOADING or SUCCESS, but it doesn't matter
                    // Room lists are always refreshed from the network here.
                    val fetchFromNetwork = true
                    val unorderedRoomLiveData = UnorderedRoomsFetcher(
                        this,
                        fetchFromNetwork,
                        id,
                        executorProvider).fetch()
                    // Each unordered resource is passed, with the unit id, to OrderedRoomsMapper
                    // to produce the ordered list.
                    Transformations.switchMap(unorderedRoomLiveData) { resource ->
                        OrderedRoomsMapper(
                            this,
                            id).map(resource)
                    }
                }
                else -> {
                    // When there is no unit id and no error, the LiveData is returned as it
                    // stands; it holds no value unless an earlier emission set one.
                    fetchRoomsLiveData
                }
            }
        }
    }

    /**
     * See documentation in [RoomRepository]
     */
    override fun getUnorderedRoomsForUnit(
        unitId: Long,
        shouldFetchFromNetwork: Boolean
    ): LiveData<Resource<List<RoomWithDevices>>> {
        // Works like the fetch in getRooms but for an explicit unit, with the caller choosing
        // whether to refresh from the network and with no reordering.
        return UnorderedRoomsFetcher(this, shouldFetchFromNetwork, unitId, executorProvider).fetch()
    }

    /**
     * See documentation in [RoomRepository]
     */
    override fun updateRoomName(
        roomId: Long,
        updatedRoomName: String
    ): LiveData<Resource<Boolean>> {
        val roomNameUpdatedLiveData = MutableLiveData<Resource<Boolean>>()
        val roomBody = RoomBody(updatedRoomName)
        val roomUpdateResponse = roomService.updateRoomName(roomId, roomBody)
        return Transformations.switchMap(roomUpdateResponse) { response ->
            when (response) {
                is ApiSuccess -> {
                    val roomResponse = response.body as RoomResponse
                    // saveRoom is a worker-thread method, so it is queued on the executor, and the
                    // success value is set without waiting for the save to finish.
                    executorProvider.executor.execute { saveRoom(roomResponse) }
                    val nameUpdatedResource = Resource.success(true)
                    roomNameUpdatedLiveData.value = nameUpdatedResource
                    roomNameUpdatedLiveData
                }
                is ApiError -> {
                    // A failure carries false along with the service's message and error code.
                    val nameUpdatedResource = Resource.error(response.message, false, response.errorCode)
                    roomNameUpdatedLiveData.value = nameUpdatedResource
                    roomNameUpdatedLiveData
                }
                else -> roomNameUpdatedLiveData // Any other response leaves the value unset
            }
        }
    }

    /**
     * Must run off the main thread because it makes several DAO calls in sequence.
     */
    @WorkerThread
    fun saveRoom(room: RoomResponse) {
        val roomId = room.id
        val activeDevices = room.devices.filter { it.active }
        val deviceIds = activeDevices.map { it.id }
        // Records the active device ids first. For example, device A active and device B inactive
        // give [A]. Inactive devices are never inserted below.
        deviceDao.setActiveDeviceIds(roomId, deviceIds)
        val roomEntity = Room(room)
        roomDao.insert(roomEntity)
        for (device in activeDevices) {
            val deviceEntity = Device(device)
            deviceDao.insert(deviceEntity)
            for (responseFeature in device.features) {
                // Each feature entity is built together with the currently cached row for its id.
                val existingFeature = featureDao.getFeature(responseFeature.id)
                val featureEntity = Feature(responseFeature, existingFeature)
                featureDao.insert(featureEntity)
            }
        }
    }
}
