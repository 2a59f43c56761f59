package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.models.common.workorders.Questions
import io.realm.Realm

/** Keeps the typed short answer as the value of the question's first option. */
class ShortAnswerTextTransaction(
    private val item: Questions,
    private val text: CharSequence
) : Realm.Transaction {
    override fun execute(realm: Realm) {
        item.options?.firstOrNull()?.value = text.toString()
    }
}
