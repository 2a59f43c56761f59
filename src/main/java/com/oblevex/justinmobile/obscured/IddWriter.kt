/*
 * A BLE task that writes an encoded key-tag payload to a characteristic of the connection's GATT
 * service, or otherwise asks the state machine to disconnect. The payload comes from the
 * connection's key tag store, looked up with a request built from BleConfig data. Missing
 * services, a wrong service count or no stored entry all lead to a disconnect request. A failed
 * write also requests a disconnect, but the log line is still written afterward.
 */
package com.oblevex.justinmobile.obscured

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService

import java.util.UUID

class IddWriter(val owner: BleConnection) : BleTask<BleContext> {
    override fun execute(context: BleContext?) {
        val connection: BleConnection = owner

        val services: MutableList<BluetoothGattService>? = connection.gatt.supportedGattServices
        val request = KeyTagRequest(BleConfig.instance.requestData())
        val store: KeyTagStore? = connection.keyTagStore
        val callbacks: ServiceCallbacks? = store?.getKeyTag(request)

        // Exactly EXPECTED_SERVICES_COUNT services must be present, so services[0] is the only
        // one.
        if (services != null && services.size == EXPECTED_SERVICES_COUNT && callbacks != null) {
            val characteristic: BluetoothGattCharacteristic = services[0].getCharacteristic(
                UUID.fromString("B6E60003-E2E3-BC82-4C72-929D0D29CA17")
            )
            // The string "02" parses to the byte value 2, which is passed to PacketEncoder
            // together with the stored payload.
            characteristic.value = PacketEncoder.encode("02".toByte(), callbacks.payload)
            val success = connection.gatt.writeCharacteristic(characteristic)
            // With a null context, a failed write requests nothing and only logs.
            if ((!success) && (context != null)) {
                context.request(BleStateMachine.Action.disconnect)
            }
            val logger = connection.logger
            // This is null when either the context or its stateInfo is absent, so the log then
            // shows "null".
            val stateDescription = if (context != null) {
                val stateInfo: BleStateInfo? = context.stateInfo
                if (stateInfo != null) {
                    stateInfo.description
                } else {
                    null
                }
            } else {
                null
            }

            logger.d("WROTE IDD AND AT: " + stateDescription)
        } else {
            if (context != null) {
                context.request(BleStateMachine.Action.disconnect)
            }
        }
    }

    companion object {
        private const val EXPECTED_SERVICES_COUNT = 1
    }
}
