// Stand-in for Matisse 0.5 (com.zhihu.matisse): why a filter refuses a picked file.
package com.zhihu.matisse.internal.entity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class IncapableCause {

    public static final int TOAST = 0x00;
    public static final int DIALOG = 0x01;
    public static final int NONE = 0x02;

    private final int form;
    private final String title;
    private final String message;

    public IncapableCause(String message) {
        this(TOAST, null, message);
    }

    public IncapableCause(String title, String message) {
        this(TOAST, title, message);
    }

    public IncapableCause(int form, String message) {
        this(form, null, message);
    }

    public IncapableCause(int form, String title, String message) {
        this.form = form;
        this.title = title;
        this.message = message;
    }

    /**
     * Tells the user; both TOAST and DIALOG are shown as a toast here.
     */
    public static void handleCause(Context context, IncapableCause cause) {
        if (cause == null || cause.form == NONE) {
            return;
        }
        String text = TextUtils.isEmpty(cause.title) ? cause.message : cause.title + "\n" + cause.message;
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
