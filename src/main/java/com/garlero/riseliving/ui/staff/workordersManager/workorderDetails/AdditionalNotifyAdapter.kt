/*
 * Binds a list of strings to editable rows, each with an EditText and a delete icon. Edits, Enter
 * presses and delete taps go to a GuestAdapterListener together with the row position. The adapter
 * never changes the list itself, so the listener has to update the data and notify the adapter.
 * Each holder keeps its current TextWatcher, so a rebind replaces the watcher instead of adding
 * another one.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import timber.log.Timber

class AdditionalNotifyAdapter(val data: List<String>, val context: Context)
    : RecyclerView.Adapter<AdditionalNotifyAdapter.ViewHolder>(){

    var guestAdapterListener: GuestAdapterListener? = null

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        Timber.d("position ${data[position]}")
        // Removes the previous watcher before setText. Otherwise the rebind itself would fire a
        // change event, and a recycled row would report to its old position.
        holder.textWatcher?.let { holder.editText?.removeTextChangedListener(it) }
        holder.editText?.setText(data[position])

        holder.editText?.hint = context.resources.getString(R.string.common_to)

        holder.textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Sends the full current text together with the position captured when this row
                // was bound.
                guestAdapterListener?.onTextChanged(holder.editText?.text.toString(), position)
            }
        }.also { holder.editText?.addTextChangedListener(it) }

        holder.editText?.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                guestAdapterListener?.onTextConfirmed(holder.editText?.text.toString(), position)
                true
            } else {
                false
            }
        }

        holder.delItem?.setOnClickListener { guestAdapterListener?.onBtnDelete(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_edit_text, false))
    }

    fun setListener(listener: GuestAdapterListener) {
        this.guestAdapterListener = listener
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val editText: EditText? = itemView.findViewById<View>(R.id.editText) as? EditText
        val delItem: ImageView? = itemView.findViewById<View>(R.id.del_item) as? ImageView
        var textWatcher: TextWatcher? = null
    }

    interface GuestAdapterListener {
        fun onBtnDelete(position: Int)
        fun onTextChanged(email: String,position: Int)
        fun onTextConfirmed(email: String,position: Int)
    }
}
