package com.bralevo.testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;
import com.bralevo.R;
import com.bralevo.lib.BaseApplication;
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
            // Everything due on the main looper runs before each check, so callbacks posted there
            // get delivered. The condition is checked once more when the timeout is reached. Only
            // sleeps are counted: 10_000 ms is 500 sleeps of 20 ms, and time spent in idle() or in
            // the condition makes the real wait longer.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (waited >= timeoutMs) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored before failing, so the caller's thread still sees
                // it.
                Thread.currentThread().interrupt();
                throw new AssertionError("interrupted waiting for " + what);
            }
        }
    }

    /** A request of the app's own client, as a test's own call: its answer, once it has arrived. */
    public static <T> HttpResult<T> post(String path, Map<String, String> params, Class<?> clazz) {
        AtomicReference<HttpResult<T>> answer = new AtomicReference<>();
        // Unlike HttpRequestTest, this does not check which thread runs the callback.
        HttpRequest.getSingle().post(path, params, clazz, new HttpCallBackListener<T>() {
            @Override
            public void onBack(HttpResult<T> result) {
                answer.set(result);
            }
        });
        until(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * A request of the tk client (HttpUtils.post to the app's tk host, with its id and key), as a
     * test's own call: its answer, once it has arrived, which must be a success.
     */
    public static HttpResultNew<?> tk(String path, Map<String, String> params, Class<?> clazz) {
        Context app = BaseApplication.appContext;
        AtomicReference<HttpResultNew<?>> answer = new AtomicReference<>();
        // The app id is diy4, the key is diy5, and path is appended directly to tk_url.
        HttpUtils.post(app.getString(R.string.diy4), app.getString(R.string.diy5), app.getString(R.string.tk_url) + path,
                params, app, clazz, new INetListenner() {
                    @Override
                    public void onResult(IBaseModel model) {
                        // If the listener receives another model type, this cast throws inside the
                        // callback and answer stays null until the timeout.
                        answer.set((HttpResultNew<?>) model);
                    }
                }, 1, true);
        until(() -> answer.get() != null);
        // For the tk client success is errcode 200. This fails here, with the server's message,
        // rather than later on a null data.
        assertEquals(answer.get().getMsg(), 200, answer.get().getErrcode());
        return answer.get();
    }
}
