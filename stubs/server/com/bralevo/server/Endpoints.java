package com.bralevo.server;

/**
 * A group of endpoints of one area of the app (start, login, recharge, ...). Each group lives in
 * its own file and is listed once in {@link BackendServer#AREAS}.
 */
public interface Endpoints {
    void register(Router r);
}
