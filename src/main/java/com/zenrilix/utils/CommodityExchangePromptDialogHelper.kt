/*
 * Shows a centered prompt before a product exchange. Any non-empty balance, gold and money texts
 * each become one line, followed by a fixed gray line. Cancel reports type 1 and confirm reports
 * type 0, each with an empty string, before closing the dialog. The single stored dialog reference
 * is replaced on every call.
 */
package com.zenrilix.utils

import android.content.Context
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bralevo.R
import com.bralevo.lib.custom.CustomDialog

object CommodityExchangePromptDialogHelper {
    private var mCustomDialog: CustomDialog? = null

    /**
     * 礼品兑换提示弹窗
     */
    fun commoditySpecificationChoiceDialog(context: Context?, balance:String,gold:String,money:String,callBack: (type: Int, chooseSpecifications: String) -> Unit) {

        // Each call builds a new dialog and overwrites the previous reference, so the click
        // handlers below dismiss the newest one.
        mCustomDialog = CustomDialog(context, R.layout.dialog_commodity_exchange_prompt)
        mCustomDialog?.setGravity(Gravity.CENTER) // 显示位置
        mCustomDialog?.show()

        (mCustomDialog?.getView(R.id.contentTextView) as TextView).setText(Html.fromHtml((if(!TextUtils.isEmpty(balance)) balance+"<br>" else "")+(if(!TextUtils.isEmpty(gold)) gold+"<br>" else "")+(if(!TextUtils.isEmpty(money)) money+"<br>" else "")+"<font color='#333333'>兑换/购买此产品</font>"))

        //关闭弹窗
        mCustomDialog?.setOnItemClickListener(R.id.cancelImageLayout, View.OnClickListener {
            // The callback runs before dismiss, so the caller sees the choice while the dialog is
            // still showing.
            callBack(1,"")
            mCustomDialog?.dismiss()
        })
        //提交
        mCustomDialog?.setOnItemClickListener(R.id.confirmTextView, View.OnClickListener {
            callBack(0,"")
            mCustomDialog?.dismiss()
        })
    }
}
