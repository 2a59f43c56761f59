/*
 * Shows a seven-column GridView of weekday abbreviations that the user can toggle, and writes the
 * toggled days into a VisitInfo. initWeekly must run first, because it builds dayListWeek and the
 * adapter. setDayInWeek and clearDaysInWeek then change that list in place and call
 * notifyDataSetChanged to redraw it. Grid position i stands for entry i of R.array.weekdays, so
 * the abbreviation list and that array must be in the same order.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

import android.content.Context
import android.widget.AdapterView
import android.widget.GridView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.VisitInfo
import io.realm.RealmList

/**
 * Weekly Picker Controller
 */

class WeeklyPickerController(var context: Context) {

    private var weekDaysAdapter: DayOnCalendarAdapter? = null
    private val dayListWeek: ArrayList<Day> = ArrayList()
    /**
     * Replaced with a fresh list on every tap, so it holds only the selection made by the latest
     * tap.
     */
    private var daysWeek = RealmList<String>()

    /**
     * Init the weekly screen with the existing data
     * @param daySelectorWeekly GridView whith the weekdays
     * @param visitInfo Weeklyinformation
     */
    fun initWeekly(daySelectorWeekly: GridView, visitInfo: VisitInfo) {
        val dayStrings = listOf(
            context.resources.getString(R.string.common_weekday_abbreviation_monday),
            context.resources.getString(R.string.common_weekday_abbreviation_tuesday),
            context.resources.getString(R.string.common_weekday_abbreviation_wednesday),
            context.resources.getString(R.string.common_weekday_abbreviation_thursday),
            context.resources.getString(R.string.common_weekday_abbreviation_friday),
            context.resources.getString(R.string.common_weekday_abbreviation_saturday),
            context.resources.getString(R.string.common_weekday_abbreviation_sunday)
        )
        // Emptied first so that calling initWeekly again yields seven cells rather than fourteen.
        if (dayListWeek.isNotEmpty()) dayListWeek.clear()
        dayStrings.forEach { weekDay ->
            dayListWeek.add(Day(weekDay, false))
        }
        weekDaysAdapter = DayOnCalendarAdapter(context, dayListWeek)
        daySelectorWeekly.adapter = weekDaysAdapter
        daySelectorWeekly.numColumns = 7
        // The listener captures visitInfo, so taps update the object passed to the most recent
        // initWeekly call.
        daySelectorWeekly.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                daysWeek = RealmList()
                dayListWeek[position].setState(!dayListWeek[position].getState())
                weekDaysAdapter?.notifyDataSetChanged()
                // Example: with Monday and Wednesday switched on, daysWeek receives
                // weekDaysArray[0] and weekDaysArray[2].
                val weekDaysArray =
                    context.resources.getStringArray(R.array.weekdays)
                for (i in dayListWeek.indices) {
                    if (dayListWeek[i].getState()) {
                        daysWeek.add(weekDaysArray[i])
                    }
                }
                // The stored days are cleared and replaced by a new list holding the current
                // selection, so deselected days drop out.
                visitInfo.getDays()?.clear()
                visitInfo.setDays(RealmList())
                visitInfo.getDays()?.addAll(daysWeek)
            }
    }

    /**
     * Setup days in week
     * @param daysSelectedInAWeek Days in a week already selected
     */
    fun setDayInWeek(daysSelectedInAWeek: RealmList<String>) {
        // Matching uses exact string equality against R.array.weekdays, and dayListWeek must
        // already have an entry for each index or the lookup throws. Days are only switched on
        // here, so earlier selections stay unless clearDaysInWeek runs first.
        val weekDaysArray = context.resources.getStringArray(R.array.weekdays)
        for (i in weekDaysArray.indices) {
            for (dayNumberString in daysSelectedInAWeek) {
                if (dayNumberString == weekDaysArray[i]) {
                    dayListWeek[i].setState(true)
                }
            }
        }
        weekDaysAdapter?.notifyDataSetChanged()
    }

    /**
     * Clear the selected days in week
     *
     */
    fun clearDaysInWeek() {
        // Resets only the grid and daysWeek and does not touch the VisitInfo; the next tap
        // rewrites its days.
        daysWeek.clear()
        for (day in dayListWeek) {
            day.setState(false)
        }
        weekDaysAdapter?.notifyDataSetChanged()
    }

    /**
     * Reset the GridView
     * @param daySelectorWeekly GridView with the weekdays
     */
    fun clearGridView(daySelectorWeekly: GridView) {
        // Detaching the adapter blanks the grid, while dayListWeek keeps its on/off states.
        daySelectorWeekly.adapter = null
    }

}
