/*
 * Calls the service's retryLater with the stored value when run.
 */
package com.norvevik.mobileaccesscore

internal class ServiceRetryRunnable(private val service: OpenpathForegroundService, private val i: Int) :
    Runnable {
    override fun run() {
        service.retryLater(i)
    }
}
