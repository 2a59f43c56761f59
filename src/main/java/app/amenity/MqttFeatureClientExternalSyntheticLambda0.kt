/*
 * Turns each unit-id Resource into the LiveData the caller should observe next, with lambdaId
 * picking one of two jobs. Job 0 points the MQTT client at the unit's feature, hub and door-code
 * topics, resubscribing when all three change, and switches to a certificate download when none is
 * stored. Any other lambdaId creates a pending scene for the unit through the scene repository. In
 * both jobs an ERROR is written into the captured liveData, and any status other than a SUCCESS
 * with a non-null id returns that liveData unchanged.
 */
package app.amenity

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import app.building.BuildingExternalSyntheticLambda3
import app.certificate.CertificateStorage
import app.eventtype.SceneViewModel
import app.eventtype.SceneViewModelExternalSyntheticLambda11
import com.sollarix.core.R
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.scene.PendingScene
import com.sollarix.core.service.request.SceneBody
import kotlin.jvm.internal.Ref
import timber.log.Timber

/**
 * liveData is both the fallback return value and where errors are posted; capturedFirst and
 * capturedSecond are cast per job, so objects of other types throw ClassCastException.
 */
class MqttFeatureClientExternalSyntheticLambda0(
    val liveData: MutableLiveData<Any?>,
    val capturedFirst: Any?,
    val capturedSecond: Any?,
    val lambdaId: Int
) : Function<Any?, Any?> {

    override fun apply(input: Any?): Any? {
        val resource = input as Resource<*>
        when (lambdaId) {
            0 -> {
                var result: LiveData<*> = liveData
                val mqttFeatureClient = capturedFirst as MqttFeatureClient
                val booleanRef = capturedSecond as Ref.BooleanRef
                // A SUCCESS whose data is null skips both branches and returns liveData untouched.
                val unitId = resource.data as Long?
                if (resource.status == Status.SUCCESS && unitId != null) {
                    val prefix = mqttFeatureClient.context.getString(R.string.aws_iot_environment_prefix)
                    // With a prefix p and unit 42 the three topics are
                    // p/mobile/v1/unit/42/feature, p/mobile/v1/unit/42/hub and
                    // p/mobile/v1/unit/42/door_code.
                    val featureTopicUrl = prefix + "/mobile/v1/unit/" + unitId + "/feature"
                    val hubTopicUrl = prefix + "/mobile/v1/unit/" + unitId + "/hub"
                    val doorCodeTopicUrl = prefix + "/mobile/v1/unit/" + unitId + "/door_code"
                    // Drop the current subscription only when every topic now points to another unit.
                    val currentFeatureTopicUrl = mqttFeatureClient.featureTopicUrl
                    if (currentFeatureTopicUrl != null && featureTopicUrl != currentFeatureTopicUrl) {
                        val currentHubTopicUrl = mqttFeatureClient.hubTopicUrl
                        if (currentHubTopicUrl != null && hubTopicUrl != currentHubTopicUrl) {
                            val currentDoorCodeTopicUrl = mqttFeatureClient.doorCodeTopicUrl
                            // Clearing booleanRef forces the setup branch below; if any stored
                            // topic is null or still matches, the flag keeps its earlier value.
                            if (currentDoorCodeTopicUrl != null && doorCodeTopicUrl != currentDoorCodeTopicUrl && mqttFeatureClient.subscribed) {
                                booleanRef.element = false
                                mqttFeatureClient.unsubscribe()
                            }
                        }
                    }
                    // booleanRef outlives a single call, so true means the topics were already set
                    // by an earlier emission and only the features LiveData is returned.
                    if (booleanRef.element) {
                        Timber.Forest.d("Unit id loaded already")
                        result = mqttFeatureClient.getFeaturesLiveData()
                    } else {
                        val forest = Timber.Forest
                        forest.d("Unit id was not loaded, continuing")
                        booleanRef.element = true
                        forest.d("Setting topic url")
                        mqttFeatureClient.featureTopicUrl = featureTopicUrl
                        mqttFeatureClient.hubTopicUrl = hubTopicUrl
                        mqttFeatureClient.doorCodeTopicUrl = doorCodeTopicUrl
                        // Subscribes at once only when the features LiveData is already observed.
                        if (mqttFeatureClient.getFeaturesLiveData().hasObservers()) {
                            mqttFeatureClient.subscribe()
                        }
                        if (!CertificateStorage.hasCertificate(mqttFeatureClient.context)) {
                            forest.d("Pulling fresh certificate")
                            // The returned LiveData follows whatever
                            // BuildingExternalSyntheticLambda3 yields for each certificate
                            // Resource.
                            result = Transformations.switchMap(
                                mqttFeatureClient.deviceRepository.getMobileCertificate(mqttFeatureClient.sollarixDeviceIdentifier),
                                BuildingExternalSyntheticLambda3(mqttFeatureClient, liveData)
                            )
                        } else {
                            forest.d("Using existing certificate from storage")
                            result = mqttFeatureClient.getFeaturesLiveData()
                        }
                    }
                } else if (resource.status == Status.ERROR) {
                    val message = resource.message
                    val errorCode = resource.errorCode
                    // A null errorCode becomes UNKNOWN_ERROR_CODE, and the error carries no data.
                    liveData.value = Resource.error(message, null, errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                return result
            }
            else -> {
                var result: LiveData<*> = liveData
                val pendingScene = capturedFirst as PendingScene
                val sceneViewModel = capturedSecond as SceneViewModel
                val unitId = resource.data as Long?
                if (resource.status == Status.SUCCESS && unitId != null) {
                    if (pendingScene.backgroundPhoto == null) {
                        // The default is written onto the captured PendingScene itself, so it
                        // stays set if the same object is used again.
                        pendingScene.backgroundPhoto = "scene_photo_02"
                    }
                    result = Transformations.switchMap(
                        sceneViewModel.sceneRepository.addScene(SceneBody(null, pendingScene.name, unitId, pendingScene.backgroundPhoto)),
                        SceneViewModelExternalSyntheticLambda11(sceneViewModel, pendingScene, liveData)
                    )
                } else if (resource.status == Status.ERROR) {
                    val message = resource.message
                    val bool = false
                    val errorCode = resource.errorCode
                    // Unlike job 0, this error carries false as its data.
                    liveData.value = Resource.error(message, bool, errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE)
                }
                return result
            }
        }
    }
}
