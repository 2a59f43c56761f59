package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerRepeatFragment

/**
 * Receives the repeat choice. The picker sends only the label, so the label's place in the list is
 * what is kept: presets 1..6 (never, daily, weekly, every 2 weeks, monthly, custom), or with
 * [isCustom] the unit 1..3 (days, weeks, months) of a custom repeat.
 */
class NewEventShowPickerRepeatFragment(
    private val activity: NewEventActivity,
    private val isCustom: Boolean = false
) : PickerRepeatFragment.FragmentListener {
    override fun onSetValue(value: String, code: Int) {
        if (isCustom) {
            val index = activity.customRepeatLabels().indexOf(value)
            if (index >= 0) activity.customRepeatType = index + 1
        } else {
            val index = activity.repeatLabels().indexOf(value)
            if (index >= 0) activity.repeatType = index + 1
        }
        activity.updateRepeatViews()
    }
}
