/*
 * Drives a seven-column day-of-month grid for a visit. initCalendar must run first: it fills
 * dayList with 31 Day items labelled 1 to 31 and binds the adapter. After that, clearDay,
 * setDayInMonth and taps only change each Day's state and refresh the adapter. A tap marks one day
 * and writes its position into visitInfo.dayOfMonth.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

import android.content.Context
import android.widget.AdapterView
import android.widget.GridView
import com.garlero.riseliving.models.common.VisitInfo

class MonthlyPickerController(var context: Context) {

    private var monthAdapter: DayOnCalendarAdapter? = null
    private val dayList = ArrayList<Day>()


    fun clearDay() {
        for (day in dayList) {
            day.state = false
        }
        monthAdapter?.notifyDataSetChanged()
    }

    fun clearGridView(daySelector: GridView) {
        daySelector.adapter = null
    }

    /**
     * Takes a list index, not a day label: 0 to 30 selects labels 1 to 31, and other values are
     * ignored. Days selected earlier stay selected.
     */
    fun setDayInMonth(day: Int) {
        if (day <= 30 && day >= 0) {
            dayList[day].state = true
            monthAdapter?.notifyDataSetChanged()
        }
    }

    fun initCalendar(daySelector: GridView, visitInfo: VisitInfo) {
        val dayStringList = ArrayList<String>()
        for (i in 1..31) {
            dayStringList.add(i.toString())
        }
        if (dayList.isNotEmpty()) {
            dayList.clear()
        }
        for (s in dayStringList) {
            dayList.add(Day(s, false))
        }
        monthAdapter = DayOnCalendarAdapter(context, dayList)
        daySelector.adapter = monthAdapter

        daySelector.numColumns = 7

        daySelector.onItemClickListener = AdapterView.OnItemClickListener { parent, v, position, id ->
            for (day in dayList) {
                day.state = false
            }
            // Stores the 0-based position, so tapping label 15 stores "14", the same index that
            // setDayInMonth expects.
            visitInfo.dayOfMonth = position.toString()
            dayList[position].state = !dayList[position].state
            monthAdapter?.notifyDataSetChanged()
        }
    }
}
