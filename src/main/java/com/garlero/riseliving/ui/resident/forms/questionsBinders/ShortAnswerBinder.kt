package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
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

/** A short-answer question: the typed text is the first option's value. */
class ShortAnswerBinder(val context: Context) : ItemViewBinder<Question, ShortAnswerBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_custom_form_question_short_answer, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.ivRequired.setVisible(item.isRequired == true)
        holder.tiShortQuestion.hint = item.questionText
        holder.question = null
        holder.etShortQuestion.setText(item.options?.firstOrNull()?.value ?: "")
        holder.question = item
    }

    /** The holder's watcher writes into the question it shows now, so a recycled row never writes into an old one. */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiShortQuestion: TextInputLayout = itemView.findViewById(R.id.tiShortQuestion)
        val etShortQuestion: EditText = itemView.findViewById(R.id.etShortQuestion)
        val ivRequired: ImageView = itemView.findViewById(R.id.ivRequired)
        var question: Question? = null

        init {
            etShortQuestion.addTextChangedListener(AnswerWatcher { question })
        }
    }
}

/** Writes the text into the first option's value of the question [question] gives, if any. */
class AnswerWatcher(private val question: () -> Question?) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        question()?.options?.firstOrNull()?.value = s?.toString()
    }
}
