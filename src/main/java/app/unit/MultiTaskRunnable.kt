/*
 * Runs one of four unrelated jobs chosen by classId, with first and second cast to the types that
 * job needs. Id 0 saves a single guest through the repository. Id 1 removes a URI's entry from a
 * trusted web activity connection pool. Id 2 stores an action on the IPK sync service and then
 * executes an update request using its callback. Any other id hands a pair and a list to Room's
 * static helper. Passing arguments that don't match the id fails with ClassCastException.
 */
package app.unit

import android.net.Uri
import android.util.Pair
import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool
import com.sollarix.core.service.response.GuestResponse
import com.dallanex.kastlesdk.services.api.KSIPKDataSyncService
import com.dallanex.kastlesdk.services.api.KSUpdateIPKAPI
import com.twilio.video.Room

class MultiTaskRunnable(
    private val first: Any,
    private val second: Any,
    private val classId: Int
) : Runnable {
    override fun run() {
        when (classId) {
            0 -> {
                val guestRepository: GuestRepository = first as GuestRepository
                val guest: GuestResponse = second as GuestResponse
                // The guest is wrapped in a one-element list because saveGuests takes a list.
                guestRepository.saveGuests(listOf(guest))
            }
            1 -> {
                val connectionPool: TrustedWebActivityServiceConnectionPool =
                    first as TrustedWebActivityServiceConnectionPool
                val uri: Uri = second as Uri
                connectionPool.mConnections.remove(uri)
            }
            2 -> {
                val service: KSIPKDataSyncService = first as KSIPKDataSyncService
                val action = second as String
                service.mAction = action
                KSUpdateIPKAPI(service.updateIPKCallback).executeRequest()
            }
            else -> {
                Room.`$r8$lambda$pn1ybrmnc1_HYOon0LgxiZ9yDE0`(first as Pair<*, *>, second as List<*>)
            }
        }

    }
}
