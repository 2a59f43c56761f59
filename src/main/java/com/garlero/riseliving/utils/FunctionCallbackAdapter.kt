/*
 * Wraps one function so it can serve as both a Play Services success listener and an RxJava
 * predicate.
 */
package com.garlero.riseliving.utils

import com.google.android.gms.tasks.OnSuccessListener
import io.reactivex.functions.Predicate

class FunctionCallbackAdapter<T>(private val function: (T?) -> Any?) :
    OnSuccessListener<T?>,
    Predicate<T> {
    override fun onSuccess(t: T?) {
        function(t)
    }

    /**
     * The result is cast to Boolean, so a predicate function must return one.
     */
    override fun test(t: T & Any): Boolean {
        return function(t) as Boolean
    }
}
