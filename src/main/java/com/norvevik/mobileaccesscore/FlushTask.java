/*
 * Runnable that calls OpenpathLogging.uploadBatch; scheduleFlush posts it 30 seconds out.
 */
package com.norvevik.mobileaccesscore;

public final class FlushTask implements Runnable {
    private final OpenpathLogging logging;

    FlushTask(OpenpathLogging openpathLogging) {
        this.logging = openpathLogging;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.logging.uploadBatch();
    }
}
