/*
 * Shows a centered dialog asking whether to leave for map navigation to the given coordinates.
 * Confirming calls MapHelper.openBrowserMap and closes the dialog, and cancel only closes it. The
 * single dialog field is overwritten on each call.
 */
package com.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

/**
 *描述：打开地图提示
 */
object OpenMapPromptDialogHelper {
    private var mCustomDialog: CustomDialog? = null

    fun openMapPromptDialog(context: Context?,location:
                            String, toLng: String, toLat: String, titleString: String = "提示") {
        mCustomDialog = CustomDialog(context, R.layout.dialog_open_map_prompt)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.show()
        mCustomDialog?.setText(R.id.titleTextView, titleString)
        // With a null context the safe call yields null, and toString turns that into the text
        // "null".
        mCustomDialog?.setText(R.id.contentTextView, context?.getString(R.string.app_name).toString() + "想要启动系统地图进行导航")
        mCustomDialog?.setOnItemClickListener(R.id.cancelTextView, View.OnClickListener { mCustomDialog?.dismiss() })
        mCustomDialog?.setOnItemClickListener(raltero.gxfc2015.xin99.com.R.id.confirmTextView, View.OnClickListener {
            // context is force-unwrapped only when confirm is tapped.
            MapHelper.openBrowserMap(context!!, location, toLng, toLat)
            mCustomDialog?.dismiss()
        })
    }
}
