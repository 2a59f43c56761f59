package com.garlero.riseliving.utils

/**
 * Base for a companion object that keeps one instance of T, built on the first getInstance call
 * from that call's argument; later arguments are ignored. Safe to call from several threads.
 */
open class SingletonHolder<out T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var instance: T? = null

    fun getInstance(arg: A): T {
        instance?.let { return it }
        return synchronized(this) {
            instance ?: creator!!(arg).also {
                instance = it
                creator = null
            }
        }
    }
}
