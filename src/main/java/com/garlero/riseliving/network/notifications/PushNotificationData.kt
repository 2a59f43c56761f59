package com.garlero.riseliving.network.notifications

import io.realm.RealmObject

/**
 * The push notification the user opened last, kept in Realm so the app can route to its screen
 * once started (DBHelper.getPushNotificationData reads the first one stored).
 */
open class PushNotificationData : RealmObject() {
    var notificationType: String? = null
    var title: String? = null
    var message: String? = null
    var serviceId: String? = null
    var servicesCategoryId: String? = null
    var stateId: String? = null
}
