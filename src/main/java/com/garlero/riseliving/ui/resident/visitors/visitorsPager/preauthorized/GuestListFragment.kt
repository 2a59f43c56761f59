/*
 * Displays the pre-authorized guests in a list inside a scroll view, acting as a passive view for
 * a presenter that decides what is shown. The fragment creates and attaches the presenter while
 * creating its view. It forwards swipe-to-refresh, taps, searches and scroll-to-bottom events to
 * the presenter and exposes show/hide and adapter-notify callbacks for it to call. The adapter
 * exists only after the presenter supplies the guests through initAdapter. After onDestroyView
 * clears the presenter, the forwarded events reach nothing.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager.preauthorized

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentGuestsBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.ui.base.BaseFragmentNew
import com.garlero.riseliving.ui.resident.visitors.guestList.GuestAdapter
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerContract
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shows the list of pre-authorized guests.
 */
class GuestListFragment : BaseFragmentNew(), SwipeRefreshLayout.OnRefreshListener, VisitorsPagerContract.GuestListView {
    private var adapter: GuestAdapter? = null
    private var presenter: GuestListPresenterImpl? = null
    private lateinit var binding: FragmentGuestsBinding

    companion object {
        @JvmStatic
        fun newInstance(): GuestListFragment = GuestListFragment()
    }

    /**
     * Builds a new presenter on every call, so each recreated view gets a fresh one.
     */
    fun init() {
        presenter = GuestListPresenterImpl(this.dbHelper, this.dataManager, this)
        presenter?.attachView(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The presenter is attached before the binding is inflated. Its binding-backed callbacks
        // are only usable from onViewCreated onward.
        init()
        binding = FragmentGuestsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses invisible rather than gone, so the text keeps its layout space until
        // showReachableText is called.
        binding.tvReachableView.invisible()

        activity?.let {
            binding.guestRefreshLayout.setColorSchemeColors(ContextCompat.getColor(it, R.color.colorAccent))
        }
        binding.guestRefreshLayout.setOnRefreshListener(this)

        binding.btnAddGuest.setOnClickListener { presenter?.onClickAddGuest() }
        // Signals readiness before the add-guest check below, so the presenter is already
        // initialised when onClickAddGuest may be called.
        presenter?.viewIsReady()
        // Opens the add-guest flow immediately only when the "showAddNewVisitor" argument is true.
        // A missing bundle, a missing key or false leaves the list as it is.
        if(arguments != null && arguments?.containsKey("showAddNewVisitor")!!) {
            if(arguments?.getBoolean("showAddNewVisitor", false) == true) {
                presenter?.onClickAddGuest()
            }
        }
    }

    override fun onRefresh() {
        presenter?.onRefresh()
    }

    override fun setRefreshLayout(isRefreshing: Boolean) {
        // Switches to the main dispatcher so the view update runs on the UI thread, whichever
        // thread the presenter calls from.
        CoroutineScope(Dispatchers.Main).launch {
            binding.guestRefreshLayout.isRefreshing = isRefreshing
        }
    }

    /**
     * Builds the adapter only while attached to an activity. Otherwise the adapter stays null,
     * getAdapterItemsSize returns 0 and the notify methods do nothing. A null phone from a row
     * click reaches the presenter as an empty string.
     */
    override fun initAdapter(guestsItems: List<Guest>) {
        activity?.let { activity ->
            adapter = GuestAdapter(context,
                    dbHelper,
                    guestsItems
            ) { phone -> presenter?.onClickPhone(phone.orEmpty()) }
            val linearManager = WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)

            binding.rvData.adapter = adapter
            binding.rvData.layoutManager = linearManager
            // The list sits inside the nested scroll view, so paging is detected from that scroll
            // view's scroll changes below instead of the RecyclerView's.
            binding.rvData.isNestedScrollingEnabled = false

            RvItemClickSupport.addTo(binding.rvData)
                    .setOnItemClickListener { _: RecyclerView, position: Int, _: View ->
                        presenter?.onGuestClick(position)
                    }

            binding.neestedScroll.setOnScrollChangeListener { _: View, _: Int, scrollY: Int, _: Int, _: Int ->
                val lastVisibleItemPosition = linearManager.findLastVisibleItemPosition()
                // With 20 items this fires when the last visible position is 19, meaning the final
                // row is on screen. It fires again on every further scroll change while at the
                // bottom.
                if (adapter?.itemCount == lastVisibleItemPosition + 1) {
                    presenter?.onListScroll(linearManager.childCount, adapter?.itemCount ?: 0, linearManager.findFirstVisibleItemPosition())
                }
            }
        }
    }

    fun search(text: String, isNeedToResetList: Boolean = true) {
        presenter?.onSearch(text, isNeedToResetList)
    }

    override fun onContentLoadStart() {

    }

    @SuppressLint("NotifyDataSetChanged")
    override fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    override fun updateInsertedItemInPosition(pos: Int) {
        adapter?.notifyItemInserted(pos)
    }

    override fun showDeniedPermissionDialog(permissionFor: String) {
        context?.let { Utils.showPermissionDeniedAlertBox(it, permissionFor) }
    }

    override fun getAdapterItemsSize(): Int {
        return adapter?.itemCount ?: 0
    }

    override fun hideList() {
        binding.rvData.gone()
    }

    override fun showList() {
        binding.rvData.visible()
    }

    override fun hideShimmer() {
        binding.shimmerViewContainer.gone()
    }

    override fun showShimmer() {
        binding.shimmerViewContainer.visible()
    }

    override fun hideNoResults() {
        binding.tvNoResults.gone()
    }

    /**
     * Removes the reachable text entirely (gone), unlike hideReachableText, which only makes it
     * invisible.
     */
    override fun showNoResults() {
        binding.tvNoResults.visible()
        binding.tvReachableView.gone()
    }

    override fun setReachableText(text: String) {
        binding.tvReachableView.text = text
    }

    override fun hideReachableText() {
        binding.tvReachableView.invisible()
    }

    override fun showReachableText() {
        binding.tvReachableView.visible()
    }

    override fun onDestroyView() {
        // Detaches before the view is destroyed so the presenter stops holding this fragment as
        // its view.
        presenter?.detachView()
        presenter = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, which follows viewIsReady.
        presenter?.onResumeView()
    }
}
