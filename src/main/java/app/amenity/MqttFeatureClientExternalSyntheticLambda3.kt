/*
 * Runs one of two jobs picked by lambdaId. Job 0 sends a list of feature updates one by one and
 * posts a single Boolean for the whole batch. Any other lambdaId logs a network request metric
 * through the captured TransportManager.
 */
package app.amenity

import androidx.lifecycle.MutableLiveData
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.PerfMetric
import com.sollarix.core.service.request.UpdateFeatureValueBody
import timber.log.Timber

class MqttFeatureClientExternalSyntheticLambda3(
    val capturedFirst: Any?,
    val capturedSecond: Any?,
    val lambdaId: Int,
    val capturedThird: Any?
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when (lambdaId) {
            0 -> {
                // Each pair holds a feature id and a value as Numbers, converted to Long and Float
                // for each call.
                val list = capturedFirst as List<Pair<*, *>>
                val mutableLiveData = capturedSecond as MutableLiveData<Boolean>
                val mqttFeatureClient = capturedThird as MqttFeatureClient
                var allSuccessful = true
                for (pair in list) {
                    val response = try {
                        mqttFeatureClient.featureApi.updateFeatureValue(
                            (pair.first as Number).toLong(),
                            UpdateFeatureValueBody((pair.second as Number).toFloat())
                        ).execute()
                    } catch (e: Exception) {
                        Timber.Forest.e(e, "Error updating feature values: ")
                        // A thrown call counts as a failure, but the loop goes on, so later
                        // updates are still sent.
                        allSuccessful = false
                        continue
                    }
                    // Once one update failed the overall result stays false.
                    if (!allSuccessful) {
                        continue
                    }
                    // Example: outcomes ok, failed, ok post false, while an empty list posts true.
                    allSuccessful = response.isSuccessful
                }
                mutableLiveData.postValue(allSuccessful)
                return
            }
            else -> {
                val transportManager = capturedFirst as TransportManager
                // The metric is wrapped in a PerfMetric builder and logged with the captured
                // process state.
                transportManager.syncLog(
                    PerfMetric.newBuilder().setNetworkRequestMetric(capturedSecond as NetworkRequestMetric),
                    capturedThird as ApplicationProcessState
                )
                return
            }
        }
    }
}
