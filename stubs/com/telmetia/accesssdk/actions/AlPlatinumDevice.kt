// Stand-in for the Schlage (Telmetia access SDK) lock found by a scan: the scanned BLE device's
// address and advertised name.
package com.telmetia.accesssdk.actions

class AlPlatinumDevice(val currentDevice: ScannedDevice) {

    class ScannedDevice(val uuid: String, val name: String?)
}
