/*
 * Lists the occurrences of an event and keeps one of them marked as selected. Row taps go to the
 * click listener and move the selected flag between entries of the shared data list, redrawing
 * only the old row and the new row. Every row uses the same occurrence layout, and the loader type
 * only decides whether a tap is handled.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemEventOccurrenceBinding
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

import timber.log.Timber

class EventOccurrenceAdapter(
    val context: Context?,
    val data: ArrayList<EventOccurrence>,
    var clickListener: OnRecyclerItemClickListener
) : RecyclerView.Adapter<EventOccurrenceAdapter.ViewHolder>() {

    private val viewTypeEventOccurrenceList = 1
    private val viewTypeLoader = 2

    /**
     * Index of the row that holds the selected flag; it starts at 0, so the first entry counts as
     * selected until the user taps another.
     */
    private var selectedOccurrenceIndex = 0
    private var isAllDayEvent = false

    override fun getItemCount() = data.size

    /**
     * A position outside data throws here and is reported as a loader, so that row gets no click
     * handler.
     */
    override fun getItemViewType(position: Int): Int {
        return try {
            if (!data[position].showLoading) {
                viewTypeEventOccurrenceList
            } else {
                viewTypeLoader
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.e("EventOccurrenceAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    /**
     * Resets the selection to the first row without changing data flags or notifying. Holders
     * already created keep the all-day value they were built with.
     */
    fun updateAllDayEvent(isAllDayEvent: Boolean) {
        selectedOccurrenceIndex = 0
        this.isAllDayEvent = isAllDayEvent
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val occurrence = data[position]
        holder.bind(occurrence)

        if (getItemViewType(position) == viewTypeEventOccurrenceList) {
            holder.itemView.setOnClickListener {
                // Example: with row 0 selected, tapping row 3 calls the listener with 3, clears
                // row 0's flag, sets row 3's flag, redraws both rows and stores 3; tapping row 3
                // again does nothing.
                if (selectedOccurrenceIndex != holder.bindingAdapterPosition) {
                    // The position is read at tap time and is -1 once the row has been removed, so
                    // it is range-checked.
                    if (holder.bindingAdapterPosition in 0 until data.size) {
                        clickListener.onItemClick(holder.bindingAdapterPosition)

                        data[selectedOccurrenceIndex].occurrenceSelected = false
                        data[holder.bindingAdapterPosition].occurrenceSelected = true

                        notifyItemChanged(selectedOccurrenceIndex)
                        notifyItemChanged(holder.bindingAdapterPosition)
                        selectedOccurrenceIndex = holder.bindingAdapterPosition
                    }
                }
            }
        }
    }

    /**
     * viewType is ignored here; loader entries are inflated with the occurrence layout too.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemEventOccurrenceBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        ), isAllDayEvent)
    }

    class ViewHolder(
        val itemEventOccurrenceBinding: ItemEventOccurrenceBinding,
        private val allDayEvent: Boolean
    ) : RecyclerView.ViewHolder(itemEventOccurrenceBinding.root) {

        fun bind(eventOccurrence: EventOccurrence) {
            itemEventOccurrenceBinding.apply {
                this.eventOccurrence = eventOccurrence
                isAllDayEvent = allDayEvent
                executePendingBindings()
            }
        }
    }
}
