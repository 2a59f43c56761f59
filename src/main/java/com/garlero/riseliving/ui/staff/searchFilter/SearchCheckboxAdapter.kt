/*
 * Rows are bound from the list the adapter is given. That list is the caller's own object, not a
 * copy, so state changed on its items shows after a notify call.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.AppRaterOnClickListener1
import com.garlero.riseliving.databinding.ItemSearchCheckboxBinding

/** The checkbox options of a search-criteria dialog; tapping a row flips its option. */
class SearchCheckboxAdapter(private val checkBoxList: ArrayList<CheckBoxItem>) :
    RecyclerView.Adapter<SearchCheckboxAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemSearchCheckboxBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    /**
     * The size is read on each call, so options added to the shared list appear after the adapter
     * is notified.
     */
    override fun getItemCount(): Int = checkBoxList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = checkBoxList[position]
        holder.binding.tvCheckboxTitle.text = item.title
        // Recycled row views keep their last state, so the box is set on every bind.
        holder.binding.cbItem.isChecked = item.isChecked
        // The listener is replaced on each bind, so a reused row acts on its current item.
        holder.binding.root.setOnClickListener(AppRaterOnClickListener1(item, this, 1))
    }

    class ViewHolder(val binding: ItemSearchCheckboxBinding) : RecyclerView.ViewHolder(binding.root)
}
