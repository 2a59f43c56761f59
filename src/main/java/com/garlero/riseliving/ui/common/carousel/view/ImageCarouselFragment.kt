/*
 * Shows the images of the activity-scoped CarouselViewModel in a ViewPager with a page indicator.
 * Each change to the image list refills the local copy, rebuilds every page and binds the
 * indicator again; an empty or null list hides the whole carousel. A height given to newInstance
 * replaces the pager's layout height. Tapping a page opens FullCarouselImageViewPagerFragment as a
 * child dialog, set to that page's position.
 */
package com.garlero.riseliving.ui.common.carousel.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.PagerAdapter
import com.garlero.riseliving.databinding.FragmentImageCarouselBinding
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.common.carousel.viewModel.CarouselViewModel
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * An inline carousel of the images in the activity's CarouselViewModel, as tall as the height it
 * was made with. Tapping an image opens it full screen (FullCarouselImageViewPagerFragment) at
 * that image.
 */
class ImageCarouselFragment : Fragment() {

    /**
     * Scoped to the activity, so images set there by another screen reach this carousel.
     */
    private val carouselViewModel: CarouselViewModel by activityViewModels()
    private var binding: FragmentImageCarouselBinding? = null
    /**
     * A local copy that the adapter reads; it is refilled only by the observer.
     */
    private val images = ArrayList<CarouselImage>()
    private val adapter = CarouselAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentImageCarouselBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument reads as 0, which keeps the height from the layout file.
        val height = arguments?.getInt(ARG_HEIGHT) ?: 0
        if (height > 0) binding?.vpCarousel?.layoutParams?.height = height
        binding?.vpCarousel?.adapter = adapter
        // Bound once here and again in the observer, so the indicator follows the page count as it
        // changes.
        binding?.vpCarousel?.let { binding?.pagerIndicator?.setIndicatorViewPager(it) }
        carouselViewModel.mutableCarouselImage.observe(viewLifecycleOwner) { list ->
            images.clear()
            list?.let { images.addAll(it) }
            adapter.notifyDataSetChanged()
            // An empty or null list hides the whole carousel, not just the pager.
            binding?.root?.setVisible(images.isNotEmpty())
            binding?.vpCarousel?.let { binding?.pagerIndicator?.setIndicatorViewPager(it) }
        }
    }

    override fun onDestroyView() {
        // Cleared before super, so nothing in the teardown reaches the old views through it.
        binding = null
        super.onDestroyView()
    }

    private fun openFullScreen(position: Int) {
        // When the full-screen dialog is already on screen, another tap does not open a second
        // one.
        if (childFragmentManager.findFragmentByTag(FullCarouselImageViewPagerFragment.TAG) != null) return
        val fragment = FullCarouselImageViewPagerFragment.newInstance()
        // Set before show, so the dialog starts at the tapped image.
        fragment.selectedImageIndex = position
        fragment.show(childFragmentManager, FullCarouselImageViewPagerFragment.TAG)
    }

    private inner class CarouselAdapter : PagerAdapter() {

        override fun getCount(): Int = images.size

        /**
         * Each page's view is also its key object, so a view matches only the object it was
         * returned as.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val imageView = ImageView(container.context)
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            ImageLoader.loadImage(imageView, images[position].imageUrl, null)
            // The position is captured when the page is built; after a list change, POSITION_NONE
            // rebuilds the pages, so it stays current.
            imageView.setOnClickListener { openFullScreen(position) }
            container.addView(imageView)
            return imageView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }

        /**
         * POSITION_NONE makes notifyDataSetChanged rebuild every page; otherwise old pages could
         * keep showing images from the previous list.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE
    }

    companion object {
        private const val ARG_HEIGHT = "carousel_height"

        /** heightPx is the carousel's height in pixels. */
        fun newInstance(heightPx: Int): ImageCarouselFragment {
            // The height travels in the arguments, so it survives the fragment being recreated.
            return ImageCarouselFragment().apply {
                arguments = Bundle().apply { putInt(ARG_HEIGHT, heightPx) }
            }
        }
    }
}
