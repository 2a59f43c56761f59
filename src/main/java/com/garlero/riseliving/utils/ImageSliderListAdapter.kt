/*
 * Supplies pages to a ViewPager. instantiateItem inflates a page, starts loading its image and
 * adds the page's root view to the container. It returns that same view as the page key, which
 * isViewFromObject matches by identity and destroyItem removes.
 */
package com.garlero.riseliving.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.PagerAdapter
import com.garlero.riseliving.databinding.SlideImageListBinding
import com.garlero.riseliving.ui.util.ImageLoader

/**
 * Pages of an image slider, one image each ([isLocalImages]: the list holds file paths rather than
 * URLs); a tap on a loaded image opens the whole list full size at that image.
 */
class ImageSliderListAdapter(
    private val context: Context,
    private val images: ArrayList<String?>,
    private val fragmentManager: FragmentManager,
    private val isLocalImages: Boolean
) : PagerAdapter() {

    override fun getCount(): Int = images.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val binding = SlideImageListBinding.inflate(LayoutInflater.from(context), container, false)
        if (isLocalImages) {
            // A local image is loaded without the progress bar, so the bar is hidden. The
            // container's size is passed as the target size.
            binding.progressBar.visibility = View.GONE
            ImageLoader.loadLocalImage(images[position], container.width, container.height, binding.image)
        } else {
            ImageLoader.loadImage(binding.image, images[position], binding.progressBar)
        }
        binding.image.setOnClickListener {
            // The drawable stays null until an image has loaded, so a tap during a remote load
            // does nothing.
            if (binding.image.drawable != null) {
                // Null entries are handed on as empty strings in a new list.
                ViewUtil.showBigAttachmentListFragment(ArrayList(images.map { it.orEmpty() }), position, fragmentManager)
            }
        }
        // The pager does not add the page itself, so it has to be added here.
        container.addView(binding.root)
        return binding.root
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
