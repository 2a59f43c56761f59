package com.garlero.riseliving;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Every Android process has a default uncaught-exception handler; a plain JVM has none. Crashlytics hands a crash
 * on to that handler and exits the JVM when there is none, so the tests and the start command install one that
 * reports the crash (Firebase Sessions' background threads meet Robolectric's unbound service messenger).
 */
public class DefaultExceptionHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        install();
    }

    static void install() {
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
                System.err.println("Uncaught in " + thread.getName() + ":");
                error.printStackTrace();
            });
        }
    }
}
