/*
 * Adapts a Kotlin function to an RxJava Consumer, and every classId invokes the function with the
 * emitted item.
 */
package com.garlero.riseliving.ui.resident.events.addEvent

import io.reactivex.functions.Consumer

class NewEventConsumer(private val function: (data: Any) -> Unit, private val classId: Int) : Consumer<Any> {
    override fun accept(t: Any)  = when(classId) {
        0 -> { function.invoke(t) }
        else -> { function.invoke(t) }
    }
}
