/*
 * Shows a centred image prompt dialog and reports the user's choice through a callback. The top
 * image depends on type: "success" picks the first image, and any other value picks the second.
 * Confirm calls back with 0 and the confirm label, while the close area calls back with 1 and an
 * empty string. Both then dismiss the dialog held in the shared field.
 */
package com.utils

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bralevo.R
import com.widget.dialog.CommonDialog

object CommonImagePromptDialogHelper {

    private var mCommonDialog: CommonDialog? = null
    /**
     * The defaults give a success image, empty content and the confirm label "确认".
     */
    fun commonImagePromptDialog(context: Context?, type: String = "success",  content: String = "",  confirmTextName: String = "确认", callBack: (Int, String) -> Unit) {
        mCommonDialog = CommonDialog(context, R.layout.dialog_common_image_prompt)
        mCommonDialog?.setGravity(Gravity.CENTER)
        mCommonDialog?.show()

        // These casts throw if getView returns null, so the layout must contain all four views.
        var topImageView = mCommonDialog?.getView(R.id.topImageView) as ImageView
        var contentTextView = mCommonDialog?.getView(R.id.contentTextView) as TextView
        var confirmTextView = mCommonDialog?.getView(raltero.gxfc2015.xin99.com.R.id.confirmTextView) as TextView
        var cancelImageLayout = mCommonDialog?.getView(R.id.cancelImageLayout) as LinearLayout
        if (type == "success") {
            GlideHelper.loadImage(context, topImageView, R.mipmap.common_image_prompt_top_image_1)
        } else {
            GlideHelper.loadImage(context, topImageView, R.mipmap.common_image_prompt_top_image_2)
        }

        contentTextView?.setText(content)
        confirmTextView?.setText(confirmTextName)

        confirmTextView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callBack(0, confirmTextName)
                mCommonDialog?.dismiss()
            }
        })
        cancelImageLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                callBack(1, "")
                mCommonDialog?.dismiss()
            }
        })
    }
}
