package com.bralevo.lib.http;

/**
 * Receives the answer of an {@link HttpRequest} call on the main thread.
 */
public interface HttpCallBackListener<T> {
    /**
     * Runs on the main thread, including on failures, which arrive with errcode -1.
     */
    void onBack(HttpResult<T> result);
}
