package app.eventtype

import android.text.Editable
import android.text.TextWatcher
import com.garlero.riseliving.models.common.workorders.QuestionOption
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ParagraphAnswerBinders
import io.realm.Realm
import io.realm.RealmList
import java.util.WeakHashMap

/**
 * Gives a paragraph question an option to hold its answer when it has none, shows the kept answer
 * and keeps each later edit as that option's value.
 */
class ParagraphAnswerTransaction(
    private val item: Questions,
    private val holder: ParagraphAnswerBinders.ViewHolder
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        val options = item.options ?: RealmList<QuestionOption>().also { item.options = it }
        if (options.isEmpty()) {
            options.add(QuestionOption())
        }
        watchers.remove(holder.etParagraphQuestion)?.let { holder.etParagraphQuestion.removeTextChangedListener(it) }
        holder.etParagraphQuestion.setText(options.first()?.value.orEmpty())
        // A local, so the kept watcher does not hold this transaction and through it its own key.
        val question = item
        holder.etParagraphQuestion.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                try {
                    realm.executeTransaction { question.options?.firstOrNull()?.value = s?.toString() }
                } catch (e: IllegalStateException) {
                    e.printStackTrace()
                }
            }
        }.also { watchers[holder.etParagraphQuestion] = it })
    }

    private companion object {
        val watchers = WeakHashMap<Any, TextWatcher>()
    }
}
