package com.bralevo.devtools;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * "Start the program" outside a test run:
 *   mvn -q test-compile exec:java            (exec.mainClass / exec.classpathScope=test set in the POM)
 *   mvn -q test-compile exec:java -Dlaunch.activity=com.bralevo.DetailActivity
 * Runs {@link ScreenDump} under Robolectric through JUnitCore.
 */
public final class Launch {
    /**
     * Robolectric is set to use the plain android jars unless the caller already set the property;
     * an explicit -D value is kept.
     */
    public static void main(String[] args) {
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        // Run through JUnitCore so that RobolectricTestRunner builds the Android sandbox
        // ScreenDump needs.
        Result r = new JUnitCore().run(ScreenDump.class);
        for (Failure f : r.getFailures()) {
            System.err.println("[launch] FAILED: " + f.getTestHeader());
            System.err.println(f.getTrace());
        }
        System.out.println("[launch] " + (r.wasSuccessful() ? "ok" : "failed") + " in " + r.getRunTime() + " ms");
        // Robolectric leaves non-daemon threads behind; exec:java would wait for them forever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
