/*
 * Binds notification settings to switch rows in a RecyclerView. Each toggle writes the new state
 * back into its item and reports it to the listener, so the list keeps the current state across
 * rebinds. The first and last rows show top and bottom decoration views to frame the group.
 */
package com.garlero.riseliving.ui.resident.profile.notificationsSettings

import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.invisible
import com.garlero.riseliving.visible

class NotificationSettingAdapter(val data: List<NotificationItem>,
 private val notifyChangeListener: NotifyChangeListener) :
    RecyclerView.Adapter<NotificationSettingAdapter.ViewHolder>() {

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.apply {
            tvName?.text = item.name
            scEnable?.setOnCheckedChangeListener { _, isChecked ->
                item.isChecked = isChecked
                notifyChangeListener.changedTo(isChecked)
            }
            // Both decoration views are reset first because holders are recycled; without this, a
            // row reused from position 0 would keep its top view.
            ivTop?.invisible()
            ivBottom?.invisible()
            // A null isChecked leaves the switch in whatever state it already had.
            item.isChecked?.let { scEnable?.isChecked = it }
            // With a single item, only the top view shows, because position 0 matches the first
            // branch and the else-if is skipped.
            if (position == 0) {
                ivTop?.visible()
            } else if (position == data.size - 1) {
                ivBottom?.visible()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_noty_setting, false))
    }

    /**
     * Views are looked up once per holder, and a missing or differently typed view yields null, so
     * binding skips it.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvName: TextView? = itemView.findViewById<View>(R.id.tvName) as? TextView
        val scEnable: Switch? = itemView.findViewById<View>(R.id.scEnable) as? Switch
        val ivTop: View? = itemView.findViewById<View>(R.id.ivTop)
        val ivBottom: View? = itemView.findViewById<View>(R.id.ivBottom)
    }
}
