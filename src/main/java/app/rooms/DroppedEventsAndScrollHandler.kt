/*
 * Plays one of two roles, depending on which interface calls it, and casts the two constructor
 * arguments to match that role. As a synchronization critical section, it records each entry of a
 * dropped-event count map against the uploader's client health store. As a scroll listener, it
 * asks the ledgers fragment for more items when the user scrolls down to the bottom.
 */
package app.rooms

import androidx.core.widget.NestedScrollView
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.android.datatransport.runtime.scheduling.jobscheduling.Uploader
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard
import com.garlero.riseliving.ui.resident.rent.ledgers.LedgersFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class DroppedEventsAndScrollHandler(private val first : Any,
    private val second: Any,
):
    SynchronizationGuard.CriticalSection<Any?>, NestedScrollView.OnScrollChangeListener {

        override fun execute(): Any? {
            val uploader = (first as Uploader)
            val roundTripDroppedEvents =  second as Map<String, Int?>
            // Each key's count is recorded with the INVALID_PAYLOD reason.
            for ((key, value) in roundTripDroppedEvents!!) {
                uploader.clientHealthMetricsStore
                    .recordLogEventDropped(
                        (value as Int).toLong(),
                        LogEventDropped.Reason.INVALID_PAYLOD, key
                    )
            }
            return null
        }

    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val ledgersFragment = first as LedgersFragment
        val wrapContentLayoutManager = second as WrapContentLinearLayoutManager
        val view = v.getChildAt(v.childCount - 1)
        if(view != null) {
            // The bottom is reached when scrollY covers the content height minus the viewport
            // height. For example, 2000 px of content in an 800 px view triggers at scrollY 1200,
            // and only while scrolling down.
            if (scrollY >= view.measuredHeight - v.measuredHeight
                && scrollY > oldScrollY
            ) {
                ledgersFragment.visibleItemCount = wrapContentLayoutManager.childCount!!
                ledgersFragment.totalItemCount = wrapContentLayoutManager.itemCount!!
                val pastVisiblesItems = wrapContentLayoutManager.findFirstVisibleItemPosition()
                if (ledgersFragment.loading) {
                    // With 10 items visible, the first visible at position 40 and 50 items in
                    // total, 10 + 40 >= 50 loads the next page.
                    if (ledgersFragment.visibleItemCount + pastVisiblesItems >= ledgersFragment.totalItemCount) {
                        ledgersFragment.binding?.refreshLayout?.isRefreshing = true
                        ledgersFragment.getList()
                    }
                }
            }
        }
        }
    }
