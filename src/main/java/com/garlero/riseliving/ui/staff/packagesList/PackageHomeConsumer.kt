/*
 * Adapts a Kotlin function to an RxJava Consumer; every classId branch passes the received item
 * straight to the function.
 */
package com.garlero.riseliving.ui.staff.packagesList

import io.reactivex.functions.Consumer

class PackageHomeConsumer(private val function: Function1<Any, Unit>, private val classId: Int) :
    Consumer<Any> {
    override fun accept(it: Any) {
        when (classId) {
            0 ->{
                function.invoke(it)
            }

            1 ->{
                function.invoke(it)
            }

            else->{
                function.invoke(it)
            }
        }
    }

}
