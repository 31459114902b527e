package com.bralevo.testing;

import android.app.QueuedWork;
import com.bralevo.server.BackendServer;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Starts the backend stand-in (once; later tests reuse it) and resets its data to the seed before
 * each test, and after it finishes the preference writes still queued. Use it as a method rule, so that under Robolectric it runs inside the test's sandbox
 * and the server it starts is the {@link BackendServer} the test's own calls see:
 *
 * <pre>
 * &#64;Rule public final BackendRule backend = new BackendRule();
 * </pre>
 */
public final class BackendRule implements TestRule {

    @Override
    public Statement apply(final Statement base, final Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                // start() runs before every test, and reset() after it, so each test begins from
                // the seed data even when an earlier test changed it.
                BackendServer.start();
                BackendServer.reset();
                try {
                    // The wait sits in finally, so it also runs when the test fails or throws.
                    base.evaluate();
                } finally {
                    // Under Robolectric: the X5 SDK's download thread commits its preferences while
                    // it holds its own lock; a write still queued when Robolectric drops the queued
                    // work would keep that lock, and the next test's app would wait for it for ever.
                    if (description.getTestClass().isAnnotationPresent(RunWith.class)) {
                        QueuedWork.waitToFinish();
                    }
                }
            }
        };
    }
}
