package app.device

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.model.feature.Feature
import com.sollarix.core.service.request.FeatureBody
import com.sollarix.core.service.response.FeatureResponse
import retrofit2.Response
import timber.log.Timber

/**
 * @param repository DeviceRepositoryImpl
 * @param feature Feature Requested change object
 * @param boolean Boolean Value of required changed
 * @param liveData MutableLiveData<Boolean> Response
 * @constructor
 */
class FeatureLightUpdateRunnable(
    private val repository: DeviceRepositoryImpl,
    private val feature: Feature,
    private val boolean: Boolean,
    private val liveData: MutableLiveData<Boolean>
) : Runnable {
    /**
     * Make request to update [feature]
     */
    override fun run() {
        // execute() blocks the calling thread until the response arrives.
        val response: Response<FeatureResponse> = try {
            //Execute the request synchronously
            repository.featureService.updateFeature(feature.id, FeatureBody(boolean)).execute()
        } catch (error: Exception) {
            Timber.e(error, "Error update feature light boolean: ")
            //Post failure in live data
            liveData.postValue(false)
            // Returning here means no result runnable is queued after an exception.
            return
        }
        // Saving the result runs as a separate task on the IO executor, with classId 0.
        repository.executorProvider.ioExecutor.execute(
            FeatureLightResultRunnable(response, liveData, 0, repository)
        )
    }
}
