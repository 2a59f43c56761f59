/*
 * Delivers a loaded logo: reports the finished URL and drawable to the logo API, then hands the
 * drawable to every waiting callback.
 */
package app.async

import android.graphics.drawable.BitmapDrawable
import com.adyen.checkout.components.api.LogoConnectionTask

internal class LogoDeliveryTask constructor(private val task: LogoConnectionTask, private val drawable: BitmapDrawable) : Runnable {
    override fun run() {
        task.logoApi.taskFinished(task.logoUrl, drawable)
        synchronized(task) {
            // Notify each callback that the logo has been received.
            for (callback in task.callbacks) {
                callback.onLogoReceived(drawable)
            }
            // Cleared inside the same lock so these callbacks are not notified again.
            task.callbacks.clear()
        }
    }
}
