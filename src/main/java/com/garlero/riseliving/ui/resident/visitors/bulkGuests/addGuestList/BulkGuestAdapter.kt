/*
 * Binds a read-only list of AddBulkGuestData into swipeable rows showing name, phone and email,
 * and reports edit and delete taps to a Listener by position. The ViewHolder looks up each view
 * once, and onBindViewHolder fills in the text and wires the row's buttons with the position it
 * was bound at.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.utils.SwipeRevealLayout

class BulkGuestAdapter(
    private val data: List<AddBulkGuestData>,
    private val context: Context
) :
    RecyclerView.Adapter<BulkGuestAdapter.ViewHolder>() {

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvFirstName?.let {
            it.text = item.firstname
        }
        holder.tvLastName?.let {
            it.text = item.lastname
        }
        // A null or empty phone number shows the visitor_not_entered string instead; the email
        // below follows the same rule.
        if (!item.phoneNo.isNullOrEmpty()) {
            holder.tvNumber?.let {
                it.text = item.phoneNo
            }
        } else {
            holder.tvNumber?.let {
                it.text = context.getString(R.string.visitor_not_entered)
            }
        }

        if (!item.email.isNullOrEmpty()) {
            holder.tvEmail?.let {
                it.text = item.email
            }
        } else {
            holder.tvEmail?.let {
                it.text = context.getString(R.string.visitor_not_entered)
            }
        }

        // Rows are recycled, so the swipe is closed on every bind; otherwise a row reused while
        // swiped open would appear open for a different guest.
        holder.swipeLayout?.close(true)
        holder.tvEdit?.let {
            it.setOnClickListener { view ->
                if (holder.swipeLayout != null && holder.swipeLayout!!.isOpened) {
                    holder.swipeLayout!!.close(true)
                    listener?.onClickEdit(position)
                }
            }
        }
        // Unlike edit, delete reports the position whether or not the row is open.
        holder.tvDelete?.setOnClickListener {
            listener?.onClickDelete(position)
        }

        // Fills the label by formatting common_resident_phone_number with the visitor string as
        // its argument.
        holder.phoneNumberLabel?.let {
            it.text = java.lang.String.format(
                context.getString(R.string.common_resident_phone_number),
                context.resources.getString(R.string.visitor)
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_bulk_guest, false))
    }

    @JvmField
    var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {
        fun onClickEdit(position: Int)
        fun onClickDelete(position: Int)
    }

    /**
     * Each lookup uses a safe cast, so a view that is missing from the layout or of another type
     * leaves its field null, and onBindViewHolder skips it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvFirstName: TextView? = itemView.findViewById<View>(R.id.tvFirstName) as? TextView
        val tvLastName: TextView? = itemView.findViewById<View>(R.id.tvLastName) as? TextView
        val tvNumber: TextView? = itemView.findViewById<View>(R.id.tvNumber) as? TextView
        val tvEmail: TextView? = itemView.findViewById<View>(R.id.tvEmail) as? TextView
        val layout: CardView? = itemView.findViewById<View>(R.id.layout) as? CardView
        val tvEdit: TextView? = itemView.findViewById<View>(R.id.tvEditFirstName) as? TextView
        val tvDelete: TextView? = itemView.findViewById<View>(R.id.tvDelete) as? TextView
        val phoneNumberLabel: TextView? = itemView.findViewById<View>(R.id.phoneNumberLabel) as? TextView
        val swipeLayout: SwipeRevealLayout? = itemView.findViewById<View>(R.id.swipeLayout) as? SwipeRevealLayout
    }
}
