package com.garlero.riseliving.ui.common.reservation.details

import io.reactivex.functions.Consumer

/**
 * Adapts a Kotlin function to an RxJava Consumer, passing each accepted item through unchanged.
 */
class FunctionConsumer(private val function: (Any) -> Unit) : Consumer<Any> {
    override fun accept(t: Any) {
        function(t)
    }
}
