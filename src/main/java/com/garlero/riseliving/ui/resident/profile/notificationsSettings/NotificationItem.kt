/*
 * Represents one notification toggle row, whose nullable isChecked the settings adapter updates in
 * place.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

data class NotificationItem(
    var name: String,
    var slug: String?,
    var isChecked: Boolean?,
    var serviceCategoryId: String?,
    var index : Int
)
