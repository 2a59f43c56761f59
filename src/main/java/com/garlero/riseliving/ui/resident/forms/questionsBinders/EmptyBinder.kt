/*
 * Gives a question of unknown type a zero-size plain View, so it takes no space in the list and
 * has nothing to bind.
 */
package com.garlero.riseliving.ui.resident.forms.questionsBinders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.models.common.forms.Question
import me.drakeet.multitype.ItemViewBinder

/** A question of a type the screen does not know: an empty row. */
class EmptyBinder : ItemViewBinder<Question, EmptyBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder =
        ViewHolder(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(0, 0) })

    override fun onBindViewHolder(holder: ViewHolder, item: Question) {}

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
