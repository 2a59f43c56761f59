package com.garlero.riseliving.ui.common.events.list.view

import android.widget.TextView
import androidx.databinding.BindingAdapter
import com.garlero.riseliving.utils.TimeUtil

/** A server timestamp shown as its day and time in the device's zone, e.g. "Jan 9, 2027, 02:00 PM". */
@BindingAdapter("serverDate")
fun setServerDate(view: TextView, date: String?) {
    view.text = TimeUtil.getSleekDateFromLists(view.context, date)
}
