/*
 * Edits emailList in place. Typing in a row writes the trimmed text to the same index, so the
 * owner reads the current addresses straight from its list. The delete icon only reports the
 * position through onDelete; the adapter itself removes nothing and does not notify.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemAddEmailBinding

/**
 * Rows of recipient e-mail addresses; each edit is written back into emailList, and the delete
 * icon reports the row's position.
 */
class AddEmailRVAdapter(
    private val context: Context,
    private val emailList: ArrayList<String>,
    private val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<AddEmailRVAdapter.EmailViewHolder>() {

    override fun getItemCount(): Int = emailList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder =
        EmailViewHolder(ItemAddEmailBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun onBindViewHolder(holder: EmailViewHolder, position: Int) {
        holder.bind(emailList[position])
    }

    inner class EmailViewHolder(val binding: ItemAddEmailBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            // Set once per holder, and the current position is read at each change, so a holder
            // rebound to another row writes to the right index. Unbound holders and positions past
            // the end of the list are skipped.
            binding.etEmail.doAfterTextChanged { text ->
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION && position < emailList.size) {
                    emailList[position] = text?.toString()?.trim().orEmpty()
                }
            }
            binding.ivDelete.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onDelete(position)
            }
        }

        fun bind(email: String) {
            if (binding.etEmail.text.toString() != email) binding.etEmail.setText(email)
        }
    }
}
