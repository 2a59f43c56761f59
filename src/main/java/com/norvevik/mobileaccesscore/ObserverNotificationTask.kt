/*
 * Runnable that uses classId to pick one of three actions. It can notify every registered
 * AudioStateManager observer of a new state string, forward a provider-enabled event to a location
 * listener, or schedule a DeferredContextTask on the main looper after a randomized delay.
 */
package com.norvevik.mobileaccesscore

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.core.location.LocationManagerCompat
import androidx.profileinstaller.ProfileInstallerInitializer
import tasks.DeferredContextTask
import java.util.Random

// Runs one of several deferred actions, chosen by classId.
class ObserverNotificationTask(private val first: Any?, private val second: Any?, private val classId: Int) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val acsLocation = first as AudioStateManager
                val ii = second as String
                try {
                    // The try wraps the whole loop. A null map fails the !! assertion and is
                    // logged, and a throwing observer stops delivery to the observers after it.
                    for (observer in acsLocation.observers!!.values) {
                        observer.onStateChanged(ii)
                    }
                } catch (e: Exception) {
                    OpenpathLogging.e("error notifying observers", e)
                }
            }
            1 -> {
                val transport = first as LocationManagerCompat.LocationListenerTransport
                val provider = second as String
                val listenerKey = transport.mKey
                // When the transport's mKey is null, the provider event is dropped.
                if (listenerKey != null) {
                    listenerKey.mListener.onProviderEnabled(provider)
                }
            }
            else -> {
                val handler: Handler
                // API 28 and later get an asynchronous main-looper handler from Handler28Impl.
                // Older versions use a plain Handler on the main looper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    handler = ProfileInstallerInitializer.Handler28Impl.createAsync(Looper.getMainLooper())
                } else {
                    handler = Handler(Looper.getMainLooper())
                }
                // maxOf yields 1000, so nextInt returns 0 to 999 and the delay is 5000 to 5999 ms.
                // For example, 420 gives 5420 ms.
                val random = Random().nextInt(maxOf(1000, 1))
                val key: Context = second as Context
                handler.postDelayed(
                    DeferredContextTask(key, 2), (random + 5000).toLong()
                )
            }
        }
    }
}
