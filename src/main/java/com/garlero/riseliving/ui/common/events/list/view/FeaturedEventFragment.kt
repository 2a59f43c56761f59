/*
 * Fills the row from two sources: the cached featured events, then the server's answer. Until the
 * server answers, each cache delivery replaces what is shown; once an answer has arrived, only the
 * server's list is shown. A failed request keeps the cached rows and still posts their count, so
 * the home screen always hears how many there are.
 */
package com.garlero.riseliving.ui.common.events.list.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.databinding.FragmentFeaturedEventBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.list.view.adapter.FeaturedEventAdapter
import com.garlero.riseliving.ui.common.events.list.viewModel.EventCacheViewModel
import com.garlero.riseliving.ui.common.events.list.viewModel.EventListViewModel
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.events.repository.EventDBRepository
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

/**
 * The home screen's upcoming events: the featured events in a horizontal row, the cached ones
 * first and then the server's, which are cached in turn. Each load posts the number of events to
 * EventCacheViewModel.featuredEventListSizeLiveData, from which the home screen shows or drops this
 * section (ResidentHomeFeaturedEventObserver). A tap opens the event.
 */
class FeaturedEventFragment : BaseFragment() {

    var binding: FragmentFeaturedEventBinding? = null
    private val eventListViewModel: EventListViewModel by viewModels()
    private val eventCacheViewModel: EventCacheViewModel by activityViewModels()

    private val eventList = ArrayList<EventItem>()
    private var featuredEventAdapter: FeaturedEventAdapter? = null

    /** Set by the server's answer; later cache deliveries no longer replace the list. */
    private var isServerDataLoaded = false

    companion object {
        fun newInstance() = FeaturedEventFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFeaturedEventBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list is shared with the adapter and changed only in showEvents.
        featuredEventAdapter = FeaturedEventAdapter(requireContext(), eventList, object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                val event = eventList.getOrNull(position) ?: return
                if (event.showLoading) return
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), EventDetailsFragment.newInstance(event.id))
            }
        })
        binding?.rvFeaturedEvents?.layoutManager = WrapContentLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding?.rvFeaturedEvents?.adapter = featuredEventAdapter

        // May deliver before or after the server's answer; the flag stops it from overwriting
        // server data.
        EventDBRepository(dbHelper, dbHelper.mRealm).getFeaturedEventListCache().observe(viewLifecycleOwner) { cached ->
            if (!isServerDataLoaded) showEvents(cached)
        }
        // A new request starts each time the view is created.
        eventListViewModel.getFeaturedEventList().observe(viewLifecycleOwner) { response ->
            val results = response.data?.results
            if (response.errorMessage.isNullOrEmpty() && results != null) {
                isServerDataLoaded = true
                // Every returned event is cached, the deleted and unfeatured ones too; the filter
                // on the next line applies only to what is shown.
                results.forEach { dbHelper.updateFeaturedEventDBAsync(it) }
                showEvents(results.filter { it.isFeatured && !it.isDeleted })
            } else {
                // The cached events stay; the section keeps what it shows.
                eventCacheViewModel.featuredEventListSizeLiveData.value = eventList.size
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun showEvents(events: List<EventItem>) {
        eventList.clear()
        eventList.addAll(events)
        featuredEventAdapter?.notifyDataSetChanged()
        // Posted on every load, so the home screen also learns when the count drops to zero.
        eventCacheViewModel.featuredEventListSizeLiveData.value = eventList.size
    }

    override fun onDestroyView() {
        // Cleared before super, since the binding refers to views that are being torn down.
        binding = null
        super.onDestroyView()
    }
}
