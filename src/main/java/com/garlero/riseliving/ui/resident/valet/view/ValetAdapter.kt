/*
 * Binds ValetItem rows into ItemValetResidentBinding and makes the whole row clickable. A click
 * sends the position to the given OnItemClickListener. Holders are created only by
 * onCreateViewHolder, and onBindViewHolder relies on that when it casts them.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemValetResidentBinding
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.resident.valet.model.ValetItem

class ValetAdapter(
        private val context: Context, private val data: List<ValetItem>, private val onItemClickListener: OnItemClickListener
): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    class ViewHolder(val context: Context, val onItemClickListener: OnItemClickListener?, val binding: ItemValetResidentBinding)
        :RecyclerView.ViewHolder(binding.root){

        fun bindItem(item: ValetItem, adapterPosition: Int ){
            binding.item=item
            binding.executePendingBindings()
            // The whole row takes the click, not a single button. The position is captured at bind
            // time.
            itemView.setOnClickListener {
                onItemClickListener?.onClick(adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        data[position].apply {
            // The cast holds only because onCreateViewHolder returns this ViewHolder type. A
            // second view type would throw ClassCastException here.
            val valetHolder = holder as ViewHolder
            valetHolder.bindItem(this,valetHolder.bindingAdapterPosition)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(context, onItemClickListener, ItemValetResidentBinding.inflate(LayoutInflater.from(parent.context),parent,false))
    }
}
