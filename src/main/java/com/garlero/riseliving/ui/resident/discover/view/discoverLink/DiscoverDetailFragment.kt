/*
 * Shows a discover category's detail as tabs in a ViewPager below an image carousel. onCreateView
 * resets the activity-shared carousel state and inflates the layout. onViewCreated sets up the
 * toolbar, adds the carousel child fragment and then starts the load in onContentLoadStart. That
 * load reads the category id and link type from the arguments and observes DiscoverViewModel's
 * result. The observer either builds the tab adapter or shows a server error, and hides the loader
 * either way.
 */
package com.garlero.riseliving.ui.resident.discover.view.discoverLink

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentDiscoverDetailBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.Event
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.resident.discover.model.DiscoverLinkCategoryDetailResponse
import com.garlero.riseliving.ui.resident.discover.viewmodel.DiscoverViewModel
import com.garlero.riseliving.visible

class DiscoverDetailFragment : BaseFragment() {
    /**
     * Both view models are scoped to the activity, so their state is shared with other fragments
     * of the same activity.
     */
    private val carouselViewModel: CarouselViewModel by activityViewModels()
    private val discoverViewModel: DiscoverViewModel by activityViewModels()
    /**
     * Set in onCreateView; every access uses ?., so a null binding skips the UI change instead of
     * throwing.
     */
    private var fragmentDiscoverDetailBinding: FragmentDiscoverDetailBinding? = null

    companion object {
        /**
         * The arguments should carry DISCOVER_CATEGORY_ID as a String and DISCOVER_LINK_TYPE as an
         * Int, which onContentLoadStart reads.
         */
        fun newInstance(args: Bundle? = null): DiscoverDetailFragment {
            val fragment = DiscoverDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Runs before inflation, so the shared carousel state is reset before onViewCreated adds
        // the carousel child fragment.
        carouselViewModel.resetPreviousInstance()
        fragmentDiscoverDetailBinding = FragmentDiscoverDetailBinding.inflate(inflater, container, false)
        return fragmentDiscoverDetailBinding?.root
    }

    override fun onDestroyView() {
        fragmentDiscoverDetailBinding?.flCarouselImage?.removeAllViews()
        fragmentDiscoverDetailBinding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The analytics screen name depends on whether the user is a resident or staff.
        if (dataManager.isResident()) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentDiscoverFragment)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffDiscoverFragment)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Moves the toolbar above its sibling views before it becomes the support action bar.
        fragmentDiscoverDetailBinding?.toolbar?.bringToFront()
        (activity as? AppCompatActivity)?.setSupportActionBar(fragmentDiscoverDetailBinding?.toolbar)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        (activity as? AppCompatActivity)?.supportActionBar?.setDisplayShowHomeEnabled(true)
        fragmentDiscoverDetailBinding?.toolbar?.title = ""
        // The carousel height is the 270dp dimension converted to pixels; if newInstance returns
        // null, no carousel is added.
        ImageCarouselFragment.newInstance(resources.getDimensionPixelSize(R.dimen.dimen_270dp))
            ?.let { imageCarouselFragment ->
                childFragmentManager.beginTransaction()
                    .add(R.id.flCarouselImage, imageCarouselFragment, "ImageCarouselFragment")
                    .commit()
            }
        // The load starts only after the toolbar and carousel are set up.
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        // Without discover access, the screen closes itself through a back press.
        if (isServiceCategoryAccess("discover")) {
            // If the category id is missing, nothing loads and the loader is never shown.
            arguments?.getString("DISCOVER_CATEGORY_ID")?.let { discoverCategoryId ->
                fragmentDiscoverDetailBinding?.pbLoader?.bringToFront()
                fragmentDiscoverDetailBinding?.pbLoader?.visible()
                // Bundle.getInt returns 0 for an absent key, so this block runs whenever arguments
                // exist.
                arguments?.getInt("DISCOVER_LINK_TYPE")?.let { categoryId ->
                    discoverViewModel.getDiscoverCategoryDetail(discoverCategoryId, categoryId)
                        ?.observe(viewLifecycleOwner, discoverCategoryDetailObserver)
                }
            }
        } else {
            activity?.onBackPressed()
        }
    }

    private val discoverCategoryDetailObserver = Observer<Event<Result<DiscoverLinkCategoryDetailResponse>>> {
        // A null from getContentIfNotHandled returns from the observer without touching the views.
        when (val event = it.getContentIfNotHandled() ?: return@Observer) {
            is Result.Loading -> {}
            is Result.Success -> {
                val response = event.data
                if (response != null) {
                    // The adapter gets the child fragment manager, so its pages belong to this
                    // fragment.
                    val discoverDetail = DiscoverDetailAdapter(childFragmentManager, response)
                    fragmentDiscoverDetailBinding?.vpDiscoverDetail?.adapter = discoverDetail
                    fragmentDiscoverDetailBinding?.tabLayout?.setupWithViewPager(fragmentDiscoverDetailBinding?.vpDiscoverDetail)
                    // Up to five pages on each side stay alive, so switching tabs does not
                    // recreate them.
                    fragmentDiscoverDetailBinding?.vpDiscoverDetail?.offscreenPageLimit = 5
                } else {
                    // A success with no data shows the same server error state as the Error
                    // branch.
                    fragmentDiscoverDetailBinding?.tvEmptyTabs?.visible()
                    fragmentDiscoverDetailBinding?.tabLayout?.gone()
                    fragmentDiscoverDetailBinding?.vpDiscoverDetail?.gone()
                    fragmentDiscoverDetailBinding?.tvEmptyTabs?.text = getString(R.string.server_error)
                    fragmentDiscoverDetailBinding?.tabLayout?.setupWithViewPager(fragmentDiscoverDetailBinding?.vpDiscoverDetail)
                }
                // The loader is hidden for both non-null and null responses.
                fragmentDiscoverDetailBinding?.pbLoader?.gone()
            }

            is Result.Failure -> {
                // On error, the hidden tabs and pager are replaced by the server error text.
                fragmentDiscoverDetailBinding?.tvEmptyTabs?.visible()
                fragmentDiscoverDetailBinding?.tabLayout?.gone()
                fragmentDiscoverDetailBinding?.vpDiscoverDetail?.gone()
                fragmentDiscoverDetailBinding?.tvEmptyTabs?.text = getString(R.string.server_error)
                fragmentDiscoverDetailBinding?.tabLayout?.setupWithViewPager(fragmentDiscoverDetailBinding?.vpDiscoverDetail)
                fragmentDiscoverDetailBinding?.pbLoader?.gone()
            }
        }
    }
}
