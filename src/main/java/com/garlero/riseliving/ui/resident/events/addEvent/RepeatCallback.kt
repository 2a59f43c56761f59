package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.ui.resident.events.addEvent.fragments.PickerHowLongRepeatFragment

/** Receives the custom repeat interval: the label starts with the count, code is 0 days, 1 weeks, 2 months. */
class RepeatCallback(private val activity: NewEventActivity) : PickerHowLongRepeatFragment.FragmentListener {
    override fun onSetValue(value: String, code: Int) {
        val count = value.trim().takeWhile { it.isDigit() }.toIntOrNull() ?: 1
        when (code) {
            0 -> activity.repeatingDays = count
            1 -> activity.repeatingWeeks = count
            else -> activity.repeatingMonth = count
        }
        activity.updateRepeatViews()
    }
}
