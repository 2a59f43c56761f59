// Stand-in for the VingCard (Seos) lock SDK, which is not in the build. It has no endpoint and no
// reader radio: setting up an endpoint fails, it holds no keys and a scan finds no lock.
package vendor.vingcard

/** The lock SDK's device side: endpoint setup with an invitation code, its keys, reader scanning. */
class VingCardMobileKeys {

    var isScanning = false
        private set

    /** Registers this phone as an endpoint; always fails here, as there is no SDK to register with. */
    fun setupEndpoint(invitationCode: String?, onResult: (Boolean, String?) -> Unit) {
        onResult(false, if (invitationCode.isNullOrEmpty()) "No invitation code" else "VingCard SDK not available")
    }

    /** Refreshes the endpoint's keys from the lock system; fails, as no endpoint exists. */
    fun updateEndpoint(onResult: (Boolean, String?) -> Unit) {
        onResult(false, "VingCard SDK not available")
    }

    /** Removes the endpoint; there is none, so this succeeds at once. */
    fun unregisterEndpoint(onResult: (Boolean, String?) -> Unit) {
        isScanning = false
        onResult(true, null)
    }

    /** The keys the endpoint holds: none here. */
    fun listMobileKeys(): List<MobileKey> = emptyList()

    fun startReaderScan(): Boolean {
        isScanning = true
        return false
    }

    fun stopReaderScan() {
        isScanning = false
    }
}
