/*
 * Shows a centered dialog with the cached user's account, balance, gold and expiry, all read from
 * UserDataCache when the dialog opens. Its recharge button closes the dialog and starts
 * RechargeCenterActivity, and its cancel button only closes it.
 */
package com.beltara.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.lanbefen.activity.RechargeCenterActivity

class UserBalanceHelper {
    companion object {
        @SuppressLint("StaticFieldLeak")
        private var balanceDialog: CustomDialog? = null

        fun balanceDialog(context: Context) {
            // Returns before building anything when FastClickHelper treats this call as a repeat
            // tap.
            if (FastClickHelper.isFastClick()) return
            balanceDialog = CustomDialog(context, R.layout.dialog_balance)
            balanceDialog?.setGravity(Gravity.CENTER)
            balanceDialog?.show()
            balanceDialog?.setText(R.id.balance_account,UserDataCache.getSingle().account)
            balanceDialog?.setText(R.id.balance_balance,UserDataCache.getSingle().userInfo.balance)
            // The titles are built from labels in the cache plus a fixed suffix, so their wording
            // follows balanceText and goldText.
            balanceDialog?.setText(R.id.balanceTitle,UserDataCache.getSingle().balanceText+"余额:")
            balanceDialog?.setText(R.id.userGoldTitle,UserDataCache.getSingle().goldText+"余额:")
            balanceDialog?.setText(R.id.userGoldText,UserDataCache.getSingle().userInfo.gold)
            balanceDialog?.setText(R.id.balance_time,UserDataCache.getSingle().userInfo.expdate)

            balanceDialog?.setOnItemClickListener(R.id.balance_recharge,View.OnClickListener{
                balanceDialog?.dismiss()
                // Starts the recharge screen from the context passed to balanceDialog, after the
                // dialog is dismissed.
                context.startActivity(Intent(context, RechargeCenterActivity::class.java))
            })

            balanceDialog?.setOnItemClickListener(R.id.balance_cancler,View.OnClickListener{
                balanceDialog?.dismiss()
            })
        }
    }
}
