/*
 * Reuses one captured object for three callbacks: card selection on a booking step screen, hub
 * topic messages for the MQTT client, and a BLE disconnecting notice for a BluetoothDevice. Each
 * callback casts the object to the type it expects.
 */
package app.amenity

import android.bluetooth.BluetoothDevice
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.google.gson.JsonParser
import com.sollarix.core.model.hub.Hub
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.utils.RvItemClickSupport
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.BleManagerHandler
import timber.log.Timber

class MqttFeatureClientExternalSyntheticLambda7(
    val captured: Any?
) : RvItemClickSupport.OnItemClickListener, BleManagerHandler.CallbackRunnable, AWSIotMqttNewMessageCallback {

    /**
     * Same single-selection rule as the account list, applied to cartList and adapterCards.
     */
    override fun onItemClicked(recyclerView: RecyclerView?, position: Int, view: View?) {
        val vendorServiceBookingDetailsStep3 = captured as VendorServiceBookingDetailsStep3
        for (card in vendorServiceBookingDetailsStep3.cartList) {
            card.isSelected = false
        }
        vendorServiceBookingDetailsStep3.cartList[position].isSelected = true
        vendorServiceBookingDetailsStep3.adapterCards?.notifyDataSetChanged()
        vendorServiceBookingDetailsStep3.paymentCardAccountSelected(true)
    }

    override fun onMessageArrived(topic: String?, data: ByteArray) {
        val mqttFeatureClient = captured as MqttFeatureClient
        val asJsonObject = JsonParser.parseString(String(data, Charsets.UTF_8)).asJsonObject
        if (asJsonObject != null) {
            Timber.Forest.d("Hub topic message: $asJsonObject")
            // All four keys must be present or the message is dropped; a value of the wrong JSON
            // kind throws when it is read.
            if (asJsonObject.has("id") && asJsonObject.has("serialNumber") && asJsonObject.has("unit") && asJsonObject.has("online")) {
                val hubRepository = mqttFeatureClient.hubRepository
                val id = asJsonObject.get("id").asLong
                val serialNumber = asJsonObject.get("serialNumber").asString
                val unit = asJsonObject.get("unit").asLong
                val online = asJsonObject.get("online").asBoolean
                // Each accepted message builds a new Hub from the four fields and hands it to
                // hubRepository.upsert.
                hubRepository.upsert(Hub(id, serialNumber, unit, online))
            }
        }
    }

    override fun run(bleManagerCallbacks: BleManagerCallbacks) {
        // Relays the captured device as disconnecting to the BLE callbacks.
        bleManagerCallbacks.onDeviceDisconnecting(captured as BluetoothDevice)
    }
}
