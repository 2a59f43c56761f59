/*
 * Shows discover links and categories as a paged list, or, when the "IS_CATEGORY_DETAIL_LISTING"
 * argument is true, as a category detail list filled from the view model. In main mode, cached
 * Realm rows are shown first. Server pages then replace them and are appended to discoverList,
 * with a loading row added while the base class fetches more through getListData,
 * isLoadMoreInProgress and numberOfPages. A tapped row opens a category detail screen, or is
 * handled by its linkType: photo viewer, PDF activity, email, phone call or web view. linkType 1
 * first fetches link details, and may make a further request whose string result is passed to
 * displayError.
 */
package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentDiscoverCategoryLinkBinding
import com.garlero.riseliving.databinding.FragmentDiscoverLinkBinding
import com.garlero.riseliving.models.resident.common.DiscoverLinkDetailResponse
import com.garlero.riseliving.models.resident.common.DiscoverLinksResponse
import com.garlero.riseliving.models.resident.discover.DiscoverLinkResult
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmChangeListener
import io.realm.RealmResults
import timber.log.Timber

class DiscoverLinkFragment: BaseFragmentWithScrollRecyclerView() {

    /**
     * Scoped to the activity, so fragments in the same activity share this view model instance.
     */
    private val discoverViewModel: DiscoverViewModel by activityViewModels()
    /**
     * A single placeholder row; showLoading is set in onViewCreated, and the row is stripped by
     * removeAll { it.showLoading } when a response arrives.
     */
    private val loadingItem = DiscoverLinkResult()
    private var fragmentDiscoverLinkBinding: FragmentDiscoverLinkBinding? = null
    private val discoverList = arrayListOf<DiscoverLinkResult>()
    /**
     * Both counts come from the previous server response and are sent with the next page request;
     * page 1 resets them to 0, and they become null if a response lacks documentCount.
     */
    private var unCategorizedLinksCount: Int? = null
    private var categoriesCount: Int? = null
    /**
     * Set by the first successful response; until then, cached rows may overwrite the list and no
     * load-more placeholder is added.
     */
    private var isServerDataLoaded: Boolean = false
    /**
     * Kept so its change listeners can be removed in onDestroyView.
     */
    private var cachedDiscoverLinks: RealmResults<DiscoverLinkResult>? = null

    companion object {
        fun newInstance(args: Bundle? = null): DiscoverLinkFragment {
            val fragment = DiscoverLinkFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getDataListSize(): Int {
        return discoverList.size
    }

    override fun addLoaderInList() {
        // Prevents a second placeholder, and also blocks it before the first server load and in
        // category mode, since isLoadMoreInProgress is true in all three cases.
        if(!isLoadMoreInProgress())
            discoverList.add(loadingItem)
    }

    override fun initAdapter() {
        context?.let {
            setRecyclerViewAdapter(DiscoverLinkAdapter(it, discoverList, object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // The position is checked against the current list, which may have changed
                    // since the row was bound.
                    if(checkInternetConnection() && position >= 0 && position < discoverList.size) {
                        analyticsNames.logDiscoverEvent(position,
                            getString(R.string.discover_link_label).lowercase(LocaleHelper.getLocale())
                            , discoverList, dataManager)
                        handleDiscoverLinkClick(discoverList[position])
                    }
                }

            }))
        }
    }

    override fun isContentLoadAlwaysNeeded(): Boolean {
        return true
    }

    override fun isLoadMoreInProgress(): Boolean {
        return discoverList.firstOrNull { it.showLoading }?.showLoading == true
                || !isServerDataLoaded || isCategoryDetailDiscoverListing()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity)
    }

    override fun onBottomNavigationTabSwitch() {
        super.onBottomNavigationTabSwitch()
        // Retries the first page on returning to this tab if no server load has succeeded yet.
        if(!isServerDataLoaded && numberOfPages == 1 && isFragmentInitialized)
            onContentLoadStart()
    }

    override fun getListData(page: Int) {
        // Category detail mode never fetches here; its rows come from observeOnDiscoverLinkList.
        if(!isCategoryDetailDiscoverListing()) {
            if (page == 1) {
                unCategorizedLinksCount = 0
                categoriesCount = 0
            }
            discoverViewModel.getDiscoverLinkList(page, unCategorizedLinksCount, categoriesCount, 1, 20)?.observe(viewLifecycleOwner, discoverLinkObserver)
        }
    }

    private val discoverLinkObserver = Observer<DiscoverLinksResponse> { response ->
        discoverList.removeAll { it.showLoading }
        if (discoverList.isNotEmpty())
            recyclerViewAdapter?.notifyDataSetChanged()

        onContentLoadEnd()
        if (response.errorMessage?.isNotEmpty() == true) {
            displayError(response.errorMessage)
        } else {
            isServerDataLoaded = true
            this.unCategorizedLinksCount = response.documentCount?.unCategorizedLinksCount
            this.categoriesCount = response.documentCount?.categoriesCount
            response.discoverLinkList?.run {
                // numberOfPages 1 means the first page, so the cached rows shown earlier are
                // dropped. Example: a first page of 20 clears the list, adds 20 and leaves
                // isLastPage false; numberOfPages becomes 2; a following page of 7 is appended and
                // sets isLastPage.
                if (numberOfPages == 1) {
                    resetPagination()
                    discoverList.clear()
                }
                if (isEmpty() || size < 20)
                    isLastPage = true
                discoverList.addAll(this)
                recyclerViewAdapter?.notifyDataSetChanged()
                numberOfPages += 1
            }
            // Only the main layout has this text; in category mode the binding is null and nothing
            // is shown.
            fragmentDiscoverLinkBinding?.tvNoResults?.setVisible(discoverList.isEmpty())
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Category mode uses a different layout and keeps no binding reference.
        if(isCategoryDetailDiscoverListing()) {
            val fragmentCategoryLinkBinding = FragmentDiscoverCategoryLinkBinding.inflate(inflater, container, false)
            return fragmentCategoryLinkBinding.root
        }else {
            fragmentDiscoverLinkBinding = FragmentDiscoverLinkBinding.inflate(inflater, container, false)
            return fragmentDiscoverLinkBinding?.root
        }
    }

    override fun onDestroyView() {
        // Listeners go first so a late async result cannot refill the list after the view is gone.
        cachedDiscoverLinks?.removeAllChangeListeners()
        cachedDiscoverLinks = null
        fragmentDiscoverLinkBinding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingItem.showLoading = true
        if(!isCategoryDetailDiscoverListing()) {
            val helper = dbHelper
            try {
                // findAllAsync delivers results through the listener once the query completes and
                // again on every later change.
                cachedDiscoverLinks = helper.mRealm.where(DiscoverLinkResult::class.java)?.findAllAsync()
                cachedDiscoverLinks
                    ?.addChangeListener(RealmChangeListener { results ->
                        // Shows the cached links until the server data has been loaded
                        val cachedList = helper.mRealm.copyFromRealm(results)
                        // copyFromRealm detaches the rows, so discoverList holds plain objects; an
                        // empty cache leaves the list untouched.
                        if (!isServerDataLoaded && cachedList.isNotEmpty()) {
                            discoverList.clear()
                            discoverList.addAll(cachedList)
                            recyclerViewAdapter?.notifyDataSetChanged()
                        }
                    })
            } catch (e: Exception) {
                // A failure is only logged; the list then stays empty until the server responds.
                Timber.d("getDataList Exception " + e.message)
            }
        } else {
            // Each emission replaces the whole list; a null emission leaves it empty.
            discoverViewModel.observeOnDiscoverLinkList().observe(viewLifecycleOwner) { list ->
                discoverList.clear()
                list?.let { discoverList.addAll(it) }
                recyclerViewAdapter?.notifyDataSetChanged()
            }
        }
        dataManager.getGetSelectedThemeMode()
    }

    private fun isCategoryDetailDiscoverListing(): Boolean {
        return arguments?.getBoolean("IS_CATEGORY_DETAIL_LISTING", false) == true
    }

    private fun handleDiscoverLinkClick(item: DiscoverLinkResult) {
        // Category rows push DiscoverDetailFragment with the category id and DISCOVER_LINK_TYPE 1
        // onto the active menu's back stack; the return skips the linkType dispatch.
        if (item.isDiscoverCategory) {
            val bundle = Bundle()
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putBoolean("isDefaultToolbarVisible", false)
            bundle.putBoolean("isVisibleBottomTabs", true)
            bundle.putString("DISCOVER_CATEGORY_ID", item.id)
            bundle.putInt("DISCOVER_LINK_TYPE", 1)
            HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu, DiscoverDetailFragment.newInstance(bundle))
            return
        }
        // Any linkType other than 1 to 6 does nothing.
        when(item.linkType) {
            1 -> {
                // The progress shown here is hidden in discoverDetailLinkObserver.
                showProgress()
                discoverViewModel.getDiscoverDynamicLink(item.id)?.observe(viewLifecycleOwner, this.discoverDetailLinkObserver)
            }
            2 -> {
                // Rows without an image do nothing when tapped.
                if(item.profileImage.isNullOrEmpty())
                    return
                // The image path is relative, so baseUrl is prefixed to it.
                ViewUtil.showBigPhotoFragment(
                    name = null, imageUrl = baseUrl + item.profileImage,
                    childFragmentManager = childFragmentManager)
            }
            3 -> {
                val bundle = Bundle()
                bundle.putString("pdf_url", item.pdfUrl)
                bundle.putString("name", item.pdfTitle)
                context?.let {
                    BaseUtil.startActivityWhithoutHistory(it, PdfViewActivity::class.java, bundle)
                }
            }
            4 -> {
                BaseUtil.sendEmail(context, item.linkEmail)
            }
            5 -> {
                BaseUtil.runCall(context, item.linkPhone)
            }
            6 -> {
                WebViewHelper.openWebUrl(context, item.appLinkUrl)
            }
        }
    }

    private val discoverDetailLinkObserver = Observer<DiscoverLinkDetailResponse> { response ->
        hideProgress()
        // Without a dynamicLinkMethod, the dynamicUrl opens directly; otherwise a request is built
        // from the URL, method and link.
        if (response.errorMessage?.isNotEmpty() == true) {
            displayError(response.errorMessage)
        } else {
            response.discoverDynamicLinkData?.let {
                if (it.dynamicLinkMethod.isNullOrEmpty()) {
                    WebViewHelper.openWebUrl(context, it.dynamicUrl)
                } else {
                    discoverViewModel.generateDynamicLinkRequest(it.dynamicUrl,
                        it.dynamicLinkMethod, it.dynamicLink)?.
                    observe(viewLifecycleOwner, this.generateDiscoverLinkObserver)
                }
            }
        }
    }

    /**
     * Whatever string the request returns is passed to displayError.
     */
    private val generateDiscoverLinkObserver = Observer<String> {
        displayError(it)
    }
}
