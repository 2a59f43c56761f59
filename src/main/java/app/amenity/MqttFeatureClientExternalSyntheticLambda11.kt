/*
 * Sends one feature value to the backend and reconciles the local copy with the answer. A thrown
 * exception only posts false, leaving the DAO and any pending update untouched. Once a response
 * arrives, the pending update is cancelled first; then either the value is confirmed and true is
 * posted, or the captured previousValue is restored (or the value cleared when it is null) and
 * false is posted.
 */
package app.amenity

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.service.request.UpdateFeatureValueBody
import timber.log.Timber

class MqttFeatureClientExternalSyntheticLambda11(
    val mqttFeatureClient: MqttFeatureClient,
    val featureId: Long,
    val featureValue: Float,
    val featureUpdateLiveData: MutableLiveData<Boolean>,
    val previousValue: Float?
) : Runnable {

    override fun run() {
        val forest = Timber.Forest
        forest.d("Attempting to send feature update to backend")
        val response = try {
            mqttFeatureClient.featureApi.updateFeatureValue(featureId, UpdateFeatureValueBody(featureValue)).execute()
        } catch (e: Exception) {
            Timber.Forest.e(e, "Error updating feature value: ")
            featureUpdateLiveData.postValue(false)
            return
        }
        val f = previousValue
        mqttFeatureClient.cancelPendingUpdate(featureId, f)
        val isSuccessful = response.isSuccessful
        val featureDao = mqttFeatureClient.featureDao
        if (isSuccessful) {
            featureDao.confirmFeatureValue(featureId, featureValue)
            featureUpdateLiveData.postValue(true)
            return
        }
        if (f != null) {
            featureDao.restoreFeatureValue(featureId, f)
        } else {
            featureDao.clearFeatureValue(featureId)
        }
        val responseBody = response.errorBody()
        // errorBody() may be null, in which case the text null is logged.
        forest.e("Error updating feature value: " + responseBody?.string())
        featureUpdateLiveData.postValue(false)
    }
}
