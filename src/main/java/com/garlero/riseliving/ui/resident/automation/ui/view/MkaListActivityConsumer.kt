/*
 * Wraps a Kotlin function as an RxJava Consumer; every id, known or not, hands the received item
 * unchanged to the same function.
 */
package com.garlero.riseliving.ui.resident.automation.ui.view

import io.reactivex.functions.Consumer

class MkaListActivityConsumer(private val id : Int, private val function: Function1<@ParameterName(name = "p1") Any?, Unit>) :
    Consumer<Any?> {

    override fun accept(p1: Any?) {
        when(id) {
            0 -> function(p1)
            1 -> function(p1)
            2 -> function(p1)
            else -> function(p1)
        }
    }
}
