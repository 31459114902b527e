package com.base.bean;

/**
 * EventBus 事件，message 说明要做什么（如 "refresh"）
 */
public class MessageEvent {
    /**
     * Mutable: EventBus passes the same object to every subscriber, so a change here is seen by
     * the others.
     */
    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
