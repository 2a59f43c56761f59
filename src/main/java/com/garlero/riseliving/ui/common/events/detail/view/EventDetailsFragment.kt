/*
 * Keeps one event's screen in step with the server through shared fields: eventDetail is the event
 * shown, eventOccurrenceList and eventOccurrencePage hold the paged occurrences, and
 * currentSelectedOccurrence is the occurrence whose RSVP the checkbox mirrors. setEventDetails
 * redraws the header, starts the first occurrence page when needed, and then calls the two check
 * methods that set the checkbox and the attending count. A tap on the checkbox goes through
 * onAttendingClick, either straight to updateRsvp or through the bottom sheet and
 * onBottomSheetActionClick. While isUpdateOnAllEventInProgress or an occurrence's
 * requestInProgress is set, the checkbox stays disabled. Views are reached through the nullable
 * binding, which is null after onDestroyView, so every view access is a safe call.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventDetailsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.bottomSheet.BottomSheetActionListener
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.events.detail.model.EventRsvpRequest
import com.garlero.riseliving.ui.common.events.detail.view.adapter.EventOccurrenceAdapter
import com.garlero.riseliving.ui.common.events.detail.viewModel.EventDetailViewModel
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostUpdateObserver
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.google.gson.Gson

/**
 * One event: shown at once from the cache, then from the server. A recurring event lists its
 * occurrences page by page; the RSVP checkbox applies to the event, or to the selected occurrence
 * or all occurrences (asked in RecurringRsvpBottomSheetDialog). The event's author can edit it on
 * NewEventActivity, after which it is loaded again. Comments sit below.
 */
class EventDetailsFragment : BaseFragment(), BottomSheetActionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; late callbacks that reach it after the
     * view is gone change nothing.
     */
    var binding: FragmentEventDetailsBinding? = null

    /**
     * Created lazily on first access, through the store, extras and factory providers given here
     * rather than the default ones.
     */
    private val eventDetailViewModel: EventDetailViewModel by createViewModelLazy(
        EventDetailViewModel::class,
        EventDetailsActivityStoreProvider(this),
        EventDetailsActivityExtrasProvider(null, this),
        EventDetailsActivityFactoryProvider(this)
    )

    /**
     * Scoped to the activity through requireActivity(), so other fragments of the same activity
     * share the same instance.
     */
    var eventCacheUpdateViewModel: EventCacheViewModel? = null

    var eventId = ""
    var eventDetail: EventItem? = null
    var isServerDataLoaded = false
    /**
     * Set when a whole-event or all-occurrences RSVP is sent; while it is true, both check methods
     * disable the checkbox.
     */
    var isUpdateOnAllEventInProgress = false

    /**
     * The adapter gets this same list, so changing it and calling notifyDataSetChanged updates the
     * rows. A row flagged showLoading is a loader row, and getEventOccurrence drops it when a page
     * answers.
     */
    val eventOccurrenceList = ArrayList<EventOccurrence>()
    var eventOccurrenceAdapter: EventOccurrenceAdapter? = null
    /**
     * Null until the first occurrence page arrives or a row is tapped; while it is null, a
     * recurring event's checkbox is unchecked and disabled.
     */
    var currentSelectedOccurrence: EventOccurrence? = null
    /**
     * Set and cleared together with isEventOccurrenceFetchRequestInProgress in getEventOccurrence.
     */
    var isEventOccurrenceLoadingInProgress = false
    /**
     * Becomes true when a page comes back with fewer than 10 occurrences.
     */
    var isEventOccurrenceLastPage = false
    /**
     * setEventDetails checks this flag, so a redraw during a fetch does not start a second
     * first-page request.
     */
    var isEventOccurrenceFetchRequestInProgress = false
    /**
     * The next page to request, counted from 1; it only moves forward after a successful page.
     */
    private var eventOccurrencePage = 1
    private var commentsFragment: CommentsFragment? = null

    /**
     * This is registered as a field because an activity result launcher has to be registered
     * before the fragment is started. A result other than RESULT_OK, or one that arrives with no
     * view, leaves the screen as it is.
     */
    private val editEventLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK && binding != null) {
            // An edit can change the recurrence, so the old occurrences and the paging are
            // dropped. The list is then empty and the page is 1, so the setEventDetails that
            // follows the reload fetches the first page again.
            eventOccurrenceList.clear()
            eventOccurrencePage = 1
            isEventOccurrenceLastPage = false
            // With no selection, the next first page selects its first occurrence again.
            currentSelectedOccurrence = null
            eventOccurrenceAdapter?.notifyDataSetChanged()
            // Each call returns a new LiveData, observed here until the view is destroyed.
            eventDetailViewModel.getEventDetail(eventId).observe(viewLifecycleOwner, EventDetailResponseObserver(this))
        }
    }

    /** The loader row shown under the occurrences while the next page loads. */
    val occurrenceLoadingItem = EventOccurrence().apply { showLoading = true }

    companion object {
        const val TAG = "EventDetailsFragment"

        /**
         * The id is stored under "CONTENT_ID", the key that onViewCreated reads it back from.
         */
        fun newInstance(eventId: String) = EventDetailsFragment().apply {
            arguments = Bundle().apply { putString("CONTENT_ID", eventId) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentEventDetailsBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty id; getEventOccurrence and initEventsCommentFragment
        // then return without doing anything.
        eventId = arguments?.getString("CONTENT_ID") ?: ""
        eventCacheUpdateViewModel = ViewModelProvider(requireActivity())[EventCacheViewModel::class.java]

        binding?.toolbar?.setNavigationIcon(R.drawable.ic_back)
        binding?.toolbar?.setNavigationOnClickListener { activity?.onBackPressed() }

        val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        eventOccurrenceAdapter = EventOccurrenceAdapter(context, eventOccurrenceList, object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                // getOrNull turns a stale position outside the list into null, which disables the
                // checkbox.
                currentSelectedOccurrence = eventOccurrenceList.getOrNull(position)
                checkRecurringEventAttendanceStatus()
            }
        })
        binding?.rvEventOccurrence?.layoutManager = layoutManager
        binding?.rvEventOccurrence?.adapter = eventOccurrenceAdapter
        binding?.rvEventOccurrence?.addOnScrollListener(EventOccurrenceScrollListener(layoutManager, this))

        binding?.cbAttending?.setOnClickListener { onAttendingClick() }
        binding?.tvEditEvent?.setOnClickListener {
            val event = eventDetail ?: return@setOnClickListener
            // clone() gives an unmanaged copy with plain values; it is serialized to JSON under
            // "event_data" for the edit form.
            editEventLauncher.launch(Intent(context, NewEventActivity::class.java).putExtra("event_data", Gson().toJson(event.clone())))
        }
        // The attending count opens who is attending: the whole event, or the chosen occurrence.
        binding?.tvAttendingCount?.setOnClickListener {
            // The occurrence id is added only when an occurrence is selected. Without it, the list
            // covers the whole event, as for a one-off event, which never selects one.
            EventAttendingUserFragment.newInstance(eventId).apply {
                currentSelectedOccurrence?.id?.let { arguments?.putString("EVENT_OCCURRENCE_ID", it) }
            }.show(childFragmentManager, EventAttendingUserFragment.TAG)
        }

        eventCacheUpdateViewModel?.eventDBUpdateLiveData?.observe(viewLifecycleOwner) { ObserverLiveDataCallback(this, 0).invoke(it) }
        eventDetailViewModel.eventActionLiveData.observe(viewLifecycleOwner, EventActionUpdateResponseObserver(this))
        // updateRsvp sends single-occurrence answers to this live data and every other answer to
        // eventActionLiveData, so the two have separate observers.
        eventDetailViewModel.eventOccurrenceActionLiveData.observe(viewLifecycleOwner, ResidentHostUpdateObserver(this, 1))

        // The cached copy is shown until the server answers.
        CacheDataCallback(this, 0).invoke(dbHelper.getObjectById(eventId, EventItem()) as EventItem?)
        // This runs after the cached copy is drawn, so the server's answer replaces it when it
        // arrives.
        eventDetailViewModel.getEventDetail(eventId).observe(viewLifecycleOwner, EventDetailResponseObserver(this))
    }

    /** Shows the event; a recurring event loads its first page of occurrences once. */
    fun setEventDetails(isFromCache: Boolean = false) {
        // Before the cache or the server has given an event, there is nothing to draw.
        val event = eventDetail ?: return
        binding?.toolbar?.title = event.title
        // Start and end are joined with " - "; a null end shows the start alone, and if both are
        // null the text is empty.
        binding?.tvEventDate?.text = listOfNotNull(event.startDate, event.endDate).joinToString(" - ") { TimeUtil.getSleekDateFromLists(context, it) }
        binding?.tvEventLocation?.text = event.location
        binding?.tvEventDescription?.text = event.description
        // The edit link shows only when the event's createdBy equals the signed-in user's id.
        binding?.tvEditEvent?.setVisible(event.createdBy == dataManager.userId)
        binding?.rvEventOccurrence?.setVisible(event.isRecurringEvent())
        eventOccurrenceAdapter?.updateAllDayEvent(event.allDayEvent)
        // The loader stays while cached data is shown and hides once server data is drawn.
        if (!isFromCache) binding?.pbLoader?.gone()
        // The first page is fetched only while the list is empty and no request is in flight.
        // After a failed first page the list stays empty, so the next redraw tries again.
        if (event.isRecurringEvent() && eventOccurrenceList.isEmpty() && !isEventOccurrenceFetchRequestInProgress) {
            getEventOccurrence()
        }
        // Each of these two returns early for the other kind of event, so only one of them sets
        // the checkbox.
        checkNonRecurringEventAttendanceStatus()
        checkRecurringEventAttendanceStatus()
    }

    /** Loads the next page of occurrences (10 a page); a shorter page is the last. */
    fun getEventOccurrence() {
        // With no id, nothing is sent and the loading flags stay unset.
        if (eventId.isEmpty()) return
        isEventOccurrenceLoadingInProgress = true
        isEventOccurrenceFetchRequestInProgress = true
        eventDetailViewModel.getEventOccurrence(eventId, eventOccurrencePage).observe(viewLifecycleOwner) { response ->
            isEventOccurrenceLoadingInProgress = false
            isEventOccurrenceFetchRequestInProgress = false
            // Loader rows are removed before anything is appended, on success and on failure
            // alike.
            eventOccurrenceList.removeAll { it.showLoading }
            val results = response.data?.results
            if (response.errorMessage.isNullOrEmpty() && results != null) {
                // Page 1 replaces the list instead of adding to it, so no stale occurrences stay.
                if (eventOccurrencePage == 1) eventOccurrenceList.clear()
                eventOccurrenceList.addAll(results)
                // For example, a page of 10 leaves paging open and a page of 7 ends it. A final
                // page of exactly 10 costs one more request, whose empty page (0 < 10) then ends
                // paging.
                isEventOccurrenceLastPage = results.size < 10
                // The page number moves only on success, so a failed page is requested again with
                // the same number.
                eventOccurrencePage++
                if (currentSelectedOccurrence == null) {
                    // The first occurrence becomes the default selection, and its
                    // occurrenceSelected flag is set for the adapter.
                    currentSelectedOccurrence = eventOccurrenceList.firstOrNull()?.apply { occurrenceSelected = true }
                }
            } else {
                displayError(response.errorMessage)
            }
            // The adapter is notified in both cases, because removing the loader row alone changes
            // the list.
            eventOccurrenceAdapter?.notifyDataSetChanged()
            checkRecurringEventAttendanceStatus()
        }
    }

    /** RSVP state of a one-off event. */
    fun checkNonRecurringEventAttendanceStatus() {
        val event = eventDetail ?: return
        if (event.isRecurringEvent()) return
        binding?.cbAttending?.isChecked = event.isAttending
        binding?.cbAttending?.isEnabled = !isUpdateOnAllEventInProgress
        // For a one-off event, the count comes from the event itself.
        binding?.tvAttendingCount?.text = getString(R.string.event_attending_count, event.attendingCount)
    }

    /** RSVP state of the selected occurrence of a recurring event. */
    fun checkRecurringEventAttendanceStatus() {
        val event = eventDetail ?: return
        if (!event.isRecurringEvent()) return
        val occurrence = currentSelectedOccurrence
        // With no selection the box is unchecked and the count shows 0.
        binding?.cbAttending?.isChecked = occurrence?.isAttending == true
        // The box is disabled while this occurrence's own request is in flight or while a
        // whole-event change is.
        binding?.cbAttending?.isEnabled = occurrence != null && !occurrence.requestInProgress && !isUpdateOnAllEventInProgress
        binding?.tvAttendingCount?.text = getString(R.string.event_attending_count, occurrence?.attendingCount ?: 0)
    }

    /** Attaches the comment thread once. */
    fun initEventsCommentFragment() {
        // commentsFragment makes this run only once. The isAdded check keeps childFragmentManager
        // from being used when the fragment is detached.
        if (commentsFragment != null || eventId.isEmpty() || !isAdded) return
        val fragment = CommentsFragment.newInstance(eventId, "")
        commentsFragment = fragment
        childFragmentManager.beginTransaction().replace(R.id.fcComment, fragment).commit()
    }

    private fun onAttendingClick() {
        val event = eventDetail ?: return
        // The box shows the old state until the server answers.
        binding?.cbAttending?.isChecked = !(binding?.cbAttending?.isChecked ?: false)
        // When offline, the box keeps its old state and nothing is sent.
        if (!checkInternetConnection()) return
        if (event.isRecurringEvent()) {
            // With no selection, turnOn is true, because null is not equal to true.
            val turnOn = currentSelectedOccurrence?.isAttending != true
            val dialog = RecurringRsvpBottomSheetDialog.newInstance(turnOn, currentSelectedOccurrence?.startDate?.let { TimeUtil.getSleekDateFromLists(context, it) })
            // The sheet's choice comes back through bottomSheetActionItemClick.
            dialog.setActionListener(this)
            dialog.show(childFragmentManager, RecurringRsvpBottomSheetDialog.FRAGMENT_TAG)
        } else {
            binding?.pbActionLoader?.setVisible(true)
            // The flag is set before the redraw, so checkNonRecurringEventAttendanceStatus
            // disables the box at once.
            isUpdateOnAllEventInProgress = true
            checkNonRecurringEventAttendanceStatus()
            // The occurrence id is null, so updateRsvp sends the answer to eventActionLiveData;
            // the requested value is the opposite of the event's current isAttending.
            eventDetailViewModel.updateRsvp(EventRsvpRequest(event.id, null, !event.isAttending))
        }
    }

    override fun bottomSheetActionItemClick(tag: String, actionId: Int) {
        // Taps from any other bottom sheet hosted here are ignored.
        if (tag != RecurringRsvpBottomSheetDialog.FRAGMENT_TAG) return
        when (actionId) {
            // Each view id maps to the action string that onBottomSheetActionClick expects; any
            // other id does nothing.
            R.id.tvDate -> onBottomSheetActionClick("RSVP_DATE")
            R.id.tvAllEvent -> onBottomSheetActionClick("RSVP_ALL_EVENT")
        }
    }

    /** "RSVP_DATE" changes the selected occurrence, "RSVP_ALL_EVENT" every occurrence of the event. */
    override fun onBottomSheetActionClick(action: String) {
        val event = eventDetail ?: return
        // With no occurrence selected, nothing is sent and the loader is not shown.
        val occurrence = currentSelectedOccurrence ?: return
        // The new value is the opposite of the selected occurrence's state, and it is also used
        // when all occurrences change.
        val attending = !occurrence.isAttending
        binding?.pbActionLoader?.setVisible(true)
        if (action == "RSVP_ALL_EVENT") {
            isUpdateOnAllEventInProgress = true
            // allOccurrences makes updateRsvp send the answer to eventActionLiveData even though
            // an occurrence id is given.
            eventDetailViewModel.updateRsvp(EventRsvpRequest(event.id, occurrence.id, attending, allOccurrences = true))
        } else {
            // Only this occurrence is locked; other occurrences can still be toggled while its
            // request runs.
            occurrence.requestInProgress = true
            eventDetailViewModel.updateRsvp(EventRsvpRequest(event.id, occurrence.id, attending))
        }
        // The redraw picks up the new in-progress flags and disables the box.
        checkRecurringEventAttendanceStatus()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding lets the destroyed view hierarchy be released, and it makes later
        // callbacks skip the views.
        binding = null
    }
}
