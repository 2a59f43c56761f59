/*
 * Shows a list of discover links on a home screen, filled from a local Realm cache and reloaded
 * whenever the shared view model signals a refresh, and opens each tapped link according to its
 * kind. When the view is created, loadCacheData puts a change listener on an async Realm query.
 * Each result set is copied out of Realm and passed to observeDiscoverRestLinkCache, which
 * rebuilds discoverList and switches between the list and a no-data message. Taps go from the
 * adapter's click listener to handleDiscoverLinkClick, which either pushes a category detail
 * screen or branches on the link type. The Realm listener is removed before each new query and in
 * onDestroyView.
 */
package com.garlero.riseliving.ui.resident.discover.view.homeDiscoverLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentHomeDiscoverLinkBinding
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.carousel.view.DiscoverLinkObserver
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.recyclerViewDecorator.DividerItemDecorator
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.discover.view.discoverLink.DiscoverDetailFragment
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostDoorObserver
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmChangeListener
import io.realm.RealmResults
import timber.log.Timber
import java.util.ArrayList

class HomeDiscoverLinkFragment : BaseFragmentWithScrollRecyclerView() {

    private var fragmentHomeDiscoverLinkBinding: FragmentHomeDiscoverLinkBinding? = null
    val discoverViewModel: DiscoverViewModel by activityViewModels()
    /**
     * This same list instance is handed to the adapter in initAdapter and is cleared and refilled
     * in place by observeDiscoverRestLinkCache.
     */
    val discoverList: ArrayList<DiscoverLinkResult> = arrayListOf()
    private val discoverLinkObserver: Observer<ArrayList<DiscoverLinkResult>?> =
        Observer { observeDiscoverRestLinkCache(it) }

    // The answer of a dynamic link's request (DiscoverLinkObserver) is shown as a message.
    val generateDiscoverLinkObserver: Observer<String> = Observer { displayError(it) }

    /**
     * The Realm change listener forwards cached results only while this is false, and
     * observeDiscoverRestLinkCache sets it back to false each time it runs.
     */
    var isServerDataLoaded = false

    /**
     * Kept in a field so its listener can be removed before loadCacheData runs a new query, and
     * again when the view is destroyed.
     */
    private var cachedDiscoverLinks: RealmResults<DiscoverLinkResult>? = null


    companion object {
        fun newInstance(): HomeDiscoverLinkFragment {
            return HomeDiscoverLinkFragment()
        }
    }

    override fun initAdapter() {
        context?.let { safeContext ->
            recyclerViewAdapter = HomeDiscoverLinkAdapter(
                safeContext,
                discoverList,
                object : OnRecyclerItemClickListener {
                    override fun onItemClick(position: Int) {
                        // Taps are ignored when there is no connection, or when the position no
                        // longer lies inside discoverList, for example after the list was cleared
                        // by a cache update.
                        if (checkInternetConnection() && position in discoverList.indices) {
                            analyticsNames.logDiscoverEvent(
                                position,
                                getString(R.string.common_home_text).lowercase(LocaleHelper.getLocale()),
                                discoverList,
                                dataManager
                            )
                            val selectedItem = discoverList[position]
                            handleDiscoverLinkClick(selectedItem)
                        }
                    }
                }
            )
        }
    }

    private fun handleDiscoverLinkClick(selectedItem: DiscoverLinkResult) {
        // Category items open a detail fragment on the back stack of the active menu, with
        // arguments for the toolbar, the bottom tabs and the category id. All other items branch
        // on their link type, and a type outside 1 to 6 does nothing.
        if (selectedItem.isDiscoverCategory()) {
            val selectedId = selectedItem.getId()
            val bundle = Bundle().apply {
                putString("toolbarType", "toolbarWithBackIcon")
                putBoolean("isDefaultToolbarVisible", false)
                putBoolean("isVisibleBottomTabs", true)
                putString("DISCOVER_CATEGORY_ID", selectedId)
                putInt("DISCOVER_LINK_TYPE", 2)
            }

            HandleBackStack.addFragmentAndBackStack(
                HandleBackStack.activeMenu,
                DiscoverDetailFragment.newInstance(bundle)
            )
        } else when (selectedItem.getLinkType()) {
            // The dynamic link is requested by the item's id, and the observer is bound to the
            // view lifecycle, so it stops when the view is destroyed.
            1 -> {
                // The progress shown here is hidden in DiscoverLinkObserver.
                showProgress()
                discoverViewModel.getDiscoverDynamicLink(selectedItem.getId())
                    ?.observe(
                        viewLifecycleOwner,
                        DiscoverLinkObserver(this)
                    )
            }
            // An image is shown only when profileImage is neither null nor empty. Its URL is
            // baseUrl followed by that path, so "a.jpg" becomes baseUrl + "a.jpg".
            2 -> selectedItem.profileImage
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    val finalImageUrl = baseUrl + selectedItem.profileImage
                    ViewUtil.showBigPhotoFragment(
                        null,
                        null,
                        finalImageUrl,
                        childFragmentManager
                    )
                }
            3 -> {
                val pdfBundle = Bundle().apply {
                    putString("pdf_url", selectedItem.getPdfUrl())
                    putString("name", selectedItem.getPdfTitle())
                }
                // The PDF activity is started only while the fragment is attached to a context.
                context?.let {
                    BaseUtil.startActivityWhithoutHistory(
                        it, PdfViewActivity::class.java,
                        pdfBundle
                    )
                }
            }
            4 -> BaseUtil.sendEmail(context, selectedItem.getLinkEmail())
            5 -> BaseUtil.runCall(context, selectedItem.getLinkPhone())
            6 -> WebViewHelper.openWebUrl(
                context,
                selectedItem.getAppLinkUrl()
            )
        }
    }

    override fun getDataListSize(): Int {
        return discoverList.size
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    override fun isContentLoadAlwaysNeeded(): Boolean {
        return true
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    /**
     * The page argument is not used. Every call sends the same fixed values, and the result is
     * observed by ResidentHostDoorObserver, bound to the view lifecycle.
     */
    override fun getListData(page: Int) {
        discoverViewModel.getDiscoverLinkList(
            1,
            0, 0,
            2,
            6
        )?.observe(viewLifecycleOwner, ResidentHostDoorObserver(this, 1))
    }

    /**
     * When the adapter is on page 1, on page 0, or missing, the list is cleared first, so new data
     * replaces it. On a later page, new data is appended instead. For example, 3 cached items on
     * page 1 leave exactly those 3 in the list. Null or empty data shows the no-data message, and
     * on page 1 or below the list is then left empty.
     */
    private fun observeDiscoverRestLinkCache(disCoverData: java.util.ArrayList<DiscoverLinkResult>?) {
        isServerDataLoaded = false
        loadingMoreData = false
        val currentPage = recyclerViewAdapter?.page ?: 0
        if (currentPage <= 1) {
            discoverList.clear()
        }
        if (disCoverData != null && disCoverData.isNotEmpty()) {
            discoverList.addAll(disCoverData)
            hideAllViewAndShowRecyclerView()
        } else {
            showNoDataFoundMessageWithSwipeToRefresh()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentHomeDiscoverLinkBinding =
            FragmentHomeDiscoverLinkBinding.inflate(inflater, container, false)
        return fragmentHomeDiscoverLinkBinding?.root
    }

    override fun onDestroyView() {
        // This must run before super.onDestroyView, so that no Realm callback reaches
        // observeDiscoverRestLinkCache after the view is gone.
        cachedDiscoverLinks?.removeAllChangeListeners()
        cachedDiscoverLinks = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentHomeDiscoverLinkBinding?.rvData?.isNestedScrollingEnabled = false
        context?.let {
            fragmentHomeDiscoverLinkBinding?.rvData?.addItemDecoration(
                DividerItemDecorator(it, ContextCompat.getDrawable(it, R.drawable.divider_line), R.color.inactiveTabTextColor)
            )
        }
        // Each refresh signal reruns loadCacheData, which swaps the listener onto a fresh query.
        // The direct call after it fills the list once when the view is first created.
        discoverViewModel.mutableDiscoverLinksRefresh.observe(viewLifecycleOwner) {
            loadCacheData()
        }
        loadCacheData()
    }

    // Shows the locally cached links and keeps them updated through a Realm change listener
    private fun loadCacheData() {
        // Each call replaces the previous change listener with one on a new async query. Any
        // exception is only logged, and the current list stays as it is.
        try {
            cachedDiscoverLinks?.removeAllChangeListeners()
            cachedDiscoverLinks = dbHelper.mRealm.where(DiscoverLinkResult::class.java)
                ?.findAllAsync()
            cachedDiscoverLinks
                ?.addChangeListener(RealmChangeListener<RealmResults<DiscoverLinkResult>> { results ->
                    if (!isServerDataLoaded) {
                        // copyFromRealm gives unmanaged copies, so discoverList does not hold live
                        // Realm objects. The copies are wrapped in an ArrayList because
                        // observeDiscoverRestLinkCache takes that type.
                        observeDiscoverRestLinkCache(ArrayList(dbHelper.mRealm.copyFromRealm(results)))
                    }
                })
        } catch (e: Exception) {
            Timber.d("getDataList Exception " + e.message)
        }
    }
}
