package com.bralavik.utils;

import android.content.Context;
import android.content.Intent;

/**
 * 广播管理: receivers register with Context.registerReceiver and the intent's action.
 */
public class BroadCastManager {

    private static final BroadCastManager broadCastManager = new BroadCastManager();

    public static BroadCastManager getInstance() {
        return broadCastManager;
    }

    /**
     * Sends through Context.sendBroadcast, so every receiver registered for the intent's action
     * gets it.
     */
    public void sendBroadCast(Context context, Intent intent) {
        context.sendBroadcast(intent);
    }
}
