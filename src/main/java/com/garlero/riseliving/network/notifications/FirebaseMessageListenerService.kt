package com.garlero.riseliving.network.notifications

import android.os.Handler
import android.os.Looper
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.common.messages.chatConversation.views.ChatActivity
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.FirebaseTokenUpdater
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * These strings are matched exactly; RESERVATIONS is capitalised while the others are lowercase.
 */
const val EVENTS = "event"
const val RESERVATIONS = "Reservations"
const val STATE_ID = "state_id"
const val CHAT = "chat"

/**
 * Receives the app's pushes. A chat push (notification_type "chat", state_id the chat's id) while
 * a chat screen is open goes to that screen, which reloads the chat or closes it when is_deleted is
 * "true"; any other push is shown as a notification.
 */
@AndroidEntryPoint(FirebaseMessagingService::class)
class FirebaseMessageListenerService : Hilt_FirebaseMessageListenerService() {

    @Inject
    lateinit var dataManager: DataManager

    /** A renewed push token is reported to the server (and the Dallanex SDK) while a user is signed in. */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        if (dataManager.isActive) FirebaseTokenUpdater(dataManager, false, applicationContext)(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data
        val pushData = PushNotificationData().apply {
            notificationType = data["notification_type"]
            title = data["title"] ?: remoteMessage.notification?.title
            message = data["message"] ?: remoteMessage.notification?.body
            serviceId = data["service_id"]
            servicesCategoryId = data["services_category_id"]
            stateId = data[STATE_ID]
        }
        val activity = (applicationContext as? App)?.currentActivity
        if (pushData.notificationType == CHAT && activity is ChatActivity) {
            val chatType = data["chat_type"]?.toIntOrNull()
            // Pushes arrive on a worker thread; the chat screen is updated on the main thread.
            Handler(Looper.getMainLooper()).post {
                if (dataManager.isResident) updateResidentChat(data["is_deleted"], activity, pushData.stateId, chatType)
                else updateStaffChat(data["is_deleted"], activity, pushData.stateId, chatType)
            }
        } else {
            NotificationHelper.createNotification(
                this, pushData, System.currentTimeMillis().toInt(), pushData.title, pushData.message,
                pushData.notificationType, data["sound"] ?: "", data["is_custom_sound"] == "true"
            )
        }
    }
}
