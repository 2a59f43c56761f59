/*
 * Renders a single-line text question and keeps its answer in Realm. On each bind it sets the
 * required marker and hint and drops any text subscription left from the holder's previous
 * question. Only when the question has options does it run a ShortAnswerTransaction and then
 * subscribe to the field's text changes, writing each value through a ShortAnswerTextTransaction.
 * The holder owns that subscription so that the next bind can dispose of it.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.ui.resident.events.addEvent.ShortAnswerTextTransaction
import com.garlero.riseliving.ui.resident.events.addEvent.ShortAnswerTransaction
import com.garlero.riseliving.visible

import io.reactivex.disposables.Disposable
import io.realm.Realm

import me.drakeet.multitype.ItemViewBinder

class ShortAnswerBinders(
    val context: Context,
    val mRealm: Realm,
) : ItemViewBinder<Questions, ShortAnswerBinders.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiShortQuestion: TextInputLayout = itemView.findViewById(R.id.tiShortQuestion)
        val etShortQuestion: EditText = itemView.findViewById(R.id.etShortQuestion)
        val ivRequired: ImageView = itemView.findViewById(R.id.ivRequired)
        /**
         * Subscription to this row's text changes; it is null when the bound question has no
         * options.
         */
        var textDisposable: Disposable? = null
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_custom_form_question_short_answer, parent, false)
        return ViewHolder(root)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: Questions) {
        // Both branches are needed because a recycled holder keeps the last visibility.
        if (item.isRequired == true) {
            holder.ivRequired.visible()
        } else {
            holder.ivRequired.gone()
        }

        holder.tiShortQuestion.hint = item.questionText

        // Without disposal, a recycled field would keep writing typed text into the previous
        // question's record as well as the new one.
        holder.textDisposable?.dispose()
        holder.textDisposable = null

        // Null or empty options skip both the transaction and the subscription, which leaves
        // textDisposable null.
        item.options?.takeIf { it.isNotEmpty() }?.apply {
            mRealm.executeTransaction(ShortAnswerTransaction(item, holder))
            // textChanges emits the current text on subscription, so the text transaction runs
            // once right away and again on every edit. Only its IllegalStateException is caught;
            // one thrown by ShortAnswerTransaction propagates out of the bind.
            holder.textDisposable = RxTextView.textChanges(holder.etShortQuestion).subscribe {
                try {
                    mRealm.executeTransaction(ShortAnswerTextTransaction(item, it))
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }
    }
}
