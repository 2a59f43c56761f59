package com.garlero.riseliving.ui.resident.rent.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemSavedCardBinding
import com.garlero.riseliving.models.common.SavedCard

/**
 * The resident's saved cards. A tap on a row picks it (only when the list was opened to choose
 * one); a row swiped open offers edit and delete, and a card that is not the default can be made
 * the default. The listener gets the row's position at tap time.
 */
class CardsAdapter(
    var data: ArrayList<SavedCard>,
    val context: Context,
    val isChoice: Boolean
) : RecyclerView.Adapter<CardsAdapter.CardViewHolder>() {

    private var listener: CardsAdapterListener? = null
    private val holders = HashSet<CardViewHolder>()

    fun setListener(listener: CardsAdapterListener) {
        this.listener = listener
    }

    /** Closes every row left swiped open, before the rows change under it. */
    fun resetViewHolder() {
        holders.forEach { it.binding.swipeLayout.close(false) }
    }

    inner class CardViewHolder(val binding: ItemSavedCardBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(card: SavedCard) {
            with(binding) {
                swipeLayout.close(false)
                tvCardName.text = "${card.type ?: ""} **** ${card.lastFour ?: ""}"
                tvDefault.text = context.getString(
                    if (card.isDefaultPayment) R.string.payments_default else R.string.payments_make_default)
                tvDefault.isEnabled = !card.isDefaultPayment

                if (isChoice) layout.setOnClickListener { listener?.onClickItem(bindingAdapterPosition) }
                tvDefault.setOnClickListener { listener?.onClickDefault(bindingAdapterPosition) }
                tvEdit.setOnClickListener {
                    swipeLayout.close(true)
                    listener?.onClickEdit(bindingAdapterPosition)
                }
                tvDelete.setOnClickListener { listener?.onClickDelete(bindingAdapterPosition) }
            }
        }
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(ItemSavedCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)).also {
            holders.add(it)
        }

    interface CardsAdapterListener {
        fun onClickItem(position: Int)
        fun onClickDefault(position: Int)
        fun onClickEdit(position: Int)
        fun onClickDelete(position: Int)
    }
}
