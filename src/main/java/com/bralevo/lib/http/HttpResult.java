package com.bralevo.lib.http;

/**
 * The answer of an {@link HttpRequest} call: errcode 0 is success; data is one bean of the
 * requested class, or a List of them when the answer's data is an array; text is the raw JSON of data.
 */
public class HttpResult<T> {
    public int errcode;
    public String errmsg;
    public T data;
    /**
     * Never null in answers built by HttpRequest.
     */
    public String text;
}
