/*
 * Shows a date-time question and its answer as text only: there is no click listener, so the
 * answer cannot be changed here.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import me.drakeet.multitype.ItemViewBinder

/** A date-time question, shown with its answer (the first option's value). */
class DateTimeBinder(val context: Context) : ItemViewBinder<Question, DateTimeBinder.ViewHolder>() {

    /**
     * This reuses the date question's layout and ids.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_custom_form_question_date, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.tvDateQuestion?.text = item.questionText
        // This reads the option's value, not the datetimeValue that DateBinder shows; null gives
        // an empty field.
        holder.tvDateField?.text = item.options?.firstOrNull()?.value ?: ""
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDateQuestion: TextView? = itemView.findViewById(R.id.tvDateQuestion)
        val tvDateField: TextView? = itemView.findViewById(R.id.tvDateField)
    }
}
