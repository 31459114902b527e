package com.bralavik.bean;

/**
 * Answer of api/getpush: the app id the push service is started with.
 */
public class GetPushBean {

    /**
     * Kept as text exactly as api/getpush sends it.
     */
    public String push_appid;

    public String getPush_appid() {
        return push_appid;
    }
}
