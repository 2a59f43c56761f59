package app.auth

import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment

/** Posted to an event screen's list; [id] 4 shows the occurrence page loader at the end of the list. */
class EventOccurrenceRunnable(private val owner: Any, private val id: Int) : Runnable {
    override fun run() {
        when (id) {
            4 -> {
                val fragment = owner as EventDetailsFragment
                if (fragment.eventOccurrenceList.none { it.showLoading }) {
                    fragment.eventOccurrenceList.add(fragment.occurrenceLoadingItem)
                    fragment.eventOccurrenceAdapter?.notifyItemInserted(fragment.eventOccurrenceList.size - 1)
                }
            }
        }
    }
}
