/*
 * Keeps a single progress dialog in a static field. showProgressDialog creates and shows a new
 * centered dialog only when none is visible, and cancelProgressDialog dismisses it if it is
 * showing, so the two calls are meant to be paired.
 */
package com.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

object ProgressDialogHelper {
    @SuppressLint("StaticFieldLeak")
    private var progressDialog: CustomDialog? = null
    fun showProgressDialog(content: Context?, msg: String?) {
        // While a dialog is showing, a repeat call returns without changing its message.
        if (progressDialog?.isShowing == true) {
            return
        }
        progressDialog = CustomDialog(content, R.layout.dialog_progress)
        progressDialog?.setGravity(Gravity.CENTER)
        progressDialog?.show()
        // isEmpty is true for both null and "", and either one gets the default loading text.
        if (TextUtils.isEmpty(msg)) {
            progressDialog?.setText(R.id.progressText, "正在加载中……")
        } else {
            progressDialog?.setText(R.id.progressText, msg)
        }
    }

    fun cancelProgressDialog() {
        if (progressDialog?.isShowing == true) {
            progressDialog?.dismiss()
        }
    }
}
