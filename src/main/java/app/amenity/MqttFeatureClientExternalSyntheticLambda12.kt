/*
 * When run, hands BuildingExternalSyntheticLambda6, built from the client, the feature id, the
 * nullable value and 2, to the client's networkIO executor.
 */
package app.amenity

import app.building.BuildingExternalSyntheticLambda6

class MqttFeatureClientExternalSyntheticLambda12(
    val mqttFeatureClient: MqttFeatureClient,
    val featureId: Long,
    val featureValue: Float?
) : Runnable {

    override fun run() {
        mqttFeatureClient.executorProvider.networkIO().execute(BuildingExternalSyntheticLambda6(mqttFeatureClient, featureId, featureValue, 2))
    }
}
