/*
 * Shows a centered tips dialog with a given title and content; both buttons only dismiss it.
 */
package com.beltara.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

object TipsDialogHelper {

    private var tipsDialog: CustomDialog? = null

    fun tipsDialog(
        context: Context,
        tipsTitle: String?,
        tipsContent: String?
    ) {
        // A call that FastClickHelper reports as too soon after the last one builds no dialog.
        if (FastClickHelper.isFastClick()) return
        // Each call replaces the stored reference, so the button lambdas dismiss whichever dialog
        // was built last.
        tipsDialog = CustomDialog(context, R.layout.dialog_tips_layout)
        tipsDialog!!.setGravity(Gravity.CENTER)
        tipsDialog!!.show()
        tipsDialog!!.setText(R.id.tipsTitle,tipsTitle)
        tipsDialog!!.setText(R.id.tipsContent,tipsContent)
        tipsDialog!!.setOnItemClickListener(R.id.tipsLeftBtn,View.OnClickListener{
            tipsDialog!!.dismiss()
        })
        tipsDialog!!.setOnItemClickListener(R.id.tipsRightBtn,View.OnClickListener{
            tipsDialog!!.dismiss()
        })
    }

}
