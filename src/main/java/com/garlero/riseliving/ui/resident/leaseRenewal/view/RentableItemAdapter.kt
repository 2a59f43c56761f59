/*
 * Binds each rentable item to a row's check box and reports the user's ticks by position to a
 * single CheckChangedListener. The adapter only reads isSelected; a change reaches the data only
 * through the listener.
 */
package com.garlero.riseliving.ui.resident.leaseRenewal.view

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.ui.resident.leaseRenewal.listener.CheckChangedListener
import com.garlero.riseliving.ui.resident.leaseRenewal.model.RentableItems

/** The rows of the rentable items sheet: each item's name with a check box for its isSelected flag. */
class RentableItemAdapter(private val data: List<RentableItems>) : RecyclerView.Adapter<RentableItemAdapter.ViewHolder>() {

    private var listener: CheckChangedListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_rentable_item, false))
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        // Cleared before isChecked is set, or the bind itself would fire the previous row's
        // listener and report a tick the user never made.
        holder.cbItem?.setOnCheckedChangeListener(null)
        holder.cbItem?.text = item.name
        holder.cbItem?.isChecked = item.isSelected
        // Reads absoluteAdapterPosition when the click happens rather than the bound position,
        // which can be stale after moves.
        holder.cbItem?.setOnCheckedChangeListener { _, isChecked ->
            listener?.onCheckChanged(holder.absoluteAdapterPosition, isChecked)
        }
    }

    fun setListener(listener: CheckChangedListener) {
        this.listener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cbItem: CheckBox? = itemView.findViewById<View>(R.id.cbItem) as? CheckBox
    }
}
