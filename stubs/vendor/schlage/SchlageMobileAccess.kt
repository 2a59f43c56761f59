// Stand-in for the Schlage mobile-access lock SDK, which is not in the build. It starts with the
// property's keys, but has no radio and no enrolment service: enrolment fails and a scan finds no lock.
package vendor.schlage

class SchlageMobileAccess {

    var isInitialized = false
        private set

    fun initialize(subscriptionKey: String?, integrationId: String?): Boolean {
        isInitialized = !subscriptionKey.isNullOrEmpty() && !integrationId.isNullOrEmpty()
        return isInitialized
    }

    /** Enrols this phone with the user's tokens; fails here, as there is no SDK to enrol with. */
    fun enrollDevice(accessToken: String?, onResult: (Boolean, String?) -> Unit) {
        onResult(false, if (accessToken.isNullOrEmpty()) "No access token" else "Schlage SDK not available")
    }

    /** The locks the enrolled phone holds rights to; there is no enrolment here, so this fails. */
    fun fetchRights(accessToken: String?, onResult: (Boolean, List<String>) -> Unit) {
        onResult(false, emptyList())
    }

    /** Downloads the unlock payloads of those locks; fails here like the rights. */
    fun fetchPayloads(accessToken: String?, onResult: (Boolean) -> Unit) {
        onResult(false)
    }

    /** Locks near the phone: none found. */
    fun scanDevices(onFound: (List<String>) -> Unit) {
        onFound(emptyList())
    }

    /** Removes the phone's credential; there is none, so this succeeds. */
    fun resetCredential(): Boolean {
        isInitialized = false
        return true
    }
}
