package com.garlero.riseliving

import com.datadog.android.log.Logger
import timber.log.Timber

/** Sends every Timber log line to the given Datadog logger, at its own priority. */
class DataDogTimberTree(private val logger: Logger) : Timber.Tree() {
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        logger.log(priority, message, t, emptyMap())
    }
}
