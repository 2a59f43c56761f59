package com.garlero.riseliving.ui.staff.searchFilter

import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Lambda

@Suppress("UNCHECKED_CAST")
class SearchCriteriaConsumer(lambda: Lambda<*>, val classId: Int) :
    Consumer<Any?> {
    /**
     * The cast does not check parameter types, so a wrong argument type only fails when invoked.
     */
    val function: (Any?) -> Any? = lambda as (Any?) -> Any?

    @Throws(Exception::class)
    override fun accept(any: Any?) {
       // Both callers (search criteria and reservation booking details) just forward the value
       when (classId) {
           0 -> function.invoke(any)
           else -> function.invoke(any)
       }

    }
}
