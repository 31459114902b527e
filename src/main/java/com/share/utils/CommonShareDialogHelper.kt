package com.share.utils

import android.content.Context
import android.view.Gravity
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

/**
 * 通用分享弹窗：0 微信好友，1 朋友圈
 */
object CommonShareDialogHelper {

    private var commonShareDialog: CustomDialog? = null

    fun commonShareDialog(context: Context?, callBack: (position: Int) -> Unit) {
        // A new dialog is made on each call; the field only holds the latest one.
        commonShareDialog = CustomDialog(context, R.layout.dialog_share_layout)
        commonShareDialog?.setGravity(Gravity.BOTTOM)
        commonShareDialog?.show()

        // Each choice dismisses the dialog first, then calls back with 0 for WeChat friends or 1
        // for moments.
        commonShareDialog?.setOnItemClickListener(R.id.share_wechat) {
            commonShareDialog?.dismiss()
            callBack(0)
        }
        commonShareDialog?.setOnItemClickListener(R.id.share_friends) {
            commonShareDialog?.dismiss()
            callBack(1)
        }
        // Cancel calls nothing back.
        commonShareDialog?.setOnItemClickListener(R.id.share_cancel) {
            commonShareDialog?.dismiss()
        }
    }
}
