package app.async

import com.oblevex.justinmobile.obscured.j1
import com.oblevex.justinmobile.sdk.exceptions.JustinException

/**
 * Runnable implementation for reporting a JustinException to the start process callbacks.
 */
class UnlockFailureTask constructor(private val bleUnlockManager: j1, private val e: JustinException) : Runnable {
    /**
     * The finally block runs cleanup even if onFailure throws. For any error code except 401 it
     * finishes execution tasks and calls a() on the master device manager when one exists.
     */
    override fun run() {
        try {
            val startProcessCallbacks = bleUnlockManager.startProcessCallbacks
            if (startProcessCallbacks != null) {
                startProcessCallbacks.onFailure(e)
            }
        } finally {
            // Error code 401 leaves the execution tasks running.
            if (e.getErrorCode() != 401) {
                bleUnlockManager.finishExecutionTasks()
                val masterDeviceManager = bleUnlockManager.masterDeviceManager
                masterDeviceManager?.a()
            }
        }
    }
}
