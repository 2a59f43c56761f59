/*
 * Binds the list of base URLs to rows, each holding one radio button that is checked according to
 * its item's selected flag. Clicks are forwarded by adapter position to the listener, which owns
 * the selection and refreshes the adapter. The adapter itself never changes the data.
 */
package com.garlero.riseliving.ui.common.welcome.selectBaseUrl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.welcome.selectBaseUrl.model.UrlItem

class SelectUrlAdapter(var context: Context?,
                       var dataList: ArrayList<UrlItem>,
                       var clickListener: OnRecyclerItemClickListener) : RecyclerView.Adapter<SelectUrlAdapter.ViewHolder>() {
    override fun getItemCount() = dataList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = dataList[position]
        holder.rbBaseUrl?.text = data.baseUrl
        holder.rbBaseUrl?.isChecked = data.selected
        // The position is read from the holder when the click happens, not captured at bind time,
        // so it stays correct after items move. The listener must therefore check it for -1.
        holder.rbBaseUrl?.setOnClickListener {
            clickListener.onItemClick(holder.adapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = parent.inflate(R.layout.item_select_base_url, false)
        return ViewHolder(view)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The as? cast yields null if the layout's rbUrl view is not a RadioButton, and the
         * null-safe calls in onBindViewHolder then skip it.
         */
        var rbBaseUrl = view.findViewById<View>(R.id.rbUrl) as? RadioButton
    }
}
