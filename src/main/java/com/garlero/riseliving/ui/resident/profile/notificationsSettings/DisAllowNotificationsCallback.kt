package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper

/**
 * After the home check, sets each switch from the user's stored choice: a category the user
 * disallowed is off, any other on (the work-order categories share one switch); from then on the
 * select-all switch sets every item.
 */
class DisAllowNotificationsCallback(private val activity: NotificationsSettingsActivity) : BaseServerDataHelper.HomeCheckListener {

    override fun onHomeCheckLoaded(response: HomeCheckResponse) {
        val disallowed = response.usersData?.getDisallowedNotifications()?.mapNotNull { it.serviceCategoryId }?.toSet() ?: emptySet()
        activity.isCheckedItemFromSelectAllAdapter = true
        activity.listNotifySettings.forEach { item ->
            item.isChecked = item.serviceCategoryId !in disallowed
        }
        activity.adapter?.notifyDataSetChanged()
        activity.binding.switchSelectAll.isChecked = activity.listNotifySettings.none { it.isChecked == false }
        activity.isCheckedItemFromSelectAllAdapter = false
        activity.binding.switchSelectAll.setOnCheckedChangeListener(DisAllowNotificationsCheckedListener(activity))
        activity.binding.progress.invisible()
    }

    override fun onHomeCheckFailed(error: ErrorModel?) {
        activity.binding.progress.invisible()
    }
}
