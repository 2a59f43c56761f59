/*
 * Adapts a Kotlin lambda to RxJava's Function, returning its Boolean result for each value.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import io.reactivex.functions.Function

class ValidationObserverMapper(val function: (t: Any) -> Boolean) : Function<Any, Boolean> {
    override fun apply(t: Any): Boolean = function(t)
}
