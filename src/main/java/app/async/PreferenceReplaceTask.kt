package app.async

import com.sollarix.core.model.notification.NotificationPreference

/**
 * Runnable implementation for replacing all preferences in the local database.
 */
class PreferenceReplaceTask constructor (private val repository: NotificationRepository, private val existingNotificationPreferences: List<NotificationPreference>) : Runnable {
    override fun run() {
        // Delete runs before insert, so the table holds exactly the given list. An empty list
        // leaves it empty.
        repository.preferenceDao.deleteAll()
        repository.preferenceDao.insertAll(existingNotificationPreferences)
    }
}
