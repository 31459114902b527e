package com.bralavik.bean;

/**
 * 限时秒杀的时间段
 */
public class LimitTopBean {

    public String time;//开始时间 10:00
    public String state;//已开抢 / 抢购中 / 即将开始
    /**
     * Set by LimitSaleActivity to the session index as text, "0" to "4".
     */
    public String id;

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }

    public String getId() {
        return id;
    }
}
