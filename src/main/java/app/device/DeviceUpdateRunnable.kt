/*
 * Defers one of three calls to whatever thread runs it, chosen by classId: saving a successful
 * device response through the repository, passing a location to a listener transport's current
 * listener, or delivering a cache removal notification to its listener.
 */
package app.device

import android.location.Location
import androidx.core.location.LocationManagerCompat
import app.api.ApiSuccess
import com.google.common.cache.RemovalListener
import com.google.common.cache.RemovalNotification
import com.sollarix.core.service.response.DeviceResponse

class DeviceUpdateRunnable(
    private val first: Any,
    private val second: Any,
    private val classId: Int
) : Runnable {

    override fun run() {
        when (classId) {
            0 -> (first as DeviceRepositoryImpl).saveDeviceAndFeatures((second as ApiSuccess<DeviceResponse>).data)

            // If the transport's key has been cleared (mKey is null), the location is dropped.
            1 -> (first as LocationManagerCompat.LocationListenerTransport).mKey?.let {
                it.mListener.onLocationChanged(second as Location)
            }

            else -> (first as RemovalListener<Any, Any>).onRemoval(
                second as RemovalNotification<Any, Any>
            )
        }
    }
}
