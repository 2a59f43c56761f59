package com.garlero.riseliving

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.StringRes

/**
 * Gives classes without a context (repositories) the app's strings. App.onCreate sets the
 * context.
 */
@SuppressLint("StaticFieldLeak")
object ResourceProvider {

    private lateinit var context: Context

    fun setContext(context: Context) {
        this.context = context
    }

    fun getString(@StringRes id: Int): String = context.getString(id)
}
