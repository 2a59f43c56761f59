/*
 * Shows a full-screen dialog listing the users who RSVP'd as attending an event, loading them page
 * by page through the activity-scoped EventDetailViewModel. onViewCreated reads the ids from
 * arguments, wires the adapter, the refresh and scroll listeners, and requests the first page.
 * Every request's LiveData feeds one observer, which merges the rows into attendingGuestList.
 * numberOfPages and isLastPage hold the paging state: refresh resets them, each successful
 * response advances the page, and a batch under 20 ends paging. A loading placeholder row marks a
 * page in flight and is stripped when any response arrives.
 */
package com.garlero.riseliving.ui.common.events.detail.view

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentEventAttendingGuestsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.UsersId
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.common.events.detail.model.EventAttendingUserResponse
import com.garlero.riseliving.ui.common.events.detail.view.adapter.GuestListAdapter
import com.garlero.riseliving.ui.common.events.detail.viewModel.EventDetailViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import timber.log.Timber

class EventAttendingUserFragment : BaseDialogFragment(), SwipeRefreshLayout.OnRefreshListener
{
  private var eventId: String = ""
  // Empty means no occurrence: it is sent to the view model as null, and scroll paging is not
  // attached.
  private var eventOccurrenceId = ""
  private var isLastPage = false
  // The number of the next page to request, not a count of pages already loaded.
  private var numberOfPages = 1
  // One shared placeholder row, flagged showLoading in onViewCreated, appended while the next page
  // loads.
  private val loadingItem = UsersId()
  private val eventDetailViewModel: EventDetailViewModel by activityViewModels()
  private val attendingGuestList = ArrayList<UsersId>()
  private var binding: FragmentEventAttendingGuestsBinding? = null
  private var onFragmentDismissListener: OnFragmentDismissListener? = null
  private lateinit var layoutManager: WrapContentLinearLayoutManager
  private var guestListAdapter: GuestListAdapter? = null

  @SuppressLint("NotifyDataSetChanged")
  override fun onViewCreated(view: View, savedInstanceState: Bundle?)
  {
    super.onViewCreated(view, savedInstanceState)
    eventId = arguments?.getString("CONTENT_ID") ?: ""
    // If a recreated view brings a different occurrence than the one held, the old guests are
    // cleared so the two lists don't mix.
    arguments?.getString("EVENT_OCCURRENCE_ID")?.let { occurrenceId ->
      if (eventOccurrenceId.isNotEmpty() && occurrenceId != eventOccurrenceId) {
        attendingGuestList.clear()
        guestListAdapter?.notifyDataSetChanged()
      }
      eventOccurrenceId = occurrenceId
    }

    Timber.d("occurrenceId: $eventOccurrenceId")

    // Paging restarts from page one whenever the view is created.
    isLastPage = false
    numberOfPages = 1

    loadingItem.showLoading = true
    // Setup Adapter
    guestListAdapter = GuestListAdapter(context, attendingGuestList)

    layoutManager = WrapContentLinearLayoutManager(context)

    binding?.rvData?.adapter = guestListAdapter
    binding?.rvData?.layoutManager = layoutManager
    binding?.rvData?.isNestedScrollingEnabled = false

    context?.let {
      binding?.refreshLayout?.setColorSchemeColors(ContextCompat.getColor(it, R.color.colorAccent))
    }

    binding?.refreshLayout?.setOnRefreshListener(this@EventAttendingUserFragment)

    binding?.ivBack?.setOnClickListener { dismissAllowingStateLoss() }
    if (eventOccurrenceId.isNotEmpty()) {
      binding?.rvData?.addOnScrollListener(object : RecyclerView.OnScrollListener()
      {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
        {
          super.onScrolled(recyclerView, dx, dy)

          // lastVisibleItem reduces to the last visible position + 1, because the visibleItemCount
          // terms cancel; a last visible index of 19 gives 20, matching a total of 20.
          val visibleItemCount: Int = layoutManager.findFirstVisibleItemPosition()
          val totalItemCount: Int = layoutManager.itemCount
          val lastVisibleItem: Int =
              layoutManager.findLastVisibleItemPosition() + 1 - visibleItemCount + visibleItemCount

          // More is fetched only at the very end of a non-empty list; isLastPage ends paging once
          // a short raw batch arrives.
          if (lastVisibleItem == totalItemCount && attendingGuestList.size > 0) {
            if (!isLoadingInProgress() && !isLastPage) {
              // Inserting the placeholder is posted out of the scroll callback, because
              // RecyclerView rejects adapter changes during a scroll callback.
              binding?.rvData?.post {
                addLoaderInList()
                guestListAdapter?.notifyItemInserted(attendingGuestList.size - 1)
              }
              getAttendingUserList()
            }
          }
        }
      })
    }

    getAttendingUserList()
  }

  @SuppressLint("NotifyDataSetChanged")
  private val eventAttendingUserObserver = Observer<EventAttendingUserResponse>
  { eventAttendingUserResponse ->
    Timber.d("EventAttendingUserFragment, eventAttendingUserObserver, eventAttendingUserResponse: $eventAttendingUserResponse")

    binding?.pbLoader?.gone()

    // The placeholder is stripped first, so new rows are appended after real guests only.
    removeLoadMoreLoader()
    if (!attendingGuestList.isEmpty()) {
      guestListAdapter?.notifyDataSetChanged()
    }

    binding?.refreshLayout?.isRefreshing = false

    if (eventAttendingUserResponse.errorMessage.isNullOrEmpty()) {
      // The let has no safe call, so it also runs when data is null. isNullOrEmpty then ends
      // paging, as does any batch of fewer than 20, such as 12.
      eventAttendingUserResponse.attendingGuestData?.attendingGuestList.let { attendingGuestList ->
        if (attendingGuestList.isNullOrEmpty() || attendingGuestList.size < 20) {
          isLastPage = true
        }
      }
      // A page-one response, from first load or refresh, replaces the list instead of extending
      // it.
      if (numberOfPages == 1) {
        attendingGuestList.clear()
      }

      // Only entries with isAttending == 1 and a non-null rsvpUserInfo become rows, so a page can
      // add fewer rows than the raw count used for isLastPage.
      eventAttendingUserResponse.attendingGuestData?.attendingGuestList?.let { response ->
        response.filter { it.isAttending == 1 }.forEach { item ->
          item.rsvpUserInfo?.let { userInfo ->
            attendingGuestList.add(userInfo)
          }
        }
      }
      guestListAdapter?.notifyDataSetChanged()
      // The page advances only on success, so after an error the same page is requested again.
      numberOfPages++
    } else {
      displayError(eventAttendingUserResponse.errorMessage)
    }
    // The no-results text also shows after an error that leaves the list empty.
    binding?.tvNoResults?.setVisible(attendingGuestList.isEmpty())
  }

  // Drops every loading placeholder from the list
  private fun removeLoadMoreLoader()
  {
    // Removes every row flagged showLoading, not just the last one.
    attendingGuestList.removeAll { it.showLoading }
  }

  // Appends the loading placeholder unless one is already shown
  private fun addLoaderInList()
  {
    if (!isLoadingInProgress()) {
      attendingGuestList.add(loadingItem)
    }
  }

  override fun onRefresh()
  {
    // The list itself is not cleared here; the page-one response clears it in the observer.
    isLastPage = false
    numberOfPages = 1

    getAttendingUserList()
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View?
  {
    // Inflate the layout for this fragment
    binding = FragmentEventAttendingGuestsBinding.inflate(inflater, container, false)
    return if (context != null) {
      binding?.root
    } else {
      binding?.root
    }
  }

  override fun onStart()
  {
    super.onStart()
    val dialog = dialog

    if (dialog != null) {
      val width = ViewGroup.LayoutParams.MATCH_PARENT
      val height = ViewGroup.LayoutParams.MATCH_PARENT
      // Stretches the dialog window to full screen with the theme background and no window
      // animation.
      dialog.window?.setLayout(width, height)

      context?.let {
        dialog.window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    it,
                    R.color.themeBackgroundColor
                )
            )
        )
      }
      dialog.window?.setWindowAnimations(0)
    }
  }

  private fun getAttendingUserList()
  {
    // The centre loader shows only for an empty list; otherwise the placeholder row or the swipe
    // indicator shows progress.
    binding?.pbLoader?.setVisible(attendingGuestList.isEmpty())

    // The returned LiveData is observed with viewLifecycleOwner, and the shared observer handles
    // whichever page it delivers.
    eventDetailViewModel?.getEventAttendingUserList(
        eventId,
        eventOccurrenceId.ifEmpty {
          null
        },
        numberOfPages
    )?.observe(viewLifecycleOwner, eventAttendingUserObserver)
  }

  private fun isLoadingInProgress(): Boolean
  {
    // True when any row is a loading placeholder.
    return (attendingGuestList.firstOrNull { it.showLoading }?.showLoading ?: false)
  }

  override fun onDismiss(dialog: DialogInterface)
  {
    // The listener is told before the base class handles the dismissal.
    onFragmentDismissListener?.onDismissFragment()
    super.onDismiss(dialog)
  }

  fun setListener(fragmentDismissListener: OnFragmentDismissListener)
  {
    this.onFragmentDismissListener = fragmentDismissListener
  }

  interface OnFragmentDismissListener
  {
    fun onDismissFragment()
  }

  companion object
  {
    const val TAG = "EventAttendingUserFragment"

    // Only CONTENT_ID is set here. Without EVENT_OCCURRENCE_ID, the occurrence stays empty and
    // scroll paging is not attached.
    fun newInstance(contentId: String): EventAttendingUserFragment = EventAttendingUserFragment().apply {
      arguments = Bundle().apply {
        putString("CONTENT_ID", contentId)
      }
    }
  }
}
