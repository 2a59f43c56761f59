package com.garlero.riseliving

import android.content.Context
import androidx.annotation.StringRes

/**
 * Holds the application context that App sets at start, so code without a context of its own
 * (repositories, the network helpers) can read strings and private preferences.
 */
object ResourceProvider {
    lateinit var context: Context

    fun getString(@StringRes resId: Int): String = context.getString(resId)
}
