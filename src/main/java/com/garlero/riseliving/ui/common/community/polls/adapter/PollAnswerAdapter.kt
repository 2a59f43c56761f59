/*
 * Binds PollOptionData entries from the caller's list to rows with a checkbox, a result bar and a
 * percent label, and writes selection changes back into that same list.
 */
package com.garlero.riseliving.ui.common.community.polls.adapter

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.databinding.ItemPollAnswerBinding
import com.garlero.riseliving.models.resident.common.community.polls.PollOptionData
import com.garlero.riseliving.setVisible

/**
 * The options of a poll. A tap on an enabled option toggles its selection and is handed to
 * [onClick] with the tapped view and position; once results are known each row shows its share.
 */
class PollAnswerAdapter(
    private val context: Context,
    private val list: ArrayList<PollOptionData>,
    private val onClick: (View, Int) -> Unit
) : RecyclerView.Adapter<PollAnswerAdapter.PollAnswerViewHolder>() {

    class PollAnswerViewHolder(val binding: ItemPollAnswerBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        PollAnswerViewHolder(ItemPollAnswerBinding.inflate(LayoutInflater.from(context), parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: PollAnswerViewHolder, position: Int) {
        val option = list[position]
        val binding = holder.binding
        binding.cbOptionOne.text = option.title
        binding.cbOptionOne.isChecked = option.isSelected
        binding.cbOptionOne.isEnabled = option.optionEnable
        // optionEnable decides the mode. An enabled option can be voted on and hides the result; a
        // disabled one shows its share.
        val showResult = !option.optionEnable
        binding.pbOptionResult.setVisible(showResult)
        binding.tvPercentage.setVisible(showResult)
        if (showResult) {
            // A null percentage shows as 0. A percentage of 45 sets the bar to 45 and the label to
            // 45%.
            binding.pbOptionResult.progress = option.percentage ?: 0
            binding.tvPercentage.text = "${option.percentage ?: 0}%"
            // 0 means no color was set, so the bar keeps its current tint. Any other value is used
            // as a color resource id.
            if (option.progressColor != 0) {
                binding.pbOptionResult.progressTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(context, option.progressColor))
            }
        }
        // The position is read at tap time rather than taken from the bind, so a row that has
        // moved still updates the right option.
        binding.cbOptionOne.setOnClickListener { view ->
            val pos = holder.bindingAdapterPosition
            // NO_POSITION means the row is no longer bound to an item, so the tap is dropped.
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            // Only the data changes here. The checkbox has already toggled itself, and no notify
            // is sent.
            list[pos].isSelected = !list[pos].isSelected
            onClick(view, pos)
        }
    }
}
