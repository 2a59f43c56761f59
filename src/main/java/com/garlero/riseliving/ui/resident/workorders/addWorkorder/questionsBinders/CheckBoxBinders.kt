/*
 * Shows a Questions item as a list of check boxes, one per option, and writes each toggle back
 * into that option's booleanValue. The binder shares one Realm with its caller and makes each
 * write inside a transaction. On every bind the container is emptied and rebuilt from
 * item.options, so a recycled holder never keeps boxes from an earlier question.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.utils.ViewUtil

import io.realm.Realm

import me.drakeet.multitype.ItemViewBinder

class CheckBoxBinders(
    val context: Context,
    val mRealm: Realm
) : ItemViewBinder<Questions, CheckBoxBinders.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_custom_form_question_checkbox, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        // Required questions get a red star added to the question text by ViewUtil; otherwise the
        // plain text is set.
        if (item.isRequired == true)
            ViewUtil.addRedStar(holder.tvCheckBoxQuestion, item.questionText) else
            holder.tvCheckBoxQuestion.text = item.questionText

        holder.cbContainer.removeAllViews()
        // When options is null no boxes are added and the container stays empty.
        item.options?.let {
            val typeface = ViewUtil.getFontTypeFace(context, "roboto_regular.ttf")
            for (option in it) {
                val checkbox = ViewUtil.createCheckBox(context, option.key, option.booleanValue)
                checkbox.typeface = typeface
                checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
                    // Store the checked state on the option shown by this box
                    mRealm.executeTransaction {
                        // The option is found by comparing its key with the box's current text, so
                        // with duplicate keys only the first match is updated, and if none matches
                        // nothing is written.
                        item.options?.firstOrNull { answer -> answer.key == buttonView.text.toString() }?.booleanValue = isChecked
                    }
                }
                holder.cbContainer.addView(checkbox)
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tvCheckBoxQuestion: TextView = itemView.findViewById(R.id.tvCheckBoxQuestion)
        val cbContainer: LinearLayout = itemView.findViewById(R.id.cbContainer)
    }
}
