package com.garlero.riseliving.ui.resident.workorders.workorderDetails

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.workorders.Questions

/**
 * Shows each custom question of a work order with its answer: the chosen options' labels, or for a
 * typed answer (short, paragraph, date) the text kept in the first option; "-" when unanswered.
 */
class QuestionAnswerAdapter(private val data: List<Questions>) :
    RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_question_answer, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvQuestion.text = item.questionText
        val chosen = item.options?.filter { it.booleanValue == true }?.mapNotNull { it.key }.orEmpty()
        val answer = if (chosen.isNotEmpty()) {
            chosen.joinToString(", ")
        } else {
            item.options?.firstOrNull { !it.value.isNullOrEmpty() }?.value
        }
        holder.tvAnswer.text = if (answer.isNullOrEmpty()) "-" else answer
    }

    override fun getItemCount(): Int = data.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvQuestion: TextView = itemView.findViewById(R.id.tvQuestion)
        val tvAnswer: TextView = itemView.findViewById(R.id.tvAnswer)
    }
}
