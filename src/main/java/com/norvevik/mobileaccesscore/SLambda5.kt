package com.norvevik.mobileaccesscore

/**
 * Runnable whose only work is scheduling a flush of the ReaderScanState logger.
 */
class SLambda5(val scanState: ReaderScanState) : Runnable {
    override fun run() {
        scanState.logger.scheduleFlush()
    }
}
