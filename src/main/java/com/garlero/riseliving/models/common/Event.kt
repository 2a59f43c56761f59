package com.garlero.riseliving.models.common

/**
 * A LiveData value meant to be acted on once (a load result, a navigation): the first observer
 * that asks for it gets the content, later ones get null; peekContent reads it regardless.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    fun peekContent(): T = content
}
