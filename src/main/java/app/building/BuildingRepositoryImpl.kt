/*
 * Serves facts about the building of the current unit as lifecycle-aware Resource streams. Every
 * public method watches unitRepository.getCurrentUnit() and takes the buildingId from each emitted
 * unit. It then switches to a NetworkBoundResource that reads through a DAO, asks the building
 * service, and saves the response back through the DAO. The four building getters share one
 * private loader and each maps the Building to a single field. The configuration getter has its
 * own loader and DAO.
 */
package app.building

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import app.api.ApiResponse
import app.callbacks.NetworkBoundResource
import app.executor.ExecutorProvider
import app.service.BuildingService

import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.model.building.Building
import com.sollarix.core.model.building.BuildingConfiguration
import com.sollarix.core.model.building.BuildingTemperatureUnit
import com.sollarix.core.repository.building.BuildingRepository
import com.sollarix.core.repository.unit.UnitRepository
import com.sollarix.core.service.response.BuildingResponse

import javax.inject.Inject

class BuildingRepositoryImpl @Inject constructor(
    private val unitRepository: UnitRepository,
    private val buildingService: BuildingService,
    private val buildingConfigurationDao: BuildingConfigurationDao,
    private val buildingDao: BuildingDao,
    private val executorProvider: ExecutorProvider,
) : BuildingRepository {

    /**
     * Each unit emission that carries a buildingId builds a new loader for that building, so
     * switchMap drops the previous source whenever the unit re-emits or changes.
     */
    override fun getBuildingConfigurationForCurrentBuilding(): LiveData<Resource<BuildingConfiguration>> {
        val liveData = MutableLiveData<Resource<BuildingConfiguration>>()
        // Without a current unit there is no building to load, so the empty live data is returned
        return Transformations.switchMap(unitRepository.getCurrentUnit()) { unitResource ->
            val buildingId: Long = unitResource.data?.buildingId ?: return@switchMap liveData
            getBuildingConfigurationForBuildingId(buildingId)
        }
    }

    /**
     * Both the DAO read and the network request are keyed by the same buildingId. The fetched
     * configuration is stored unchanged, because the network and stored types are the same.
     */
    private fun getBuildingConfigurationForBuildingId(buildingId: Long): LiveData<Resource<BuildingConfiguration>> {
        return object : NetworkBoundResource<BuildingConfiguration, BuildingConfiguration>(executorProvider) {
            override fun saveCallResult(data: BuildingConfiguration) {
                buildingConfigurationDao.insertBuildingConfiguration(data)
            }

            override fun createNetworkRequest(): LiveData<ApiResponse<BuildingConfiguration>> {
                return buildingService.getBuildingConfiguration(buildingId)
            }

            override fun loadFromDb(): LiveData<BuildingConfiguration> {
                return buildingConfigurationDao.loadBuildingConfiguration(buildingId)
            }

            /**
             * Answers true whatever is cached, including null, so the stored configuration never
             * decides this.
             */
            override fun shouldFetch(data: BuildingConfiguration?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /**
     * Yields the building's managementCompany field. A unit resource without data leaves the
     * result without any value.
     */
    override fun getBuildingManagerName(): LiveData<Resource<String>> {
        val liveData = MutableLiveData<Resource<String>>()
        return Transformations.switchMap(unitRepository.getCurrentUnit()) { unitResource ->
            val buildingId: Long = unitResource.data?.buildingId ?: return@switchMap liveData
            Transformations.map(getBuildingForBuildingId(buildingId)) { resource ->
                resource.mapData { building ->
                    building.managementCompany
                }
            }
        }
    }

    /**
     * Same chain as getBuildingManagerName, but it maps the building to its name.
     */
    override fun getBuildingName(): LiveData<Resource<String>> {
        val liveData = MutableLiveData<Resource<String>>()
        return Transformations.switchMap(unitRepository.getCurrentUnit()) { unitResource ->
            val buildingId: Long = unitResource.data?.buildingId ?: return@switchMap liveData
            Transformations.map(getBuildingForBuildingId(buildingId)) { resource ->
                resource.mapData { building ->
                    building.name
                }
            }
        }
    }

    /**
     * Here the network type differs from the stored type: insertBuilding receives the
     * BuildingResponse, while loadBuilding returns a Building for the same id. Each getter calls
     * this once per unit emission, so the getters never share a loader instance.
     */
    private fun getBuildingForBuildingId(buildingId: Long): LiveData<Resource<Building>> {
        return object : NetworkBoundResource<Building, BuildingResponse>(executorProvider) {
            override fun saveCallResult(data: BuildingResponse) {
                buildingDao.insertBuilding(data)
            }

            override fun createNetworkRequest(): LiveData<ApiResponse<BuildingResponse>> {
                return buildingService.buildingWithId(buildingId)
            }

            override fun loadFromDb(): LiveData<Building> {
                return buildingDao.loadBuilding(buildingId)
            }

            override fun shouldFetch(data: Building?): Boolean {
                return true
            }
        }.asLiveData()
    }

    /**
     * The safe call yields null data when the building has no temperatureDisplayConfiguration,
     * which is why the result type is nullable.
     */
    override fun getBuildingTemperatureUnitsForCurrentUnit(): LiveData<Resource<BuildingTemperatureUnit?>> {
        val liveData = MutableLiveData<Resource<BuildingTemperatureUnit?>>()
        return Transformations.switchMap(unitRepository.getCurrentUnit()) { unitResource ->
            val buildingId: Long = unitResource.data?.buildingId ?: return@switchMap liveData
            Transformations.map(getBuildingForBuildingId(buildingId)) { resource ->
                resource
                    .mapData { building ->
                        building.temperatureDisplayConfiguration?.displayUnits
                    }
            }
        }
    }

    /**
     * Maps to the building's tzInfo, which may be null inside the resulting resource.
     */
    override fun getBuildingTimeZoneForCurrentUnit(): LiveData<Resource<String?>> {
        val liveData = MutableLiveData<Resource<String?>>()
        return Transformations.switchMap(unitRepository.getCurrentUnit()) { unitResource ->
            val buildingId: Long = unitResource.data?.buildingId ?: return@switchMap liveData
            Transformations.map(getBuildingForBuildingId(buildingId)) { resource ->
                resource
                    .mapData { building ->
                        building.tzInfo
                    }
            }
        }
    }
}
