package com.bralevo.lib.http;

import java.util.Map;

/**
 * The headers and params every {@link HttpRequest} call carries besides the caller's own.
 */
public interface HttpBaseParams {

    /** The headers to send: the given ones plus the common ones. */
    Map<String, String> getHeaders(Map<String, String> headers);

    /** The params to send: the given ones plus the common ones (and the signature). */
    Map<String, String> getParams(Map<String, ?> params);
}
