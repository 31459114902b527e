package com.bralevo.util;

import android.app.ProgressDialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * Simple dialogs of the merchant screens.
 */
public class Utility {

    /** A message with an OK button. */
    public static void showAlertDialog(Context context, String msg) {
        // context must be able to show a window, in practice an Activity with an AppCompat theme.
        new AlertDialog.Builder(context)
                .setTitle("提示")
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .show();
    }

    /** A non-cancelable progress dialog with the message (the caller shows it). */
    @SuppressWarnings("deprecation")
    public static ProgressDialog CreateProgressDialog(Context context, String msg) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        // Back does not close it; the caller has to dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
