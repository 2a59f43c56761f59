package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.ShortAnswerBinders
import io.realm.Realm

/** Shows the answer kept in the question's first option in the short-answer field. */
class ShortAnswerTransaction(
    private val item: Questions,
    private val holder: ShortAnswerBinders.ViewHolder
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        holder.etShortQuestion.setText(item.options?.firstOrNull()?.value.orEmpty())
    }
}
