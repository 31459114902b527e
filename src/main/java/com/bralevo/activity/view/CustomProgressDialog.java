package com.bralevo.activity.view;

import android.content.Context;
import android.view.Gravity;

import com.bralevo.R;
import com.bralevo.lib.custom.CustomDialog;

/**
 * A progress dialog with a message (the dialog_progress layout).
 */
public class CustomProgressDialog extends CustomDialog {

    public CustomProgressDialog(Context context) {
        super(context, R.layout.dialog_progress);
        setGravity(Gravity.CENTER);
        // Touches outside leave it open, so the progress stays until code dismisses it.
        setCanceledOnTouchOutside(false);
        setMessage("正在加载中……");
    }

    public static CustomProgressDialog createDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    /**
     * Returns this so the call can be chained after createDialog().
     */
    public CustomProgressDialog setMessage(String msg) {
        setText(R.id.progressText, msg);
        return this;
    }
}
