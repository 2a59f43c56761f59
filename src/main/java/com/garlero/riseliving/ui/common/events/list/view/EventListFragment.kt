/*
 * Pages through the property's events and shows those that pass the chosen event type, which is
 * applied on the device after each page arrives. A refresh restarts at page 1, and scrolling near
 * the end asks for the next page behind a footer loader row. Each request gets a number, so only
 * the latest answer changes the list. Search text, date range and type filter are kept in fields
 * and take effect on the next refresh. Rows changed or deleted on the event screen are patched in
 * place, not reloaded.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventListBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.filter.EventTypeFragment
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.view.adapter.EventListAdapter
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.common.events.list.viewModel.EventListViewModel
import com.garlero.riseliving.ui.common.events.listener.DateSelectListener
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragmentStartTimeOutTimerCallback
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The events page of the community tabs: the property's events, 10 a page, searchable and filtered by a
 * date range picked on DateChooseFragment; a tap opens
 * the event. Changes made on the event screen (RSVP, deletion) come back through EventCacheViewModel.
 */
class EventListFragment : BaseFragment() {

    /**
     * Null outside the view's lifetime; the public entry points check it before refreshing, so
     * calls made while the view is gone only store their input.
     */
    var binding: FragmentEventListBinding? = null
    private val eventListViewModel: EventListViewModel by viewModels()
    private val eventCacheViewModel: EventCacheViewModel by activityViewModels()
    private val eventFilterViewModel: EventFilterViewModel by activityViewModels()

    /**
     * The adapter reads this same list, so every change to it must be followed by a notify call on
     * the adapter.
     */
    val eventList = ArrayList<EventItem>()
    var eventListAdapter: EventListAdapter? = null
    /**
     * One shared footer row; it is added before a next-page request and removed with removeAll
     * when any answer arrives.
     */
    private val loadingItem = EventItem().apply { showLoading = true }
    private var searchQuery = ""
    /**
     * The next page to request, not a count of pages: 1 after a refresh, 3 once two pages have
     * loaded, and unchanged after an error, so the next scroll asks for the same page again.
     */
    private var numberOfPages = 1
    private var isLastPage = false
    private var isLoading = false
    /**
     * Raised on every request; an answer whose number is no longer current is dropped, so a slow
     * older page cannot overwrite a newer search or filter.
     */
    private var requestId = 0
    /** The chosen event type (its shown name), null for all events. */
    private var eventTypeFilter: String? = null
    /** The chosen date range (yyyy-MM-dd), empty for all dates. */
    private var startDate = ""
    private var endDate = ""

    companion object {
        fun newInstance(type: Int) = EventListFragment().apply {
            arguments = Bundle().apply { putInt("TYPE", type) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEventListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val layoutManager = WrapContentLinearLayoutManager(context)
        eventListAdapter = EventListAdapter(context, eventList, object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                val event = eventList.getOrNull(position) ?: return
                if (event.showLoading) return
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), EventDetailsFragment.newInstance(event.id))
            }
        })
        binding?.rvEvents?.layoutManager = layoutManager
        binding?.rvEvents?.adapter = eventListAdapter
        binding?.rvEvents?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Asks for more only when no request is running, the server has not run out, the
                // last row is on screen, and page 1 has already loaded (numberOfPages above 1).
                if (!isLoading && !isLastPage && layoutManager.findLastVisibleItemPosition() + 1 >= eventList.size && numberOfPages > 1) {
                    eventList.add(loadingItem)
                    // Posted, because RecyclerView does not accept adapter changes from inside a
                    // scroll callback.
                    recyclerView.post { eventListAdapter?.notifyItemInserted(eventList.size - 1) }
                    getEventList()
                }
            }
        })
        binding?.refreshLayout?.setOnRefreshListener { refreshEvents() }
        binding?.tvDateFilter?.setOnClickListener { showDateFilter() }
        // Fed each changed event; observing with viewLifecycleOwner means the latest one is
        // delivered again when the view comes back.
        eventCacheViewModel.eventUpdatedLiveData.observe(viewLifecycleOwner) { ElevatorFragmentStartTimeOutTimerCallback(this, 2).invoke(it) }
        eventFilterViewModel.eventTypeFilterNameList.observe(viewLifecycleOwner) {
            val filter = it?.firstOrNull()
            // Only the first chosen name is used, and a repeat of the current one does not reload,
            // so a redelivery when the view is recreated costs no request.
            if (filter != eventTypeFilter) {
                eventTypeFilter = filter
                refreshEvents()
            }
        }
        // When the fragment comes back from the back stack its list is still held, so it is shown
        // without loading again.
        if (eventList.isEmpty()) refreshEvents()
    }

    private fun refreshEvents() {
        numberOfPages = 1
        isLastPage = false
        getEventList()
    }

    private fun getEventList() {
        isLoading = true
        val request = ++requestId
        // The central loader appears only for an empty list; during a pull-to-refresh that layout
        // shows its own spinner.
        binding?.pbLoader?.setVisible(eventList.isEmpty() && binding?.refreshLayout?.isRefreshing != true)
        eventListViewModel.getEventList(searchQuery, numberOfPages, startDate, endDate).observe(viewLifecycleOwner) { response ->
            if (request != requestId) return@observe
            isLoading = false
            binding?.pbLoader?.gone()
            binding?.refreshLayout?.isRefreshing = false
            // The footer row goes in both outcomes, before any rows are added or the error is
            // shown.
            eventList.removeAll { it.showLoading }
            val results = response.data?.results
            if (response.errorMessage.isNullOrEmpty() && results != null) {
                // Page 1 replaces the rows only once its answer is in, so the old rows stay
                // visible during a refresh.
                if (numberOfPages == 1) eventList.clear()
                eventList.addAll(results.filter { !it.isDeleted && matchesFilter(it) })
                // Judged on the raw page size, before filtering: a page of 10 with 4 matching rows
                // adds only 4 rows, yet another page is still requested on scroll.
                isLastPage = results.size < 10
                numberOfPages++
            } else {
                displayError(response.errorMessage)
            }
            eventListAdapter?.notifyDataSetChanged()
            binding?.tvNoResults?.setVisible(eventList.isEmpty())
        }
    }

    /** Whether [event] is of the chosen event type: attended by the user, past, or posted by the user. */
    private fun matchesFilter(event: EventItem): Boolean {
        // No chosen type lets every event through.
        val filter = eventTypeFilter ?: return true
        return when (filter) {
            getString(R.string.common_im_attending) -> event.isAttending
            getString(R.string.common_past_events) -> {
                // Now in UTC, in the same text layout as the event dates; the comparison is
                // between strings, so it follows time only when both use that layout.
                val now = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())
                (event.endDate ?: event.startDate ?: "") < now
            }
            // Events posted by the signed-in user, compared by user id.
            getString(R.string.common_my_submissions) -> event.createdBy == dataManager.userId
            else -> true
        }
    }

    /** Shows the events matching [query] (all of them for an empty one). */
    fun searchEvent(query: String?) {
        searchQuery = query ?: ""
        // Called before the view exists, the query is only stored and is used by the first refresh
        // in onViewCreated.
        if (binding != null) refreshEvents()
    }

    /** Opens the event filter (event types). */
    fun showEventFilter() {
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), EventTypeFragment.newInstance(Bundle()))
    }

    /** Opens the date picker; the chosen range filters the list. */
    fun showDateFilter() {
        val fragment = DateChooseFragment.newInstance(Bundle())
        fragment.setDateSelectListener(object : DateSelectListener {
            override fun onDateSelected(startDate: String, endDate: String) {
                this@EventListFragment.startDate = startDate
                this@EventListFragment.endDate = endDate
                // Emptied first, so no rows from the old range remain and the central loader shows
                // while the new range loads.
                eventList.clear()
                eventListAdapter?.notifyDataSetChanged()
                if (binding != null) refreshEvents()
            }
        })
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), fragment)
    }

    /** An event was added or edited on the form: the list is loaded again from the first page. */
    fun onEventAddUpdateProcess(data: Intent?) {
        // The intent is not read; any add or edit reloads from page 1.
        if (binding != null) refreshEvents()
    }

    /** Puts the changed event in place of its row; a deleted event leaves the list. */
    fun checkCacheUpdatedEvent(item: EventItem) {
        // Matched by id; an event not in the loaded rows is ignored.
        val index = eventList.indexOfFirst { it.id == item.id }
        if (index < 0) return
        if (item.isDeleted) {
            eventList.removeAt(index)
            eventListAdapter?.notifyItemRemoved(index)
        } else {
            eventList[index] = item
            eventListAdapter?.notifyItemChanged(index)
        }
        binding?.tvNoResults?.setVisible(eventList.isEmpty())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
