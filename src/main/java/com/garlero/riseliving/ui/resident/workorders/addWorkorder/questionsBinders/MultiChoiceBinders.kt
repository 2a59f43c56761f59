/*
 * Renders a multiple-choice question as a list row. It sets the question text, passing required
 * questions through ViewUtil.addRedStar, and then rebuilds a RadioGroup with one radio button for
 * each option, in option order. A MultiChoiceCheckedChangeListener built from this binder and the
 * item is attached before stored answers are restored, so the checked button follows each option's
 * booleanValue.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.utils.ViewUtil

import io.realm.Realm

import me.drakeet.multitype.ItemViewBinder

class MultiChoiceBinders(
    val context: Context,
    val mRealm: Realm,
) : ItemViewBinder<Questions, MultiChoiceBinders.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvMultiChoiceQuestion: TextView = itemView.findViewById(R.id.tvMultiChoiceQuestion)
        val rgMultiChoice: RadioGroup = itemView.findViewById(R.id.rgMultiChoice)
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_custom_form_question_multi_type, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        if (item.isRequired == true) {
            ViewUtil.addRedStar(holder.tvMultiChoiceQuestion, item.questionText)
        } else {
            holder.tvMultiChoiceQuestion.text = item.questionText
        }

        // Holders are recycled, so buttons from the previously bound question are removed first;
        // without this, options would pile up across rows.
        holder.rgMultiChoice.removeAllViews()
        // Null options leave the group empty. Each option's key becomes a button label, and
        // buttons are added in list order so that a child's index equals its option's index, which
        // the restore step below relies on.
        item.options?.also { options ->
        ViewUtil.getFontTypeFace(context, "roboto_regular.ttf").also { typeface ->
            options.forEach {
                ViewUtil.createRadioButton(it.key, context).apply {
                    setTypeface(typeface)
                    holder.rgMultiChoice.addView(this)
                }
            }
        }
        }
        // The listener is attached before checks are restored, so restored checks also reach it. A
        // RadioGroup keeps only one button checked: with stored options [A false, B true, C true],
        // B is checked first and then replaced by C.
        holder.rgMultiChoice.setOnCheckedChangeListener(MultiChoiceCheckedChangeListener(this, item))

        // Restore the check state of options that are already answered
        item.options?.forEachIndexed { index, answerOption ->
            if (answerOption.booleanValue == true) {
                (holder.rgMultiChoice.getChildAt(index) as? RadioButton)?.isChecked = true
            }
        }

        // The question label gets the same regular font that the option buttons use.
        holder.tvMultiChoiceQuestion.typeface = ViewUtil.getFontTypeFace(context, "roboto_regular.ttf")
    }
}
