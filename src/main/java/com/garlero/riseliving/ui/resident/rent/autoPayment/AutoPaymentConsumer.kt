/*
 * Adapts a Kotlin lambda into an RxJava Consumer by forwarding each value.
 */
package com.garlero.riseliving.ui.resident.rent.autoPayment

import io.reactivex.functions.Consumer

class AutoPaymentConsumer<T>(private val function: (T) -> Unit) : Consumer<T> {
    override fun accept(t: T) {
        function.invoke(t)
    }
}
