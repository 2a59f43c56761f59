/*
 * Shows the staff feature list in a scrolling RecyclerView supplied by
 * BaseFragmentWithScrollRecyclerView. The base class calls initAdapter, which creates the
 * fragment-scoped FeatureViewModel and subscribes to the active-task count. It then calls
 * getListData to observe the cached and remote feature lists and the notification counts. Two view
 * models are used. The activity-scoped NotificationCountViewModel must be obtained in onCreateView
 * before initAdapter reads it. The same featureServiceCategoryList instance is given to the
 * adapter, so the data source is shared.
 */
package com.garlero.riseliving.ui.staff.features.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import callbacks.FeatureServiceCategoryResponseObserver
import callbacks.NotificationCountObserver
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentFeaturesBinding
import com.garlero.riseliving.models.common.feature.FeatureServiceCategory
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.recyclerViewDecorator.DividerItemDecorator
import com.garlero.riseliving.ui.staff.features.viewModel.FeatureViewModel
import com.garlero.riseliving.ui.staff.homeNavigation.viewmodel.NotificationCountViewModel
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

class FeaturesFragment : BaseFragmentWithScrollRecyclerView() {
    var binding: FragmentFeaturesBinding? = null
    var featureViewModel: FeatureViewModel? = null
    /**
     * Written by FeaturesFragmentObserver and pushed to the view model before each load, so the
     * list reflects the latest active-task state.
     */
    var isActiveTaskExist: Boolean = false
    var notificationCountViewModel: NotificationCountViewModel? = null
    var featureServiceCategoryList: ArrayList<FeatureServiceCategory> = ArrayList()

    companion object {
        fun newInstance(): FeaturesFragment {
            val arguments = Bundle()
            // The only argument is isVisibleBottomTabs = true, so every instance starts with an
            // empty feature list.
            arguments.putBoolean("isVisibleBottomTabs", true)
            val fragment = FeaturesFragment()
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentFeaturesBinding.inflate(inflater, container, false)
        // Scoping to the activity gives this fragment the same NotificationCountViewModel instance
        // as other users in that activity.
        activity?.let { notificationCountViewModel = ViewModelProvider(it).get(NotificationCountViewModel::class.java) }
        context?.let {
            binding?.root
        }
        return binding?.root
    }

    override fun getDataListSize(): Int {
        return featureServiceCategoryList.size
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(context)
    }

    override fun isContentLoadAlwaysNeeded(): Boolean {
        return true
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    override fun onBottomNavigationTabSwitch() {
        super.onBottomNavigationTabSwitch()

        // Reloading before initialization would reach view models and views that do not exist yet.
        if (isFragmentInitialized()) {
            onContentLoadStart()
        }
    }

    /**
     * pageNo is ignored; the whole feature list is loaded at once.
     */
    override fun getListData(pageNo: Int) {
        featureViewModel?.updateActiveTaskExist(isActiveTaskExist)

        // On the first load the cache and the network response feed the same observer; afterwards
        // only the cache is observed.
        if (featureServiceCategoryList.isEmpty()) {
            featureViewModel?.getHomeCheckCache()?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
            featureViewModel?.getHomeCheckResponse()?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
        } else {
            featureViewModel?.getHomeCheckCache()?.observe(viewLifecycleOwner, featureServiceCategoryResponseObserver)
        }
        featureViewModel?.getNotificationCountFeatures()?.observe(viewLifecycleOwner, notificationCountObserver)
    }

    override fun initAdapter() {
        // Scoped to this fragment, unlike the activity-scoped count view model above.
        featureViewModel = ViewModelProvider(this).get(FeatureViewModel::class.java)
        notificationCountViewModel?.observeOnActiveTaskCount()?.observe(viewLifecycleOwner, FeaturesFragmentObserver(this, 0))

        context?.let {
            featureViewModel?.updateActiveTaskExist(isActiveTaskExist)

            // The same divider is added to both the real and the shimmer list, so placeholders
            // match the loaded rows.
            binding?.veilRecyclerView?.getRecyclerView()?.addItemDecoration(DividerItemDecorator(it, ContextCompat.getDrawable(it, R.drawable.divider_line), R.color.inactiveTabTextColor))

            binding?.veilRecyclerView?.getShimmerRecyclerView()?.addItemDecoration(DividerItemDecorator(it, ContextCompat.getDrawable(it, R.drawable.divider_line), R.color.inactiveTabTextColor))
            setRecyclerViewAdapter(FeaturesAdapter(it, featureServiceCategoryList, analyticsNames, dataManager))
        }
    }

    /**
     * These property initializers run at construction, so the observers exist before initAdapter
     * or getListData can use them.
     */
    val featureServiceCategoryResponseObserver = FeatureServiceCategoryResponseObserver(this, 4)
    val notificationCountObserver = NotificationCountObserver(this, 2)

    override fun onResume() {
        super.onResume()

        sendFirebaseAnalyticsScreenView(analyticsNames.getResidentFeaturesActivity())

        // Counts are refreshed on resume only when a list is already shown and dataManager flags
        // an update; clearing the flag stops repeat refreshes on later resumes.
        if (featureServiceCategoryList.isNotEmpty() && dataManager.isFeatureListUpdateNeeded()) {
            featureViewModel?.getNotificationCountFeatures()?.observe(viewLifecycleOwner, notificationCountObserver)

            dataManager.setFeatureListUpdateNeeded(false)
        }
    }
}
