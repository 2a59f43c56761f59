package com.garlero.riseliving.ui.common.carousel.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.garlero.riseliving.ui.common.carousel.model.CarouselImage
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.listeners.SetOnSlideListener

/**
 * The pages of the full-screen carousel: one image per page, fitted to the screen, with the
 * placeholder until it has loaded. Each page is handed to onSlideListener so that sliding it away
 * can close the screen.
 */
class FullCarouselImageViewPagerAdapter(
    private val context: Context,
    private val screenWidth: Int,
    private val screenHeight: Int,
    private val imagesList: ArrayList<CarouselImage>,
    private val placeHolderImage: Int?,
    private val onSlideListener: SetOnSlideListener
) : PagerAdapter() {

    override fun getCount(): Int = imagesList.size

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.layoutParams = ViewGroup.LayoutParams(screenWidth, screenHeight)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        placeHolderImage?.takeIf { it != 0 }?.let { imageView.setImageResource(it) }
        ImageLoader.loadImage(imageView, imagesList[position].imageUrl, null)
        onSlideListener.setSwipeListener(imageView, container, true)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /** Pages are rebuilt whenever the list changes. */
    override fun getItemPosition(`object`: Any): Int = POSITION_NONE
}
