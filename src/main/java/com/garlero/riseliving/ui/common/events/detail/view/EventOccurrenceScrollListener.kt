/*
 * Requests the next page of event occurrences once the list is scrolled to its end. Loading starts
 * only when the list holds at least 10 items, the last item is visible, no load or fetch is
 * running, and the last page has not been reached.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import androidx.recyclerview.widget.RecyclerView
import app.auth.EventOccurrenceRunnable
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class EventOccurrenceScrollListener(
    private val layoutManager: WrapContentLinearLayoutManager,
    private val fragment: EventDetailsFragment
) :
    RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        val totalItemCount = layoutManager.itemCount
        // Reduces to the last visible position + 1; for example, with the last visible position at
        // 11 and 12 items, the end test passes.
        val visibleItemCount =
            layoutManager.findLastVisibleItemPosition() + 1 - firstVisibleItem + firstVisibleItem
        if (visibleItemCount == totalItemCount && visibleItemCount >= 10) {// Scrolled to the end of a list of at least 10 items
            if (fragment.eventOccurrenceList.size > 0) {
                if (!fragment.isEventOccurrenceLoadingInProgress && !fragment.isEventOccurrenceLastPage && !fragment.isEventOccurrenceFetchRequestInProgress) {
                    fragment.binding?.rvEventOccurrence?.post(EventOccurrenceRunnable(fragment, 4))
                    // The fetch runs only for a valid event.
                    fragment.eventDetail.let {
                        if (it?.isValid == true) {
                            fragment.getEventOccurrence()
                        }
                    }
                }
            }
        }
    }
}
