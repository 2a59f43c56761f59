/*
 * Sends one feature value to the backend and reconciles the stored feature with the outcome. The
 * rollback value is read from the DAO after the call returns rather than captured beforehand. A
 * missing feature makes it null, so a failed update clears the value instead of restoring it.
 */
package app.amenity

import androidx.lifecycle.MutableLiveData
import com.sollarix.core.service.request.UpdateFeatureValueBody
import timber.log.Timber

class MqttFeatureClientExternalSyntheticLambda4(
    val mqttFeatureClient: MqttFeatureClient,
    val featureId: Long,
    val featureValue: Float,
    val featureUpdateLiveData: MutableLiveData<Boolean>
) : Runnable {

    override fun run() {
        val forest = Timber.Forest
        forest.d("Attempting to send feature update to backend")
        val response = try {
            // An exception posts false without touching the DAO or cancelling the pending update.
            mqttFeatureClient.featureApi.updateFeatureValue(featureId, UpdateFeatureValueBody(featureValue)).execute()
        } catch (e: Exception) {
            Timber.Forest.e(e, "Error updating feature value: ")
            featureUpdateLiveData.postValue(false)
            return
        }
        val featureDao = mqttFeatureClient.featureDao
        val feature = featureDao.getFeature(featureId)
        val previousValue: Float? = feature?.value
        mqttFeatureClient.cancelPendingUpdate(featureId, previousValue)
        if (response.isSuccessful) {
            val code = response.code()
            // True is posted before the DAO confirms, and only for codes 200 to 299; a 204, for
            // example, posts true.
            featureUpdateLiveData.postValue(200 <= code && code < 300)
            featureDao.confirmFeatureValue(featureId, featureValue)
            return
        }
        if (previousValue != null) {
            featureDao.restoreFeatureValue(featureId, previousValue)
        } else {
            featureDao.clearFeatureValue(featureId)
        }
        val responseBody = response.errorBody()
        forest.e("Error updating feature value: " + responseBody?.string())
        featureUpdateLiveData.postValue(false)
    }
}
