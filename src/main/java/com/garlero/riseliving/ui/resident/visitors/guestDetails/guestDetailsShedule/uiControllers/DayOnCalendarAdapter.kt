/*
 * Draws each Day as a text cell. Its state sets the selected flag, the background and the text
 * color together. Views are recycled, so every cell is fully redrawn.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.garlero.riseliving.R

/**
 * The cells of a day picker grid; a selected day is drawn highlighted.
 */
class DayOnCalendarAdapter(private val context: Context, private val days: ArrayList<Day>) : BaseAdapter() {

    /**
     * One cell per Day, and the item id is simply its position.
     */
    override fun getCount(): Int = days.size

    override fun getItem(position: Int): Day = days[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A recycled view is reused rather than inflated again.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_day_on_calendar, parent, false)
        val day = days[position]
        val tvDay = view.findViewById<TextView>(R.id.tvDay)
        tvDay.text = day.name
        tvDay.isSelected = day.state
        // Resource 0 removes the background, so a reused cell does not keep an earlier day's
        // highlight.
        tvDay.setBackgroundResource(if (day.state) R.drawable.bg_day_selected else 0)
        // Both branches set a color, so a recycled cell never keeps the previous day's color.
        tvDay.setTextColor(ContextCompat.getColor(context, if (day.state) R.color.white else R.color.textColorSecondary))
        return view
    }
}
