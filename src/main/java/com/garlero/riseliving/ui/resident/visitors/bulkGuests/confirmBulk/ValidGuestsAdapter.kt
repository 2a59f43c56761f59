/*
 * Shows a list of Guest entries as rows built from item_valid_guest, with the guest's name, phone
 * and email and a formatted phone label. Unlike InvalidGuestsAdapter, these rows have no message
 * and no delete or edit actions, so there are no listeners to register. onCreateViewHolder
 * inflates a row and onBindViewHolder fills it from data by position.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.visitors.Guest

class ValidGuestsAdapter(
    val  data: List<Guest>,
    val  context : Context,
): RecyclerView.Adapter<ValidGuestsAdapter.ViewHolder>() {


    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvFirstName?.text = item.firstname
        // A null surname is cleared to an empty string, so a recycled row never shows the previous
        // guest's surname.
        if (item.lastname != null) {
            holder.tvLastName?.text = item.lastname
        } else {
            holder.tvLastName?.text = ""
        }

        // Both null and empty phone numbers fall back to the visitor_not_entered text; email is
        // handled the same way.
        if (item.phoneNo != null && item.phoneNo!!.isNotEmpty()) {
            holder.tvNumber?.text = item.phoneNo
        } else{
            holder.tvNumber?.text = context.getString(R.string.visitor_not_entered)
        }

        if (item.email != null && item.email!!.isNotEmpty()) {
            holder.tvEmail?.text = item.email
        } else{
            holder.tvEmail?.text = context.getString(R.string.visitor_not_entered)
        }
        // The visitor string is passed as the argument of the common_resident_phone_number format.
        holder.phoneNumberLabel?.text = String.format(
            context.getString(R.string.common_resident_phone_number),
            context.resources.getString(R.string.visitor)
        )
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_valid_guest, false))
    }

    /**
     * Views are looked up once per holder; as? leaves a field null if the layout lacks that id,
     * and binding then skips it.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvFirstName: TextView? = view.findViewById<View>(R.id.tvFirstName) as? TextView
        val tvLastName: TextView? = view.findViewById<View>(R.id.tvLastName) as? TextView
        val tvNumber: TextView? = view.findViewById<View>(R.id.tvNumber) as? TextView
        val tvEmail: TextView? = view.findViewById<View>(R.id.tvEmail) as? TextView
        val phoneNumberLabel: TextView? = itemView.findViewById<View>(R.id.phoneNumberLabel) as? TextView
    }
}
