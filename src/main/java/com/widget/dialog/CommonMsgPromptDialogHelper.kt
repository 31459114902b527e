/*
 * Builds and shows a message dialog from one layout, configuring the title, the content, two
 * buttons and two divider lines from parameters. Each part is either filled and shown or hidden. A
 * visible button reports its index and label to the optional callback and then dismisses the
 * dialog.
 */
package com.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.View.OnClickListener
import android.widget.TextView
import androidx.annotation.ColorInt
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.young.cn.R

/**
 * 描    述：自定义弹窗工具类
 */
object CommonMsgPromptDialogHelper {


    /**
     * Holds the dialog from the latest call. Every call replaces it with a new instance, and the
     * click handlers read this field at the moment they are clicked.
     */
    @SuppressLint("StaticFieldLeak")
    private  var mCommonDialog: CommonDialog? = null

    /**
     * 自定义弹窗
     * @param context
     * @param callBack 事件回调
     */
    fun commonMsgPromptDialog(
        context: Context?,
        callBack: CommonDialogCallBack? = null,
        title: String = "温馨提示",
        @ColorInt titleTextColor: Int = Color.WHITE,
        showTitle  :Boolean = true,
        content: String = "",
        @ColorInt contentTextColor: Int = Color.WHITE,
        showTopLine:  Boolean = true,
        cancelTextName: String = "取消",
        @ColorInt cancelTextColor: Int = Color.WHITE,
        showCancel: Boolean = true,
        showCenterLine: Boolean = true,
        confirmTextName: String = "确定",
        @ColorInt confirmTextColor: Int = Color.WHITE,
        showConfirm: Boolean = true,
        cancelable:Boolean = true,
    ) {
        mCommonDialog = CommonDialog(context, R.layout.dialog_common_msg_prompt)
        mCommonDialog?.setGravity(Gravity.CENTER)
        mCommonDialog?.setCancelable(cancelable)
        mCommonDialog?.show()

        // 标题
        val titleTextView = mCommonDialog?.getView(R.id.titleTextView) as TextView
        if (showTitle) {
            titleTextView.text = title
            // Color.WHITE equals -1 as an Int. Leaving the default white therefore skips
            // setTextColor and keeps the color defined in the layout, and the same test applies to
            // the content and both buttons.
            if (-0X1 != titleTextColor) {
                titleTextView.setTextColor(titleTextColor)
            }
            titleTextView.showViews()
        } else {
            titleTextView.goneViews()
        }

        // 内容
        val contentTextView = mCommonDialog?.getView(R.id.contentTextView) as TextView
        // The content is set even when empty and has no visibility switch, unlike the title.
        contentTextView.text = content
        if (-0X1 != contentTextColor) {
            contentTextView.setTextColor(contentTextColor)
        }

        // 横线
        val topLineView = mCommonDialog?.getView(R.id.topLineView) as View
        if (showTopLine) {
            topLineView.showViews()
        } else {
            topLineView.goneViews()
        }

        // 取消按钮
        val cancelTextView = mCommonDialog?.getView(R.id.cancelTextView) as TextView
        // A hidden button gets no listener, so its index never reaches the callback.
        if (showCancel) {
            cancelTextView.text = cancelTextName
            if (-0X1 != cancelTextColor) {
                cancelTextView.setTextColor(cancelTextColor)
            }
            cancelTextView.showViews()
            cancelTextView.setOnClickListener(object :
                OnClickListener {
                override fun onClick(v: View) {
                    // Index 0 means cancel and 1 means confirm. The text passed is the label
                    // actually shown, so it is cancelTextName here. The callback runs before
                    // dismiss.
                    callBack?.back(0, cancelTextView.text.toString())
                    mCommonDialog?.dismiss()
                }
            })
        } else {
            cancelTextView.goneViews()
        }
        // 竖线
        val centerLineView = mCommonDialog?.getView(R.id.centerLineView) as View
        // The divider lines are toggled independently of the buttons. Hiding one button leaves the
        // center line visible unless showCenterLine is false too.
        if (showCenterLine) {
            centerLineView.showViews()
        } else {
            centerLineView.goneViews()
        }
        // 确定按钮
        val confirmTextView = mCommonDialog?.getView(R.id.confirmTextView) as TextView
        if (showConfirm) {
            confirmTextView.text = confirmTextName
            if (-0X1 != confirmTextColor) {
                confirmTextView.setTextColor(confirmTextColor)
            }
            confirmTextView.showViews()
            confirmTextView.setOnClickListener(object :
                OnClickListener {
                override fun onClick(v: View) {
                    callBack?.back(1, confirmTextView.text.toString())
                    mCommonDialog?.dismiss()
                }
            })
        } else {
            confirmTextView.goneViews()
        }
    }
}
