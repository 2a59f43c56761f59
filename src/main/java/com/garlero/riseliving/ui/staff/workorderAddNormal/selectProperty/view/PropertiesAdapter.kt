/*
 * Shows AssociatedProperty items as rows of the item_resident layout, each with the property name
 * and a check icon driven by isSelected. Taps report the row's current adapter position to the
 * optional listener. The adapter never changes isSelected itself, so selection state lives only in
 * the items.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.view

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.user.AssociatedProperty
import com.garlero.riseliving.setVisible

class PropertiesAdapter(
    val data: List<AssociatedProperty>, private val clickListener: ((Int) -> Unit)? = null
) :
    RecyclerView.Adapter<PropertiesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_resident, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvUserName?.text = item.property?.name
        // Visibility is set on every bind, so a recycled row never keeps the previous item's check
        // mark.
        holder.ivDone?.setVisible(item.isSelected)

        // With no listener, no click handler is attached.
        clickListener?.run {
            holder.itemView.setOnClickListener {
                // adapterPosition is read at tap time rather than at bind time, so it follows
                // later moves; it is RecyclerView.NO_POSITION (-1) if the row is being removed.
                invoke(holder.adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The safe casts leave these fields null if the view is missing or of another type, and
         * binding then skips them through ?.
         */
        val tvUserName = itemView.findViewById<View>(R.id.tvUserName) as? TextView
        val ivDone = itemView.findViewById<View>(R.id.ivDone) as? ImageView
    }
}
