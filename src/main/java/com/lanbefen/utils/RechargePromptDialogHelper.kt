/*
 * Builds and shows a centered recharge result dialog that cannot be cancelled. Each call creates a
 * new dialog and overwrites the shared reference. It fills the balance labels from cached user
 * data, then shows either the success amounts or the failure text, depending on type. The confirm
 * button reports the type back through the callback, then dismisses the dialog.
 */
package com.lanbefen.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog

object RechargePromptDialogHelper {

    /**
     * The confirm listener reads this field at click time, so it dismisses whichever dialog was
     * created most recently.
     */
    @SuppressLint("StaticFieldLeak")
    private var mCustomDialog: CustomDialog? = null

    @SuppressLint("SetTextI18n")
    fun rechargePromptDialog(
        context: Context?,
        type: String = "success",
        title: String = "充值成功",
        failContent: String = "",
        rechargeBalance: String = "",
        userBalance: String = "",
        userGold: String = "",
        callBack: (String) -> Unit
    ) {
        mCustomDialog = CustomDialog(context, R.layout.dialog_recharge_prompt)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.setCancelable(false)
        mCustomDialog?.show()

        // The non-null casts throw if the layout lacks any of these view ids.
        val userBalanceTitle = mCustomDialog?.getView(R.id.userBalanceTitle) as TextView
        val userGoldTitle = mCustomDialog?.getView(R.id.userGoldTitle) as TextView

        val single = UserDataCache.getSingle()
        userBalanceTitle.text = single.balanceText + "余额:"

        val singleGold = UserDataCache.getSingle()
        userGoldTitle.text = singleGold.goldText + "余额:"

        val layout = mCustomDialog?.getView(R.id.successLayout) as LinearLayout
        val failTextView = mCustomDialog?.getView(R.id.failTextView) as TextView
        mCustomDialog?.setText(R.id.titleTextView, title)
        // Only the exact string "success" shows the amounts; any other value, such as "fail",
        // shows failContent instead.
        if ("success" == type) {
            mCustomDialog?.setText(R.id.rechargeBalanceText, rechargeBalance)
            mCustomDialog?.setText(R.id.userBalanceText, userBalance)
            mCustomDialog?.setText(R.id.userGoldText, userGold)
            layout.showViews()
            failTextView.goneViews()
        } else {
            mCustomDialog?.setText(R.id.failTextView, failContent)
            failTextView.showViews()
            layout.goneViews()
        }

        (mCustomDialog?.getView(raltero.gxfc2015.xin99.com.R.id.confirmTextView) as TextView)
            .setOnClickListener {
                // The callback runs before dismiss and receives the same type the dialog was
                // opened with.
                callBack.invoke(type)
                mCustomDialog?.dismiss()
            }
    }
}
