package com.dordaren.bubl;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app as a user would, under Robolectric (see LaunchScreen):
 * {@code mvn -q test-compile exec:java [-Dshot=path.png]}. Not a test.
 */
public class Launch {

    public static void main(String[] args) {
        // This is set only when absent, so a -D given on the command line still wins.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(LaunchScreen.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit code is 0 only when the run had no failure, so scripts can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
