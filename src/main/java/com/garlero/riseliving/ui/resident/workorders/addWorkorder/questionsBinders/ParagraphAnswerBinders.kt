/*
 * Renders a free-text paragraph question. It shows or hides the required marker, uses the question
 * text as the TextInputLayout hint and sends the field's touch events to a ParagraphTouchListener.
 * The answer is bound by running a ParagraphAnswerTransaction, built from both the question and
 * the holder, as a Realm transaction on every bind.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.visible

import app.eventtype.ParagraphAnswerTransaction

import io.realm.Realm

import me.drakeet.multitype.ItemViewBinder

class ParagraphAnswerBinders(
    val context: Context,
    val mRealm: Realm,
) : ItemViewBinder<Questions, ParagraphAnswerBinders.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiParagraphQuestion: TextInputLayout = itemView.findViewById(R.id.tiParagraphQuestion)
        val etParagraphQuestion: EditText = itemView.findViewById(R.id.etParagraphQuestion)
        val ivRequired: ImageView = itemView.findViewById(R.id.ivRequired)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_custom_form_question_paragraph_answer, parent, false)
        return ViewHolder(root)
    }

    /**
     * Suppresses the lint warning about setting a touch listener on a view that has no matching
     * performClick handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        // Visibility is set in both branches because a recycled holder keeps the previous
        // question's marker state.
        if (item.isRequired == true) {
            holder.ivRequired.visible()
        } else {
            holder.ivRequired.gone()
        }

        holder.tiParagraphQuestion.hint = item.questionText
        // A new listener instance is set on every bind and replaces the one from the previously
        // bound question.
        holder.etParagraphQuestion.setOnTouchListener(ParagraphTouchListener())

        // An IllegalStateException from the transaction is printed and swallowed, so the row stays
        // bound with its hint and marker even if the answer is not applied.
        try {
            val instance = ParagraphAnswerTransaction(item, holder)
            mRealm.executeTransaction(instance)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }
}
