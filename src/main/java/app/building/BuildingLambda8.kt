/*
 * Maps a loaded building to its time zone name for BuildingLambda3 kind 0, and also serves as the
 * MQTT client's connection status callback. onStatusChanged first posts the mapped connection
 * state. It then either subscribes to the feature, hub and door code topics when connected, or
 * logs and reports an error otherwise. Each status ends with one post to the client's features
 * LiveData: success with null data after subscribing, or an error carrying the throwable's text.
 */
@file:Suppress("UNCHECKED_CAST")

package app.building

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.amenity.MqttFeatureClient
import app.amenity.MqttLambda6
import app.amenity.MqttLambda7
import app.amenity.MqttLambda8
import app.amenity.MqttLambda9
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import com.sollarix.core.livedata.api.SollarixErrorCode
import com.sollarix.core.livedata.api.Resource
import com.sollarix.core.livedata.api.Status
import com.sollarix.core.model.building.Building
import com.sollarix.core.model.mqtt.MqttConnectionStatus
import timber.log.Timber

class BuildingLambda8(val first: Any?) : Function<Any?, LiveData<Any?>>, AWSIotMqttClientStatusCallback {

    override fun apply(input: Any?): LiveData<Any?> {
        val buildingResource = input as Resource<*>
        val timeZone = first as MutableLiveData<Any?>
        val building = buildingResource.data as Building?
        val newValue: Any?
        if (buildingResource.status == Status.SUCCESS && building != null) {
            newValue = Resource.success(building.timezoneName)
        } else {
            // A LOADING resource returns timeZone without writing, keeping its current value.
            if (buildingResource.status != Status.ERROR) {
                return timeZone
            }
            newValue = Resource.error(
                buildingResource.message, null, buildingResource.errorCode ?: SollarixErrorCode.UNKNOWN_ERROR_CODE
            )
        }
        timeZone.value = newValue
        return timeZone
    }

    override fun onStatusChanged(status: AWSIotMqttClientStatus, e: Throwable?) {
        val client = first as MqttFeatureClient
        val mConnectionStatus = client.connectionStatus
        // Connecting and Reconnecting both map to CONNECTING; every other status, including
        // ConnectionLost, maps to NOT_CONNECTED.
        val mqttConnectionStatus = when (status) {
            AWSIotMqttClientStatus.Connected -> MqttConnectionStatus.CONNECTED
            AWSIotMqttClientStatus.Connecting, AWSIotMqttClientStatus.Reconnecting -> MqttConnectionStatus.CONNECTING
            else -> MqttConnectionStatus.NOT_CONNECTED
        }
        // Posted first, for every status, before any subscription or upgrade work.
        mConnectionStatus.postValue(Resource.success(mqttConnectionStatus))
        val featuresLiveData: MutableLiveData<Resource<Unit>>
        val resource: Resource<Unit>
        if (status == AWSIotMqttClientStatus.Connected) {
            // connected is set before subscribing, and subscribed only after all three
            // subscribeToTopic calls return.
            client.connected = true
            Timber.d("Connected! Subscribing to topics.")
            Timber.d("Feature topic url is " + client.featureTopicUrl)
            Timber.d("Hub topic url is " + client.hubTopicUrl)
            Timber.d("Door code topic url is " + client.doorCodeTopicUrl)
            // QOS1 asks for at-least-once delivery, so the topic handlers may see a message more
            // than once.
            val qos = AWSIotMqttQos.QOS1
            client.mqttManager().subscribeToTopic(client.featureTopicUrl, qos, MqttLambda6(client))
            client.mqttManager().subscribeToTopic(client.hubTopicUrl, qos, MqttLambda7(client))
            client.mqttManager().subscribeToTopic(client.doorCodeTopicUrl, qos, MqttLambda8(client, 0))
            client.subscribed = true
            featuresLiveData = client.featuresLiveData()
            resource = Resource.success(null)
        } else {
            val sharedPreferences = client.preferences
            val certVersion = sharedPreferences.getInt("mqttCertificateVersion", -1)
            // Only a Reconnecting status with a stored version below 1 (a missing key reads as -1)
            // triggers the upgrade. The version is saved as 1 before MqttLambda9 kind 0 is queued
            // on the network executor, so later reconnects skip it.
            if (status == AWSIotMqttClientStatus.Reconnecting && certVersion < 1) {
                Timber.d("Upgrading certificate to version 1")
                sharedPreferences.edit().putInt("mqttCertificateVersion", 1).apply()
                client.executorProvider.networkIO().execute(MqttLambda9(client, 0))
            }
            Timber.d("Connection status: %s", status.toString())
            if (e != null) {
                Timber.d("Message: %s", e.toString())
            }
            featuresLiveData = client.featuresLiveData()
            // With no throwable, the error message is null.
            resource = Resource.error(e?.toString(), null, SollarixErrorCode.UNKNOWN_ERROR_CODE)
        }
        featuresLiveData.postValue(resource)
    }
}
