/*
 * Draws the weekday items as centred text cells for a grid, reading each WeekDayItem's state at
 * draw time; the list is shared with the activity, so a changed state shows when the grid next
 * asks for its views.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

/** Grid of weekday names; a chosen day is drawn bold and highlighted. */
class WeekDaysAdapter(private val days: List<WeekDayItem>) : BaseAdapter() {
    override fun getCount() = days.size
    override fun getItem(position: Int) = days[position]
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Reuses a recycled TextView when one is given; the padding is in pixels.
        val tv = (convertView as? TextView) ?: TextView(parent.context).apply { gravity = Gravity.CENTER; setPadding(8, 16, 8, 16) }
        val day = days[position]
        tv.text = day.name
        tv.setTypeface(null, if (day.state) Typeface.BOLD else Typeface.NORMAL)
        tv.isSelected = day.state
        // Unchosen days are dimmed to half opacity.
        tv.alpha = if (day.state) 1f else 0.5f
        return tv
    }
}
