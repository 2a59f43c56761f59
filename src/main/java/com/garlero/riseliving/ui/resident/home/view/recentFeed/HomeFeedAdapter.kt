/*
 * Turns a list of nullable home feed items into two card layouts, a weather card or a post card,
 * chosen per position from isWeatherFeedItem. getItemViewType picks the type, onCreateViewHolder
 * inflates the matching binding, and onBindViewHolder hands the item to that holder. Showing a
 * card's image and handling a tap on it both go through imageUrl, which resolves relative paths
 * against baseUrl. The feed holder is inner, so it reads the adapter's baseUrl, context and
 * fragment manager.
 */
package com.garlero.riseliving.ui.resident.home.view.recentFeed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.databinding.ItemHomeFeedBinding
import com.garlero.riseliving.databinding.ItemHomeWeatherBinding
import com.garlero.riseliving.models.resident.home.homeFeed.HomeNewsFeedItem
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.AttachmentSliderItemClickListener
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

/**
 * The cards of the home feed: the weather card (isWeatherFeedItem) and the post and social cards.
 * A tap on a card opens its link, or else its image full screen.
 */
class HomeFeedAdapter(
    val context: Context,
    val feedList: ArrayList<HomeNewsFeedItem?>,
    private val baseUrl: String,
    private val fragmentManager: FragmentManager
) : BaseListAdapter() {

    /**
     * View type codes, compared only with each other inside this adapter.
     */
    private val viewTypeWeather = 1
    private val viewTypeFeed = 2

    /**
     * Null entries still count as rows.
     */
    override fun getItemCount(): Int = feedList.size

    override fun getItemViewType(position: Int): Int {
        // A null entry, or one whose flag is null or false, gets the feed card type.
        return if (feedList[position]?.isWeatherFeedItem == true) viewTypeWeather else viewTypeFeed
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == viewTypeWeather) {
            WeatherViewHolder(ItemHomeWeatherBinding.inflate(inflater, parent, false))
        } else {
            ViewHolder(ItemHomeFeedBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null entry is not bound and gets no click listener.
        val item = feedList[position] ?: return
        when (holder) {
            is WeatherViewHolder -> holder.bind(item)
            is ViewHolder -> {
                holder.bind(item)
                // The listener is set again on every bind because a recycled holder comes back for
                // a different position.
                holder.itemView.setOnClickListener(AttachmentSliderItemClickListener(this, position, holder))
            }
        }
    }

    /** The full URL of a card's image: social images come whole, post images relative to the base URL. */
    private fun imageUrl(item: HomeNewsFeedItem): String? {
        // A null or empty image gives null, which hides the card's image and leaves a linkless
        // card with nothing to open.
        val image = item.image?.takeIf { it.isNotEmpty() } ?: return null
        // A value starting with "http" (this also covers "https") is kept as it is; "img/1.jpg"
        // becomes baseUrl followed by "img/1.jpg".
        return if (image.startsWith("http")) image else baseUrl + image
    }

    /**
     * Inner so it can use imageUrl, context and fragmentManager.
     */
    inner class ViewHolder(private val binding: ItemHomeFeedBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeNewsFeedItem) {
            binding.tvFeedType.text = item.feedType
            binding.tvFeedTitle.text = item.title
            // Only the title is hidden when empty; the type and description are always shown.
            binding.tvFeedTitle.setVisible(!item.title.isNullOrEmpty())
            binding.tvFeedDescription.text = item.description
            // With no created value the date text is cleared.
            binding.tvFeedDate.text = item.created?.let { TimeUtil.getDateFromLists(it) }
            val url = imageUrl(item)
            // Visibility is set on every bind, so a recycled row doesn't keep the previous item's
            // image state.
            binding.ivFeedImage.setVisible(url != null)
            url?.let { ImageLoader.loadImage(binding.ivFeedImage, it, null) }
        }

        /** Opens the card's link in the web view, or its image full screen when it has no link. */
        fun onFeedClick(item: HomeNewsFeedItem) {
            val link = item.contentUrl
            if (!link.isNullOrEmpty()) {
                // A non-empty link takes priority over the image.
                WebViewHelper.openWebUrl(context, link)
            } else {
                // With neither a link nor an image, the tap does nothing.
                imageUrl(item)?.let { ViewUtil.showBigPhotoFragment(null, null, it, fragmentManager) }
            }
        }
    }

    /**
     * Not inner: it uses no adapter state.
     */
    class WeatherViewHolder(private val binding: ItemHomeWeatherBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: HomeNewsFeedItem) {
            // The temperature text comes from the item's title.
            binding.tvTemperature.text = item.title
            binding.tvWeatherDescription.text = item.description
            // A null weatherIcon or a null lookup result hides the icon view.
            val icon = item.weatherIcon?.let { App.WEATHER_ICONS[it] }
            binding.ivWeatherIcon.setVisible(icon != null)
            icon?.let { binding.ivWeatherIcon.setImageResource(it) }
        }
    }
}
