package com.lansano.primetimemagnet;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Starts the backend stand-in before the first test (surefire's listener), whatever order the tests run in. */
public class StartBackend extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Backend.start();
    }
}
