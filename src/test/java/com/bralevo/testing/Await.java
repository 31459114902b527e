package com.bralevo.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Waits for answers that arrive asynchronously (HTTP callbacks posted to the main looper) under
 * Robolectric: runs the main looper's pending tasks until the condition holds.
 */
public final class Await {
    private Await() {
    }

    /** Until the condition holds, or fails after about 10 s. */
    public static void until(BooleanSupplier condition) {
        until(condition, 10_000, "condition");
    }

    public static void until(BooleanSupplier condition, long timeoutMs, String what) {
        // Counted in sleeps: under Robolectric System.nanoTime() is the paused fake clock.
        for (long waited = 0; ; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (waited >= timeoutMs) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted waiting for " + what);
            }
        }
    }

    /** A request of the app's own client, as a test's own call: its answer, once it has arrived. */
    public static <T> HttpResult<T> post(String path, Map<String, String> params, Class<?> clazz) {
        AtomicReference<HttpResult<T>> answer = new AtomicReference<>();
        HttpRequest.getSingle().post(path, params, clazz, new HttpCallBackListener<T>() {
            @Override
            public void onBack(HttpResult<T> result) {
                answer.set(result);
            }
        });
        until(() -> answer.get() != null);
        return answer.get();
    }
}
