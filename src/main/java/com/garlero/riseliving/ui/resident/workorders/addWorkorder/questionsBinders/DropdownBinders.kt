/*
 * Binds a Questions item as a single-choice dropdown: option keys fill the adapter, the option
 * whose booleanValue is true becomes the starting text, and every text change goes to
 * DropdownOptionSelected to mark the matching option. Each ViewHolder keeps its own text-change
 * subscription so a rebind can drop the old one first. Tapping the arrow opens the list through
 * DropdownBinderClickListener with classId 0.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.Disposable
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.visible

import io.realm.Realm

import me.drakeet.multitype.ItemViewBinder

class DropdownBinders(val context: Context, val mRealm: Realm) : ItemViewBinder<Questions, DropdownBinders.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val view = inflater.inflate(R.layout.item_custom_form_question_dropdown, parent, false)
        return ViewHolder(view)
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {

        // The star is shown or hidden on every bind, since a recycled holder keeps whatever state
        // it had last.
        if (item.isRequired == true) holder.ivStarDropdown.visible() else holder.ivStarDropdown.gone()
        holder.tiDropdown.hint = item.questionText

        val optionTextList = ArrayList<String>()
        val optionIdList = ArrayList<String>()
        optionTextList.clear()
        optionIdList.clear()


        var answerText = ""
        // Keys and ids go to separate lists and are skipped when null, so list positions match
        // item.options only when no key is null. If several options are true, the last one becomes
        // answerText; if none is, it stays empty.
        item.options?.forEach {
            it.key?.let { string ->
                optionTextList.add(string)
            }

            it.id?.let { string ->
                optionIdList.add(string)
            }

            if (it.booleanValue == true)
                answerText = it.key ?: ""
        }

        val adapter = ArrayAdapter(context, R.layout.simple_list_item_1_black, optionTextList)
        holder.autocompleteDropdown.setAdapter(adapter)


        holder.ivArrowDropdown.setOnClickListener(
            DropdownBinderClickListener(holder, this, 0)
        )

        val autocompleteDropdown = holder.autocompleteDropdown
        // Dropping the previous subscription stops a recycled holder from writing into the
        // question it showed before.
        holder.textChangesDisposable?.dispose()
        holder.textChangesDisposable = null
        try {
            mRealm.executeTransaction {
                // The handler is built from this bind's optionTextList and item, so each emission
                // is matched against the current options.
                holder.textChangesDisposable = RxTextView.textChanges(autocompleteDropdown)
                    .subscribe { text -> DropdownOptionSelected(optionTextList, item).invoke(text) }
            }
        } catch (e: IllegalStateException) {
            // An IllegalStateException from the transaction is only printed, which leaves the
            // holder without a subscription.
            e.printStackTrace()
        }

        // Setting the text after subscribing sends it through DropdownOptionSelected; for options
        // A, B (true) and C the text becomes B, and B is marked again.
        holder.autocompleteDropdown.setText(answerText)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val tiDropdown: TextInputLayout = itemView.findViewById(R.id.tiDropdown)
        val autocompleteDropdown: AutoCompleteTextView = itemView.findViewById(R.id.autocompleteDropdown)
        val ivStarDropdown: ImageView = itemView.findViewById(R.id.ivStarDropdown)
        val ivArrowDropdown: ImageView = itemView.findViewById(R.id.ivArrowDropdown)
        var textChangesDisposable: Disposable? = null
    }
}
