/*
 * Copies the select-all switch state onto every notification item and redraws the list. It skips
 * this when an item toggle caused the switch change.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.os.Handler
import android.widget.CompoundButton

class DisAllowNotificationsCheckedListener(private val activity: NotificationsSettingsActivity) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (!activity.isCheckedItemFromAdapter) {
            for (item in activity.listNotifySettings) {
                activity.isCheckedItemFromSelectAllAdapter = true
                item.isChecked = activity.binding.switchSelectAll.isChecked
            }
            activity.adapter?.notifyDataSetChanged()
            // Keeps the flag raised for 200 ms so that item callbacks fired by the redraw don't
            // push their changes back onto the switch.
            Handler().postDelayed({ activity.isCheckedItemFromSelectAllAdapter = false }, 200)
        }
    }
}
