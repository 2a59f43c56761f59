/*
 * Background loop that writes the logger's buffered file lines to disk through flush about once a
 * second. It runs until fileThreadRunning is cleared or an interrupt is seen at the loop check.
 */
package com.norvevik.mobileaccesscore;

public final class LogFileThread implements Runnable {
    private final OpenpathLogging logging;

    public LogFileThread(OpenpathLogging openpathLogging) {
        this.logging = openpathLogging;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenpathLogging.v("log file thread started");
        while (this.logging.fileThreadRunning && !Thread.interrupted()) {
            try {
                Thread.sleep(1000L);
                this.logging.flush();
            } catch (InterruptedException e) {
                if (this.logging.fileThreadRunning) {
                    OpenpathLogging.e("log file thread interrupted", e);
                    this.logging.handler.post(this.logging::flush);
                }
            }
        }
        OpenpathLogging.v("log file thread stopped");
    }
}
