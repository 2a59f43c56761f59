/*
 * Shows a dropdown question as a text field whose list holds the options' keys. A pick is written
 * into the options as flags, and the field text is rebuilt from those flags on every bind.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import com.garlero.riseliving.setVisible
import com.google.android.material.textfield.TextInputLayout
import me.drakeet.multitype.ItemViewBinder

/** A dropdown question: the options' keys are listed; the picked one alone has booleanValue true. */
class DropdownBinder(val context: Context) : ItemViewBinder<Question, DropdownBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.item_custom_form_question_dropdown, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        // The star shows only when isRequired is true; null counts as not required.
        holder.ivStarDropdown.setVisible(item.isRequired == true)
        holder.tiDropdown.hint = item.questionText
        // With null options, the list is empty and no pick can be made.
        val options = item.options ?: arrayListOf()
        // A null key becomes an empty entry rather than being dropped, so list positions stay
        // aligned with option indexes.
        holder.autocompleteDropdown.setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, options.map { it.key ?: "" }))
        // The filter argument false keeps this setText from filtering the list. The first option
        // flagged true is shown; when none is flagged, the field is empty.
        holder.autocompleteDropdown.setText(options.firstOrNull { it.booleanValue == true }?.key ?: "", false)
        // This sets the tapped index true and every other option false: tapping position 1 of
        // three options gives false, true, false.
        holder.autocompleteDropdown.setOnItemClickListener { _, _, position, _ ->
            options.forEachIndexed { index, option -> option.booleanValue = index == position }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiDropdown: TextInputLayout = itemView.findViewById(R.id.tiDropdown)
        val autocompleteDropdown: AutoCompleteTextView = itemView.findViewById(R.id.autocompleteDropdown)
        val ivStarDropdown: ImageView = itemView.findViewById(R.id.ivStarDropdown)
    }
}
