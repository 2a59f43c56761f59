package com.garlero.riseliving;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command (`mvn -q test-compile exec:java`): runs the app under Robolectric through ProgramStart. */
public final class Main {
    public static void main(String[] args) {
        DefaultExceptionHandler.install();
        Result result = new JUnitCore().run(ProgramStart.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
