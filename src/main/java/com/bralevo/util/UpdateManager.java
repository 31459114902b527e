package com.bralevo.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.bralevo.lib.util.ToastUtil;

/**
 * The update prompt: shows the new version's message and opens its download address.
 */
public class UpdateManager {

    private final Context context;
    private final String msg;
    private final String url;

    public UpdateManager(Context context, String msg, String url) {
        this.context = context;
        this.msg = msg;
        this.url = url;
    }

    /**
     * cancelable false (a forced update): the dialog has no "later" button and cannot be
     * dismissed otherwise.
     */
    public void updatePrompt(boolean cancelable) {
        // A dialog shown for a finishing activity fails for lack of a valid window, so nothing is
        // shown then.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Back and outside touches only close the dialog when cancelable is true.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(msg) ? "有新的版本，是否更新？" : msg)
                .setCancelable(cancelable)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Button clicks close the dialog, the forced one as well.
                        download();
                    }
                });
        if (cancelable) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void download() {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.show("下载地址错误");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when context is not an Activity; startActivity from other contexts requires a new
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Catches the case where no app can open the address.
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            ToastUtil.show("无法打开下载地址");
        }
    }
}
