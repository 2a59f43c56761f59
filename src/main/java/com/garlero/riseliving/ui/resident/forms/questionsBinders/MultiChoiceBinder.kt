/*
 * Shows a multiple-choice question as a RadioGroup rebuilt from the options on each bind. The
 * options' booleanValue flags decide the checked button, and a click rewrites those flags so
 * exactly one option is true.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import me.drakeet.multitype.ItemViewBinder

/** A multiple-choice question: one button per option; the picked one alone has booleanValue true. */
class MultiChoiceBinder(val context: Context) : ItemViewBinder<Question, MultiChoiceBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_custom_form_question_multi_type, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.tvMultiChoiceQuestion.text = item.questionText
        // Recycled rows still hold the buttons of the question bound before.
        holder.rgMultiChoice.removeAllViews()
        item.options?.forEach { option ->
            val radioButton = RadioButton(context)
            // RadioGroup tracks its checked button by id, so each button needs its own id for the
            // group to keep one checked.
            radioButton.id = View.generateViewId()
            radioButton.text = option.key
            holder.rgMultiChoice.addView(radioButton)
            // This is set after addView, so the group sees the checked button; a null flag leaves
            // the button unchecked.
            radioButton.isChecked = option.booleanValue == true
            radioButton.setOnClickListener {
                // Options are compared by identity, so two options with equal content are still
                // told apart. Clicking the second of three gives false, true, false.
                item.options?.forEach { other -> other.booleanValue = other === option }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMultiChoiceQuestion: TextView = itemView.findViewById(R.id.tvMultiChoiceQuestion)
        val rgMultiChoice: RadioGroup = itemView.findViewById(R.id.rgMultiChoice)
    }
}
