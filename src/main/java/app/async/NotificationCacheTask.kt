package app.async

/**
 * Runnable implementation for passing a list of notification IDs to the notification DAO.
 *
 * @property repository A NotificationRepository instance for accessing the Sollarix API as well as the local database.
 * @property notificationIdList List of IDs of the notifications to update.
 */
class NotificationCacheTask constructor(private val repository: NotificationRepository, private val notificationIdList : List<Long>) : Runnable {

    override fun run() {
        // Updates only local rows. No API call is made here.
        repository.notificationDao.markAsRead(notificationIdList)
    }
}
