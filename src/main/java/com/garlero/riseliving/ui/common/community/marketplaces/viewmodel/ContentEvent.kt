package com.garlero.riseliving.ui.common.community.marketplaces.viewmodel

/** A LiveData value that is handled once: later observers of the same value get null. */
class ContentEvent<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }

    fun peekContent(): T = content
}
