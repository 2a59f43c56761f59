/*
 * Background task whose kind picks one of three jobs, each keyed by the captured id. Kind 0 reads
 * the building from the DAO and posts its temperature units as a loading resource. Kind 1 fetches
 * the building and unit name pair from the Alexa repository and posts either success or the
 * exception's message as an error. Any other kind fetches a feature value synchronously and writes
 * it into the client's feature store; postValue is used throughout, so these updates can come from
 * a non-main thread.
 */
@file:Suppress("UNCHECKED_CAST")

package app.building

import androidx.lifecycle.MutableLiveData
import app.alexa.AlexaRepository
import app.amenity.MqttFeatureClient
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.service.response.FeatureResponse
import retrofit2.Response
import timber.log.Timber

class BuildingLambda6(val first: Any?, val id: Long, val second: Any?, val kind: Int) : Runnable {

    // kind selects which captured body run() executes
    override fun run() {
        when (kind) {
            0 -> {
                val repository = first as BuildingRepositoryImpl
                val mutableLiveData = second as MutableLiveData<Any?>
                // A building missing from the DAO posts nothing, so observers keep whatever value
                // they had.
                val building = repository.buildingDao.getBuilding(id)
                if (building != null) {
                    // Posted as loading, not success: the loader's result through BuildingLambda7
                    // supplies the final value.
                    mutableLiveData.postValue(Resource.loading(building.temperatureUnits))
                }
                return
            }
            1 -> {
                val alexaRepository = first as AlexaRepository
                val mNetworkLiveData = second as MutableLiveData<Any?>
                val buildingUnitNamePair: Pair<String, String>
                try {
                    buildingUnitNamePair = alexaRepository.buildingUnitNamePair(id)
                } catch (e: Exception) {
                    // Any exception becomes an UNKNOWN_ERROR_CODE error carrying its message, and
                    // no success is posted.
                    mNetworkLiveData.postValue(Resource.error(e.message, null, SollarixErrorCode.UNKNOWN_ERROR_CODE))
                    return
                }
                mNetworkLiveData.postValue(Resource.success(buildingUnitNamePair))
                return
            }
            else -> {
                val client = first as MqttFeatureClient
                val response: Response<FeatureResponse>
                try {
                    // execute() blocks the calling thread until the HTTP call completes.
                    response = client.api.getFeature(id).execute()
                } catch (e: Exception) {
                    Timber.e(e, "Error retrieving feature value from backend: ")
                    // When the call throws, a stored value is kept as fallback if one exists.
                    // Without a stored value, the feature is removed.
                    val storedValue = second as Float?
                    if (storedValue == null) {
                        client.featureStore.removeFeature(id)
                    } else {
                        client.featureStore.saveFeature(id, storedValue)
                    }
                    return
                }
                // body() is null for unsuccessful responses, so value is null there too.
                val featureResponse = response.body()
                val value = featureResponse?.value
                val successful = response.isSuccessful
                val featureStore = client.featureStore
                val floatValue: Float
                // Only a successful response with a value is saved as fetched; otherwise the
                // stored value is saved again, or the feature is removed when there is none. E.g.
                // an HTTP error with a stored 21.5f saves 21.5f.
                if (successful && value != null) {
                    floatValue = value
                } else {
                    Timber.e("Error retrieving feature value from backend, using stored old value")
                    val storedValue = second as Float?
                    if (storedValue == null) {
                        featureStore.removeFeature(id)
                        return
                    }
                    floatValue = storedValue
                }
                featureStore.saveFeature(id, floatValue)
                return
            }
        }
    }
}
