/*
 * Called for a tap on a chip of the filter list. It changes the fragment's filterList selection,
 * its filterAdapter and its fromDate and toDate, in that order, then reloads. Chips map to ranges
 * by position: 0 clears both dates, 1 takes month bounds in the property time zone, and 2 to 4
 * format DateUtils ranges with one fixed pattern. The reload must come last, because it reads the
 * dates just set.
 */
package listeners

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.ui.resident.rent.history.HistoryFragment
import com.garlero.riseliving.utils.DateUtils
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.TimeUtilsPropertyTimeZone
import timber.log.Timber

/**
 * A tap on a chip of the payment history's date filter: the chip becomes the only one selected,
 * its range (all, this month, quarter, half year, year) becomes the fragment's dates and the list
 * loads again. Without a connection nothing changes.
 */
class DateFilterClickListener(private val fragment: HistoryFragment) : RvItemClickSupport.OnItemClickListener {

    override fun onItemClicked(recyclerView: RecyclerView, position: Int, itemView: View) {
        Timber.d("setOnItemClickListener position $position")
        // Offline, the method returns before any chip or date changes.
        if (!fragment.checkConnection(fragment.context)) return
        val filterList = fragment.filterList
        filterList.forEach { it.selected = false }
        // A position of -1 or past the end leaves no chip selected. The when then matches nothing,
        // so the old dates stay but the list still reloads.
        if (position >= 0 && position < filterList.size) {
            filterList[position].selected = true
        }
        // The whole list is redrawn, because the old and the new chip both change.
        fragment.filterAdapter?.notifyDataSetChanged()
        // The quoted T and Z are literal text, so no zone offset is computed while formatting.
        val format = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        when (position) {
            0 -> {
                fragment.fromDate = ""
                fragment.toDate = ""
            }
            1 -> {
                // The helper returns finished strings, so the shared pattern is not used here.
                fragment.fromDate = TimeUtilsPropertyTimeZone.getFirstDateOfTheMonth(fragment.dataManager.propertyTimezone)
                fragment.toDate = TimeUtilsPropertyTimeZone.getLastDateOfTheMonth(fragment.dataManager.propertyTimezone)
            }
            2 -> {
                fragment.fromDate = DateUtils.getDateToFormat(format, DateUtils.getFirstDayOfQuarter())
                fragment.toDate = DateUtils.getDateToFormat(format, DateUtils.getLastDayOfQuarter())
            }
            3 -> {
                // The helper returns a pair, which is destructured into its two dates.
                val (from, to) = DateUtils.getDatesForHalfYearFilter()
                fragment.fromDate = DateUtils.getDateToFormat(format, from)
                fragment.toDate = DateUtils.getDateToFormat(format, to)
            }
            4 -> {
                val (from, to) = DateUtils.getDatesForYearFilter()
                fragment.fromDate = DateUtils.getDateToFormat(format, from)
                fragment.toDate = DateUtils.getDateToFormat(format, to)
            }
        }
        // Starts the reload that reads fromDate and toDate.
        fragment.onContentLoadStart()
    }
}
