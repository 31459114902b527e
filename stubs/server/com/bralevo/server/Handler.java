package com.bralevo.server;

/**
 * One endpoint of the backend stand-in. Returns the reply, or throws {@link Fail} for an error
 * answer in the shape of the route (HR: errcode 1, tk: errcode 400, or the code given).
 */
public interface Handler {
    Reply handle(Request req) throws Exception;
}
