/*
 * Implements the device repository on top of local DAOs, several remote services, and the unit,
 * room and assortment repositories. Cached device data comes through NetworkBoundResource or
 * through DAO queries run on executorProvider.dbIo(), with results posted back. Door access, keys
 * and updates follow the current residency or a service response through
 * Transformations.switchMap, and each ApiResponse variant becomes a Resource success or error.
 * Unlock-device records go through suspend functions that call unlockDeviceDao directly. Several
 * chains keep flags in captured locals, so an error or a local save happens only once per returned
 * LiveData.
 */
package app.device

import android.content.Context
import android.location.Location

import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import app.account.AssortmentRepository
import app.amenity.FeatureDao
import app.api.ApiEmptyResponse
import app.api.ApiErrorResponse
import app.api.ApiResponse
import app.api.ApiSuccessResponse
import app.callbacks.NetworkBoundResource
import app.doorcode.DoorCodeDetailDao
import app.executor.ExecutorProvider
import app.service.AccessManagementService
import app.service.AmadeoService
import app.service.DeviceService
import app.service.FeatureService
import app.service.SaltoSvnService

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.amadeo.AmadeoDoorAccess
import com.sollarix.core.model.brivo.DigitalInvitation
import com.sollarix.core.model.cloudonly.UnlockDevicesList
import com.sollarix.core.model.device.Device
import com.sollarix.core.model.device.DeviceWithFeatures
import com.sollarix.core.model.doorcode.DoorCodeDetail
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.model.saltosvn.SaltoSvnDoorAccess
import com.sollarix.core.model.saltosvn.SaltoSvnMobileKey
import com.sollarix.core.repository.device.DeviceRepository
import com.sollarix.core.repository.room.RoomRepository
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.request.AmadeoUnlockRequest
import com.sollarix.core.service.request.DeviceBody
import com.sollarix.core.service.request.DoorCodeDetailUpdateBody
import com.sollarix.core.service.response.DeviceResponse
import com.oblevex.justinmobile.sdk.ble.JustinBle
import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.MobileKey

import javax.inject.Inject
import javax.inject.Named

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DeviceRepositoryImpl @Inject constructor(
    private val deviceDao: DeviceDao,
    private val unlockDeviceDao: UnlockDeviceDao,
    private val doorCodeDetailDao: DoorCodeDetailDao,
    private val featureDao: FeatureDao,
    private val accessManagementService: AccessManagementService,
    private val amadeoService: AmadeoService,
    private val deviceService: DeviceService,
    private val featureService: FeatureService,
    private val saltoSvnService: SaltoSvnService,
    private val assortmentRepository: AssortmentRepository,
    private val roomRepository: RoomRepository,
    private val unitRepository: UnitRepository,
    private val executorProvider: ExecutorProvider,
    @param:Named("deviceRepositoryOrderedFavoriteDevicesLiveData") private val deviceRepositoryOrderedFavoriteDevicesLiveData: MutableLiveData<Resource<List<DeviceWithFeatures>>>
) : DeviceRepository {
    /**
     * When a residency is present, door access is requested for residency.id. Any response that is
     * neither success nor error is reported as an error. When the residency is missing, the
     * residency resource's own error is set on a shared live data.
     */
    override fun getAmadeoDoorAccessForCurrentUser(): LiveData<Resource<List<AmadeoDoorAccess>>> {
        val liveData = MutableLiveData<Resource<List<AmadeoDoorAccess>>>()
        // Captured by the switchMap lambda, so it lives as long as this one returned LiveData and
        // persists across residency emissions.
        var hasPostedError = false
        return Transformations.switchMap(unitRepository.getCurrentResidency()) { residencyResource ->
            val residency = residencyResource.data
            if (residency != null) {
                hasPostedError = false
                Transformations.map(amadeoService.getDoorAccess(residency.id)) { apiResponse ->
                    when (apiResponse) {
                        is ApiSuccessResponse -> Resource.success(apiResponse.body)
                        is ApiErrorResponse -> Resource.error(apiResponse.errorMessage)
                        else -> Resource.error("AmadeoDoorAccess not available")
                    }
                }
            } else {
                // Report a missing residency only once until one becomes available
                if (!hasPostedError) {
                    hasPostedError = true
                    liveData.value = Resource.error(residencyResource.error)
                }
                // The same liveData instance is returned on every missing-residency emission, and
                // it keeps the last error set on it.
                liveData
            }
        }
    }

    /**
     * Returns the stored unlock devices exactly as unlockDeviceDao.getAll() gives them.
     */
    @WorkerThread
    override suspend fun getBrivoUnlockDevicesList(): List<UnlockDevicesList> {
        val unlockDevicesList = ArrayList<UnlockDevicesList>()
        val tempUnlockDevicesList = ArrayList<UnlockDevicesList>()
        val myList: List<UnlockDevicesList> = unlockDeviceDao.getAll()
        return myList
    }

    /**
     * Builds a new loader per call. Fetched DeviceResponse data is written through
     * saveDeviceAndFeatures so its features are stored too, and shouldFetch answers true whatever
     * is cached.
     */
    override fun getDevice(deviceId: Long): LiveData<Resource<DeviceWithFeatures>> {
        return object :
            NetworkBoundResource<DeviceWithFeatures, DeviceResponse>(executorProvider) {
            override fun saveCallResult(data: DeviceResponse) {
                saveDeviceAndFeatures(data)
            }

            override fun shouldFetch(data: DeviceWithFeatures?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<DeviceWithFeatures> {
                return deviceDao.loadDevice(deviceId)
            }

            override fun createNetworkRequest(): LiveData<ApiResponse<DeviceResponse>> {
                return deviceService.getDevice(deviceId)
            }
        }.asLiveData()
    }

    /**
     * Reads each id on the database executor and posts a single list, so nothing is seen until
     * every id is processed. Order follows deviceIdList, and ids whose stored record has a null
     * device are dropped: ids [3, 7, 9] with no device for 7 yield the records for 3 and 9.
     */
    override fun getDevices(deviceIdList: List<Long>): LiveData<Resource<List<DeviceWithFeatures>>> {
        val result: MutableLiveData<Resource<List<DeviceWithFeatures>>> = MutableLiveData()
        executorProvider.dbIo().execute {
            // If device list does not contain anything, return empty list
            if (deviceIdList.isEmpty()) result.postValue(Resource.success(emptyList())) else {
                val devices: MutableList<DeviceWithFeatures> = ArrayList()
                for (deviceId in deviceIdList) {
                    val deviceWithFeature: DeviceWithFeatures = deviceDao.getDeviceWithFeatures(deviceId)
                    if (deviceWithFeature.device != null) {
                        devices.add(deviceWithFeature)
                    }
                }
                result.postValue(Resource.success(devices))
            }
        }
        return result
    }

    /**
     * Every API emission overwrites the one shared live data and returns it. Only an error
     * response yields an error resource. A success with a null body, or any other response type,
     * yields success with a default DigitalInvitation.
     */
    override fun getDigitalInvitation(residentId: Int): LiveData<Resource<DigitalInvitation>> {
        val liveDataDigitalInvitation = MutableLiveData<Resource<DigitalInvitation>>()
        return Transformations.switchMap(deviceService.getDigitalInvitation(residentId)) { apiResponse ->
            // when api gives response, parse response and pass to resource
            liveDataDigitalInvitation.value = when (apiResponse) {
                // Success response but a null body
                is ApiSuccessResponse -> Resource.success(apiResponse.body ?: DigitalInvitation())
                is ApiErrorResponse -> Resource.error(apiResponse.errorMessage)
                else -> Resource.success(DigitalInvitation())
            }
            liveDataDigitalInvitation
        }
    }

    override suspend fun deleteDeviceList(deviceId: Long) {
        unlockDeviceDao.deleteDevice(deviceId)
    }

    /**
     * shouldFetchFromNetwork is only passed to the room lookup. Favorites are always read from
     * deviceDao.getFavoriteDevices(unitId) on the database executor, whatever the room list
     * contains. The result is posted into the same liveData that is returned for a null unit id.
     */
    override fun getFavoriteDevicesForCurrentUnit(shouldFetchFromNetwork: Boolean): LiveData<Resource<List<DeviceWithFeatures>>> {
        val liveData = MutableLiveData<Resource<List<DeviceWithFeatures>>>()
        return Transformations.switchMap(unitRepository.getCurrentUnitId()) { unitId ->
            if (unitId == null) return@switchMap liveData
            // Reload the favorite devices whenever the rooms of the unit change
            Transformations.switchMap(roomRepository.getAllRoomsForCurrentUnit(shouldFetchFromNetwork)) {
                executorProvider.dbIo().execute {
                    liveData.postValue(Resource.success(deviceDao.getFavoriteDevices(unitId)))
                }
                liveData
            }
        }
    }

    /**
     * Same residency-driven chain as the Amadeo door access, but against saltoSvnService, with its
     * own once-only error flag.
     */
    override fun getSaltoDoorAccessForCurrentUser(): LiveData<Resource<List<SaltoSvnDoorAccess>>> {
        val liveData = MutableLiveData<Resource<List<SaltoSvnDoorAccess>>>()
        var hasPostedError = false
        return Transformations.switchMap(unitRepository.getCurrentResidency()) { residencyResource ->
            val residency = residencyResource.data
            if (residency != null) {
                hasPostedError = false
                Transformations.map(saltoSvnService.getDoorAccess(residency.id)) { apiResponse ->
                    when (apiResponse) {
                        is ApiSuccessResponse -> Resource.success(apiResponse.body)
                        is ApiErrorResponse -> Resource.error(apiResponse.errorMessage)
                        else -> Resource.error("SaltoDoorAccess not available")
                    }
                }
            } else {
                if (!hasPostedError) {
                    hasPostedError = true
                    liveData.value = Resource.error(residencyResource.error)
                }
                liveData
            }
        }
    }

    /**
     * The key request needs both residency.id and residency.accountId. Error handling matches the
     * door access getters.
     */
    override fun getSaltoSvnMobileKeyForCurrentBuilding(): LiveData<Resource<SaltoSvnMobileKey>> {
        val liveData = MutableLiveData<Resource<SaltoSvnMobileKey>>()
        var hasPostedError = false
        return Transformations.switchMap(unitRepository.getCurrentResidency()) { residencyResource ->
            val residency = residencyResource.data
            if (residency != null) {
                hasPostedError = false
                Transformations.map(
                    saltoSvnService.getMobileKey(residency.id, residency.accountId)
                ) { apiResponse ->
                    when (apiResponse) {
                        is ApiSuccessResponse -> Resource.success(apiResponse.body)
                        is ApiErrorResponse -> Resource.error(apiResponse.errorMessage)
                        else -> Resource.error("SaltoSvnMobileKey not available")
                    }
                }
            } else {
                if (!hasPostedError) {
                    hasPostedError = true
                    liveData.value = Resource.error(residencyResource.error)
                }
                liveData
            }
        }
    }

    /**
     * DoorCodeDetailLoader is given this repository and the device id. Each resource it emits is
     * copied into one live data that is returned on every emission.
     */
    override fun getUnitDoorCodeDetailForDevice(deviceId: Long): LiveData<Resource<DoorCodeDetail>> {
        val doorCodeDetailLiveData = MutableLiveData<Resource<DoorCodeDetail>>()
        val doorCodeDetailLoader = DoorCodeDetailLoader(this, deviceId, executorProvider)
        return Transformations.switchMap(doorCodeDetailLoader.asLiveData()) { doorCodeDetailResource ->
            doorCodeDetailLiveData.value = doorCodeDetailResource
            doorCodeDetailLiveData
        }
    }

    /**
     * Mirrors getDevices for door codes. One pass runs on the database executor, order is kept,
     * ids without a stored door code are skipped, and an empty id list posts an empty success
     * list.
     */
    override fun getUnitDoorCodeDetailsForDevices(deviceIdList: List<Long>): LiveData<Resource<List<DoorCodeDetail>>> {
        val liveData = MutableLiveData<Resource<List<DoorCodeDetail>>>()
        executorProvider.dbIo().execute {
            if (deviceIdList.isEmpty()) {
                // If device list does not contain anything, return empty list
                liveData.postValue(Resource.success(ArrayList<DoorCodeDetail>()))
            } else {
                val doorCodeDetails = ArrayList<DoorCodeDetail>()
                for (deviceId in deviceIdList) {
                    val doorCodeDetail: DoorCodeDetail? = doorCodeDetailDao.getDoorCodeDetailForDevice(deviceId)
                    if (doorCodeDetail != null) {
                        doorCodeDetails.add(doorCodeDetail)
                    }
                }
                liveData.postValue(Resource.success(doorCodeDetails))
            }
        }
        return liveData
    }

    /**
     * Posts true after updateRoomId returns. Nothing in this method posts false.
     */
    override fun moveDeviceToRoom(deviceId: Long, roomId: Long): LiveData<Boolean> {
        val mutableLiveData = MutableLiveData<Boolean>()
        executorProvider.dbIo().execute {
            deviceDao.updateRoomId(deviceId, roomId)
            mutableLiveData.postValue(true)
        }
        return mutableLiveData
    }

    /**
     * Returns as soon as the coroutine is launched, so the insert on Dispatchers.IO may still be
     * running when the caller continues.
     */
    override suspend fun savedBrivoUnlockDevicesList(unlockDevicesList: List<UnlockDevicesList>) {
        GlobalScope.launch(Dispatchers.IO) {
            unlockDeviceDao.insertAll(unlockDevicesList)
        }
    }

    /**
     * Posts true after updateIsLight returns. As in moveDeviceToRoom, false is never posted.
     */
    override fun setOutletAsLight(deviceId: Long, isLight: Boolean): LiveData<Boolean> {
        val mutableLiveData = MutableLiveData<Boolean>()
        executorProvider.networkIo().execute {
            deviceDao.updateIsLight(deviceId, isLight)
            mutableLiveData.postValue(true)
        }
        return mutableLiveData
    }

    override fun toggleFavoriteDevice(deviceId: Long): LiveData<Boolean> {
        return assortmentRepository.toggleFavoriteDevice(deviceId)
    }

    /**
     * Sends the device location with the unlock request for the residency and its account. Any
     * success response counts as unlocked whatever its body. An empty response and any other type
     * get distinct error messages, and a missing residency reports its error once.
     */
    override fun unlockAmadeoDoorForCurrentUser(location: Location): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        var hasPostedError = false
        return Transformations.switchMap(unitRepository.getCurrentResidency()) { residencyResource ->
            val residency = residencyResource.data
            if (residency != null) {
                hasPostedError = false
                Transformations.map(
                    amadeoService.unlockDoor(residency.id, residency.accountId, AmadeoUnlockRequest(location))
                ) { apiResponse ->
                    when (apiResponse) {
                        is ApiSuccessResponse -> Resource.success(true)
                        is ApiEmptyResponse -> Resource.error("can't unlock, apiResponse is invalid: Response is empty")
                        is ApiErrorResponse -> Resource.error(apiResponse.errorMessage)
                        else -> Resource.error("can't unlock, apiResponse is invalid: Response is null!")
                    }
                }
            } else {
                if (!hasPostedError) {
                    hasPostedError = true
                    liveData.value = Resource.error(residencyResource.error)
                }
                liveData
            }
        }
    }

    /**
     * Starts the BLE opening and returns; the outcome reaches unlockStateListener through
     * SaltoUnlockCallback. A JustinException from building the MobileKey or from starting the
     * opening is turned into onUnlockError. Other exceptions are not caught here.
     */
    override fun unlockSaltoSvnLock(
        key: String,
        context: Context,
        unlockStateListener: DeviceRepository.UnlockStateListener
    ) {
        try {
            val mobileKey = MobileKey(key)
            JustinBle.getInstance(context)
                .startOpening(mobileKey, SaltoUnlockCallback(unlockStateListener))
        } catch (e: JustinException) {
            unlockStateListener.onUnlockError()
        }
    }

    /**
     * Only the new name goes into DeviceBody. On success the returned device is stored on the
     * database executor, but success is set at once, so true can be observed before the local save
     * ends. Responses that are neither success nor error leave the live data unchanged.
     */
    override fun updateDeviceName(
        deviceId: Long,
        updatedDeviceName: String
    ): LiveData<Resource<Boolean>> {
        val deviceUpdatedLiveData = MutableLiveData<Resource<Boolean>>()
        val deviceBody = DeviceBody(name = updatedDeviceName)
        return Transformations.switchMap(deviceService.updateDevice(deviceId, deviceBody)) { apiResponse ->
            when (apiResponse) {
                is ApiSuccessResponse -> {
                    executorProvider.dbIo().execute { saveDeviceAndFeatures(apiResponse.body) }
                    deviceUpdatedLiveData.value = Resource.success(true)
                }
                is ApiErrorResponse -> deviceUpdatedLiveData.value = Resource.error(apiResponse.errorMessage)
                else -> {}
            }
            deviceUpdatedLiveData
        }
    }

    /**
     * Same flow as updateDeviceName, with the icon name added to the body.
     */
    override fun updateDeviceNameAndIcon(
        deviceId: Long,
        updatedDeviceName: String,
        updatedIconName: String
    ): LiveData<Resource<Boolean>> {
        val deviceUpdatedLiveData = MutableLiveData<Resource<Boolean>>()
        val deviceBody = DeviceBody(name = updatedDeviceName, icon = updatedIconName)
        return Transformations.switchMap(deviceService.updateDevice(deviceId, deviceBody)) { apiResponse ->
            when (apiResponse) {
                is ApiSuccessResponse -> {
                    executorProvider.dbIo().execute { saveDeviceAndFeatures(apiResponse.body) }
                    deviceUpdatedLiveData.value = Resource.success(true)
                }
                is ApiErrorResponse -> deviceUpdatedLiveData.value = Resource.error(apiResponse.errorMessage)
                else -> {}
            }
            deviceUpdatedLiveData
        }
    }

    override suspend fun updateFavoriteUnlockDevices(accessPointId: Long, isFavorite: Boolean) {
        unlockDeviceDao.updateFavorite(accessPointId, isFavorite)
    }

    override suspend fun updateRecentUnlockDevices(accessPointId: Long, isRecent: Boolean) {
        unlockDeviceDao.updateRecent(accessPointId, isRecent)
    }

    /**
     * Both flags belong to this call. If the service live data emits more than once, the pin is
     * written locally at most once and at most one error is set. Success is posted from the
     * database executor only after updatePinCode returns, while an error is set directly as the
     * value.
     */
    override fun updateUnitDoorCodeForDevice(doorCodeId: Long, newPinCode: String): LiveData<Resource<Boolean>> {
        val liveData = MutableLiveData<Resource<Boolean>>()
        var isErrorPosted = false
        var isSaveStarted = false
        val body = DoorCodeDetailUpdateBody(newPinCode)
        return Transformations.switchMap(accessManagementService.updateDoorCodeDetail(doorCodeId, body)) { apiResponse ->
            when (apiResponse) {
                is ApiSuccessResponse -> {
                    // Store the new pin locally once the server has accepted it
                    if (!isSaveStarted) {
                        isSaveStarted = true
                        executorProvider.dbIo().execute {
                            doorCodeDetailDao.updatePinCode(doorCodeId, newPinCode)
                            liveData.postValue(Resource.success(true))
                        }
                    }
                }
                is ApiErrorResponse -> {
                    if (!isErrorPosted) {
                        isErrorPosted = true
                        liveData.value = Resource.error(apiResponse.errorMessage)
                    }
                }
                else -> {}
            }
            liveData
        }
    }

    /**
     * Forwards every field, nulls included, unchanged to updateUnlockDevice for accessPointId.
     */
    override suspend fun updateUnlockDevices(
        accessPointId: Long,
        controlPanelId: Long,
        siteId: String?,
        siteName: String?,
        type: String?,
        twoFactorEnabled: Boolean,
        activationEnabled: Boolean?,
        accessPointState: String?,
        isLoading: Boolean?,
        isFavorite: Boolean?,
        isRecent: Boolean?,
        name: String
    ) {
        unlockDeviceDao
            .updateUnlockDevice(accessPointId, controlPanelId, siteId, siteName, type, twoFactorEnabled,
                activationEnabled, accessPointState, isLoading, isFavorite, isRecent, name)
    }

    /**
     * Writes the device first. Then, for each feature in the response, it reads the stored feature
     * with the same id and passes it, possibly null, to the Feature constructor with the response
     * before inserting. A response with n features costs n reads and n inserts.
     */
    @WorkerThread
    private fun saveDeviceAndFeatures(response: DeviceResponse) {
        val device = Device(response)
        deviceDao.insertDevice(device)
        for (featureResponse in response.features) {
            val id = featureResponse.id
            val currentFeature: Feature? = featureDao.getFeature(id)
            featureDao.insertFeature(Feature(featureResponse, currentFeature))
        }
    }

    /**
     * This no-argument overload only reads: it returns unlockDeviceDao.getFavorites().
     */
    override suspend fun updateFavoriteUnlockDevices(): List<UnlockDevicesList> {
        return unlockDeviceDao.getFavorites()
    }
}
