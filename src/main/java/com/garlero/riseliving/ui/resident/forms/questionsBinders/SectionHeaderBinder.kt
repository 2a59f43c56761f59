/*
 * Builds the section title row in code as a bold, padded, full-width TextView and fills it with
 * the section's title on each bind.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.forms.Question
import me.drakeet.multitype.ItemViewBinder

/** The title row the form screen puts before the first question of each section. */
class SectionHeaderBinder(val context: Context) : ItemViewBinder<Question, SectionHeaderBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // No layout is inflated; the TextView itself is the whole row.
        val textView = TextView(context)
        val padding = context.resources.getDimensionPixelSize(R.dimen.dimen_10dp)
        textView.setPadding(padding, padding, padding, padding)
        // The current typeface is kept and only made bold.
        textView.setTypeface(textView.typeface, Typeface.BOLD)
        // RecyclerView layout params make the title span the row's width and take only its text's
        // height.
        textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(textView)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {
        // With no section, or no title, the text is set to null and the row shows empty text.
        holder.tvTitle.text = item.section?.title
    }

    class ViewHolder(val tvTitle: TextView) : RecyclerView.ViewHolder(tvTitle)
}
