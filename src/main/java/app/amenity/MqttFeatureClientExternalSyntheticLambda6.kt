/*
 * One captured object serves three unrelated callbacks, and the callback invoked decides what it
 * is cast to: an EventStore for execute, a booking step screen for item clicks, and the MQTT
 * client for feature topic messages. Invoking a callback with the wrong captured type throws
 * ClassCastException.
 */
package app.amenity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback
import com.google.android.datatransport.runtime.scheduling.persistence.EventStore
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.google.gson.JsonParser
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep3
import com.garlero.riseliving.utils.RvItemClickSupport
import timber.log.Timber

class MqttFeatureClientExternalSyntheticLambda6(
    val captured: Any?
) : SynchronizationGuard.CriticalSection<Any?>, RvItemClickSupport.OnItemClickListener, AWSIotMqttNewMessageCallback {

    override fun execute(): Any? {
        return (captured as EventStore).cleanUp()
    }

    /**
     * Keeps exactly one bank account selected: all are cleared, then the clicked position is set,
     * and that position must be a valid index.
     */
    override fun onItemClicked(recyclerView: RecyclerView?, position: Int, view: View?) {
        val vendorServiceBookingDetailsStep3 = captured as VendorServiceBookingDetailsStep3
        for (bankAccount in vendorServiceBookingDetailsStep3.bankAccountList) {
            bankAccount.isSelected = false
        }
        vendorServiceBookingDetailsStep3.bankAccountList[position].isSelected = true
        vendorServiceBookingDetailsStep3.adapterAccounts?.notifyDataSetChanged()
        vendorServiceBookingDetailsStep3.paymentCardAccountSelected(true)
    }

    override fun onMessageArrived(topic: String?, data: ByteArray) {
        val mqttFeatureClient = captured as MqttFeatureClient
        // The payload is read as UTF-8 JSON; malformed text or a non-object root throws from Gson
        // instead of being skipped.
        val asJsonObject = JsonParser.parseString(String(data, Charsets.UTF_8)).asJsonObject
        if (asJsonObject != null) {
            Timber.Forest.d("Feature topic message: $asJsonObject")
            if (asJsonObject.has("featureId") && asJsonObject.has("featureValue")) {
                val featureId = asJsonObject.get("featureId").asLong
                // A device message for a feature cancels any runnable still queued on the handler
                // for that id, removing it from both the map and the handler.
                val runnable = mqttFeatureClient.pendingRunnables[featureId]
                if (runnable != null) {
                    mqttFeatureClient.pendingRunnables.remove(featureId)
                    mqttFeatureClient.handler.removeCallbacks(runnable)
                }
                val featureValue = asJsonObject.get("featureValue").asFloat
                // Messages lacking either key are ignored.
                mqttFeatureClient.featureDao.setFeatureValue(featureId, featureValue)
            }
        }
    }
}
