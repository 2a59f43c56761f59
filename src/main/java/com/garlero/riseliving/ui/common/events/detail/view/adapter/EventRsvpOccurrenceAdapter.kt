/*
 * Shows event occurrences read-only, with no selection and no clicks. Each entry's showLoading
 * flag picks the view type, and that type decides both the layout inflated in onCreateViewHolder
 * and the holder class cast in onBindViewHolder, so the two must stay in step.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.databinding.ItemEventRsvpOccurrenceBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.ui.common.events.list.model.EventOccurrence

import timber.log.Timber

/**
 * data follows a parameter with a default, so callers that skip isAllDayEvent must pass data by
 * name.
 */
class EventRsvpOccurrenceAdapter(
    val context: Context?,
    val isAllDayEvent: Boolean = false,
    val data : ArrayList<EventOccurrence>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val viewTypeEventOccurrenceList = 1
    private val viewTypeLoader = 2

    override fun getItemCount() = data.size

    /**
     * A position outside data throws and is reported as a loader row.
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
            Timber.e("EventRsvpOccurrenceAdapter - getItemViewType - errMessage: ${e.message}")
            viewTypeLoader
        }
    }

    /**
     * The cast relies on the view type matching the one the holder was created for; a mismatch
     * throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val occurrence = data[position]
        when (getItemViewType(position)) {
            viewTypeEventOccurrenceList -> {
                (holder as ViewHolder).bind(occurrence)
            }

            viewTypeLoader -> {
                (holder as ViewHolderLoaderItem).bind()
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        // Any type other than the list type, including the loader fallback, gets the progress
        // layout.
        return if (viewType == viewTypeEventOccurrenceList) {
            ViewHolder(
                ItemEventRsvpOccurrenceBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                ), isAllDayEvent
            )
        } else {
            ViewHolderLoaderItem(
                ItemProgressLoaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                )
            )
        }
    }

    class ViewHolder(
        val itemEventOccurrenceBinding: ItemEventRsvpOccurrenceBinding,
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

    /**
     * Holds the progress row; bind only sets the loader flag and applies the binding at once.
     */
    class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.apply {
                isLoader = true
                executePendingBindings()
            }
        }
    }
}
