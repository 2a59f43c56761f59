/*
 * Shows a checkbox question by building one CheckBox per option on every bind. Each box writes its
 * state straight into its option, so the answers are held in the Question objects and not in the
 * views.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import me.drakeet.multitype.ItemViewBinder

/** A checkbox question: one box per option (its key), a ticked box sets the option's booleanValue. */
class CheckBoxBinder(val context: Context) : ItemViewBinder<Question, CheckBoxBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_custom_form_question_checkbox, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.tvCheckBoxQuestion.text = item.questionText
        // Rows are recycled, so the boxes of the question bound before must go, or they would pile
        // up under this one.
        holder.cbContainer.removeAllViews()
        item.options?.forEach { option ->
            val checkBox = CheckBox(context)
            checkBox.text = option.key
            // A null booleanValue shows as unticked.
            checkBox.isChecked = option.booleanValue == true
            // The listener is set after isChecked, so the initial state writes nothing. From then
            // on, unticking stores false rather than null.
            checkBox.setOnCheckedChangeListener { _, isChecked -> option.booleanValue = isChecked }
            holder.cbContainer.addView(checkBox)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCheckBoxQuestion: TextView = itemView.findViewById(R.id.tvCheckBoxQuestion)
        val cbContainer: LinearLayout = itemView.findViewById(R.id.cbContainer)
    }
}
