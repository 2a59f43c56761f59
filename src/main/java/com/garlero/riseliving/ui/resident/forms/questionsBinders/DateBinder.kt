/*
 * Shows a date question and, when its field is tapped, opens a DatePickerDialog that hands this
 * binder, the row's holder and the question to DateBinderCallback. The field shows the first
 * option's datetimeValue, or nothing when there is no option.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import me.drakeet.multitype.ItemViewBinder
import java.util.Calendar

/**
 * A date question of a form: tapping the field opens a date picker whose answer DateBinderCallback
 * writes into the field, into date (yyyy-MM-dd) and into the question's first option.
 */
class DateBinder(val context: Context, private val fragmentManager: FragmentManager) :
    ItemViewBinder<Question, DateBinder.ViewHolder>() {

    /**
     * This is a single field on the binder, shared by all date rows, so it holds whichever date
     * was picked last in any of them.
     */
    var date: String? = null

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_custom_form_question_date, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        holder.tvDateQuestion?.text = item.questionText
        holder.tvDateField?.text = item.options?.firstOrNull()?.datetimeValue ?: ""
        holder.tvDateField?.setOnClickListener {
            // The picker always opens on today's date, not on the saved answer.
            val now = Calendar.getInstance()
            DatePickerDialog.newInstance(
                DateBinderCallback(this, holder, item),
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)
            ).show(fragmentManager, "DateBinder")
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views are nullable and used with ?., so a layout lacking these ids binds nothing
         * instead of failing.
         */
        val tvDateQuestion: TextView? = itemView.findViewById(R.id.tvDateQuestion)
        val tvDateField: TextView? = itemView.findViewById(R.id.tvDateField)
    }
}
