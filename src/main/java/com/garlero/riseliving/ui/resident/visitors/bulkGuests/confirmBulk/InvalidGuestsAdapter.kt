/*
 * Shows a list of Guest entries as rows built from item_invalid_guest. Each row carries the
 * guest's name, phone, email, a per-guest message and delete and edit icons. onCreateViewHolder
 * inflates a row and its ViewHolder looks up the child views once. onBindViewHolder then fills
 * those views from data by position. Icon taps are passed by adapter position to listeners the
 * caller registers through the two setters.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.visitors.Guest

class InvalidGuestsAdapter(
    val  data: List<Guest>,
    val  context : Context,
): RecyclerView.Adapter<InvalidGuestsAdapter.ViewHolder>() {

    fun interface OnDeleteClickListener {
        fun onDeleteClick(position: Int)
    }
    fun interface OnEditClickListener {
        fun onEditClick(position: Int)
    }

    /**
     * Both listeners stay null until their setter is called, so taps before registration are
     * ignored by the safe calls in onBindViewHolder.
     */
    private var onDeleteClickListener: OnDeleteClickListener? = null
    private var onEditClickListener: OnEditClickListener? = null

    override fun getItemCount() = data.size

    fun setOnDeleteListener(listener: OnDeleteClickListener) {
        onDeleteClickListener = listener
    }

    fun setOnEditClickListener(listener: OnEditClickListener) {
        onEditClickListener = listener
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvFirstName?.text = item.firstname
        // A null surname is written as an empty string rather than skipped, so a recycled row
        // never keeps the previous guest's surname.
        if (item.lastname != null) {
            holder.tvLastName?.text = item.lastname
        } else {
            holder.tvLastName?.text = ""
        }

        // A null or empty phone number shows the visitor_not_entered text instead; email below
        // follows the same rule.
        if (item.phoneNo != null && item.phoneNo!!.isNotEmpty()) {
            holder.tvNumber?.text = item.phoneNo
        } else{
            holder.tvNumber?.text = context.getString(R.string.visitor_not_entered)
        }

        if (item.email != null  && item.email!!.isNotEmpty()) {
            holder.tvEmail?.text = item.email
        } else{
            holder.tvEmail?.text = context.getString(R.string.visitor_not_entered)
        }

        // The message is assigned as is, with no placeholder for a missing value.
        holder.tvPassValid?.text = item.message
        // The position is read when the icon is tapped, not when the row is bound. A row moved
        // since binding still reports its current index, and a row no longer bound reports
        // RecyclerView.NO_POSITION.
        holder.ivPassDelete?.setOnClickListener{
            onDeleteClickListener?.onDeleteClick(holder.bindingAdapterPosition)
        }

        holder.ivPassEdit?.setOnClickListener{
           onEditClickListener?.onEditClick(holder.bindingAdapterPosition)
        }

        // The label comes from the common_resident_phone_number format with the visitor string as
        // its argument.
        holder.phoneNumberLabel?.text = String.format(
            context.getString(R.string.common_resident_phone_number),
            context.resources.getString(R.string.visitor)
        )

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_invalid_guest, false))
    }

    /**
     * The as? casts yield null when an id is absent or of another view type, which is why every
     * bind step uses ?. on these fields.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvFirstName: TextView? = view.findViewById<View>(R.id.tvFirstName) as? TextView
        val tvLastName: TextView? = view.findViewById<View>(R.id.tvLastName) as? TextView
        val tvNumber: TextView? = view.findViewById<View>(R.id.tvNumber) as? TextView
        val tvEmail: TextView? = view.findViewById<View>(R.id.tvEmail) as? TextView
        val tvPassValid: TextView? = view.findViewById<View>(R.id.tvPassValid) as? TextView
        val ivPassDelete: ImageView? = view.findViewById<View>(R.id.ivDelete) as? ImageView
        val ivPassEdit: ImageView? = view.findViewById<View>(R.id.ivEdit) as? ImageView
        val phoneNumberLabel: TextView? = itemView.findViewById<View>(R.id.phoneNumberLabel) as? TextView
    }
}
