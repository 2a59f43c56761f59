/*
 * Shows a paragraph question as a text field. The holder's AnswerWatcher, attached once, writes
 * each change into the first option of whichever question the holder currently shows.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.setVisible
import com.google.android.material.textfield.TextInputLayout
import me.drakeet.multitype.ItemViewBinder

/** A paragraph question: the typed text is the first option's value. */
class ParagraphAnswerBinder(val context: Context) : ItemViewBinder<Question, ParagraphAnswerBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_custom_form_question_paragraph_answer, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.ivRequired.setVisible(item.isRequired == true)
        holder.tiParagraphQuestion.hint = item.questionText
        // The question is cleared before setText because the watcher fires on setText. Otherwise a
        // recycled row would copy this question's saved text into the question it showed before.
        holder.question = null
        holder.etParagraphQuestion.setText(item.options?.firstOrNull()?.value ?: "")
        // Only from here do the user's edits reach the bound question.
        holder.question = item
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiParagraphQuestion: TextInputLayout = itemView.findViewById(R.id.tiParagraphQuestion)
        val etParagraphQuestion: EditText = itemView.findViewById(R.id.etParagraphQuestion)
        val ivRequired: ImageView = itemView.findViewById(R.id.ivRequired)
        var question: Question? = null

        init {
            // The watcher is attached once per holder, not on every bind, so watchers never pile
            // up on one field.
            etParagraphQuestion.addTextChangedListener(AnswerWatcher { question })
        }
    }
}
