package app.async

import com.sollarix.core.model.notification.NotificationPreference
import com.sollarix.core.service.request.NotificationPreferenceCreateBody
import com.sollarix.core.service.request.NotificationPreferenceUpdateBody
import timber.log.Timber

/**
 * Runnable implementation for synchronizing a list of preferences to the Sollarix API.
 *
 * @property notificationPreferences List of preferences that need to be updated on the server.
 * @property repository A NotificationRepository instance used to access the local database as well as the remote API.
 */
class PreferenceSyncTask constructor(private val notificationPreferences: List<NotificationPreference>, private val repository: NotificationRepository) : Runnable {

    /**
     * Preferences are sent one at a time on the calling thread. The first failure stops the loop,
     * so later preferences are neither sent nor cached.
     */
    override fun run() {
        for (preference in notificationPreferences) { // Call create or update based on whether this is a new preference or not
            // A notifyType with no local row is created on the server. Otherwise it is updated by
            // the preference's id.
            val localPreference = repository.preferenceDao.findByNotifyType(preference.notifyType)
            val response = try {
                (if (localPreference == null) {
                    repository.api.createNotificationPreference(
                        NotificationPreferenceCreateBody(
                            preference.residentId,
                            preference.notifyType.name,
                            preference.email,
                            preference.push
                        )
                    )
                } else {
                    repository.api.updateNotificationPreference(
                        preference.id,
                        NotificationPreferenceUpdateBody(
                            preference.notifyType.name,
                            preference.email,
                            preference.push
                        )
                    )
                }).execute()
            } catch (e: Exception) {
                Timber.e(e.message ?: "Unknown error.")
                break
            }
            val notificationPreferenceResponse = response.body()
            // Only a successful response with a body is cached. The server's returned copy is
            // stored, not the local input.
            if (response.isSuccessful && notificationPreferenceResponse != null) {
                // We have a valid preference object returned, so we can cache the data.
                repository.preferenceDao.insert(NotificationPreference(notificationPreferenceResponse))
            } else {
                Timber.e(response.errorBody()?.string() ?: "Unknown error")
                break
            }
        }
    }
}
