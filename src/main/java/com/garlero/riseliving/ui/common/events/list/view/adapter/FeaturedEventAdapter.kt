/*
 * Shows featured-event cards. An entry with showLoading set becomes a loading placeholder. Any
 * other entry shows its title, its weekday date and a resized thumbnail. onCreateViewHolder
 * inflates one layout for both modes, and onBindViewHolder switches on getItemViewType to fill it.
 * A click reports the holder's current adapter position to the supplied listener.
 */
package com.garlero.riseliving.ui.common.events.list.view.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.base.adapters.BaseListAdapter
import com.garlero.riseliving.ui.common.events.list.model.EventItem
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.util.ImageLoader
import com.garlero.riseliving.utils.BaseUtil

import timber.log.Timber

class FeaturedEventAdapter  (
    val context: Context,
    var eventList: List<EventItem>,
    var clickListener: OnRecyclerItemClickListener
): BaseListAdapter() {
    private val viewTypeEventList = 0x1
    private val viewTypeLoader = 0x2

    override fun getItemCount() = eventList.size

    override fun getItemViewType(position: Int): Int {
        // A failure while reading the entry is logged and the row is treated as a loader instead
        // of being thrown. A position outside eventList is one such failure.
        return try {
            return if (eventList[position].showLoading) viewTypeLoader else viewTypeEventList
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("FeaturedEventAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {

        val item = eventList[position]

        with(viewHolder as ViewHolder) {
            // Holders are recycled between both modes, so each bind first restores the content
            // state. The image spinner is shown and pbLoader is hidden.
            progressBarImage?.visible()
            pbLoader?.gone()

            when(getItemViewType(position)){
                viewTypeEventList->{
                    with(item) {
                        tvEventTitle?.text = title
                        tvDate?.text = getEventStartDateWithDay(
                            context, "EEE, MMM d"
                        )
                    }

                    ImageLoader.loadResizedImage(
                        ivEvent,
                        BaseUtil.getResourceUrl(context, item.profileImage),
                        resizeWidth = context.resources.getDimensionPixelSize(R.dimen.dimen_144dp),
                        resizeHeight = context.resources.getDimensionPixelSize(R.dimen.dimen_108dp),
                        placeholderId = R.drawable.event_thumbnail,
                        progressBar = progressBarImage,
                        true,
                        errorListener = this@FeaturedEventAdapter)

                    // absoluteAdapterPosition is read when the click happens. The listener
                    // therefore gets the holder's position at that moment, not the position
                    // captured at bind.
                    itemView.setOnClickListener { clickListener.onItemClick(position = absoluteAdapterPosition) }
                }

                viewTypeLoader-> {
                    // Loader rows hide the image spinner, raise pbLoader above the card contents
                    // and fill the image area with a plain colour.
                    progressBarImage?.gone()
                    pbLoader?.bringToFront()
                    pbLoader?.visible()
                    ivEvent?.setImageResource(R.color.lightBackground)
                }

                else -> {}
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.list_item_feature_event, false))

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        // A safe cast leaves a field null when the layout lacks that id or the view has another
        // type. That is why every use goes through ?.
        val tvEventTitle = itemView.findViewById<View>(R.id.tvTitle) as? TextView
        val tvDate = itemView.findViewById<View>(R.id.tvDate) as? TextView
        val ivEvent = itemView.findViewById<View>(R.id.ivProfile) as? ImageView
        val progressBarImage = itemView.findViewById<View>(R.id.progressBarImage) as? ProgressBar
        val pbLoader = itemView.findViewById<View>(R.id.pbLoader) as? ProgressBar

        init {
            val background = ivEvent?.background as? GradientDrawable
            // mutate gives this view its own drawable state, so setting the corner radius does not
            // change other views that use the same background resource. clipToOutline then clips
            // the image to the rounded outline.
            background?.mutate()
            background?.cornerRadius = itemView.context.resources.getDimensionPixelSize(R.dimen.dimen_2dp).toFloat()
            ivEvent?.clipToOutline = true
        }
    }
}
