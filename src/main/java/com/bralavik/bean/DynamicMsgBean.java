package com.bralavik.bean;

/**
 * api/dynamicmsg 的元素：谁买了这个商品
 */
public class DynamicMsgBean {

    public String username;
    /**
     * Seconds, so multiply by 1000 before use as Java milliseconds.
     */
    public String created;//秒级时间戳

    public String getUsername() {
        return username;
    }

    public String getCreated() {
        return created;
    }
}
