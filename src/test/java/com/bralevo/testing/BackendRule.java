package com.bralevo.testing;

import com.bralevo.server.BackendServer;
import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Starts the backend stand-in (once; later tests reuse it) and resets its data to the seed before
 * each test. Use it as a method rule, so that under Robolectric it runs inside the test's sandbox
 * and the server it starts is the {@link BackendServer} the test's own calls see:
 *
 * <pre>
 * &#64;Rule public final BackendRule backend = new BackendRule();
 * </pre>
 */
public final class BackendRule implements TestRule {

    /**
     * start() runs on every test but starts the server only once. reset() comes before
     * base.evaluate, so every test begins from the seed. Nothing is reset afterwards.
     */
    @Override
    public Statement apply(final Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                BackendServer.start();
                BackendServer.reset();
                base.evaluate();
            }
        };
    }
}
