/*
 * Collects a phone number and an amount, asks the user to confirm, then posts a recharge request
 * that carries agent credentials from UserDataCache. During initData, the intent extras "showBack"
 * and "title" decide whether the back button shows and what the title reads. The confirm button
 * validates both fields and opens a prompt dialog; its confirm callback calls rechar. rechar shows
 * a progress dialog and posts the form; the response callback closes that dialog, clears the
 * inputs on success and shows the server message. The companion keeps a weak reference to the
 * latest instance, set in initView.
 */
package com.bralevo.activity.manager

import android.text.TextUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.base.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import com.widget.dialog.CommonDialogCallBack
import com.widget.dialog.CommonMsgPromptDialogHelper

import java.lang.ref.WeakReference
import java.util.HashMap

class AirRechargeActivity: BaseActivity() {
    companion object {
        /**
         * lateinit, so reading it before any instance has run initView throws
         * UninitializedPropertyAccessException; each new instance overwrites it, and the weak
         * reference does not keep a finished activity alive.
         */
        lateinit var mActivity: WeakReference<AirRechargeActivity>
    }

    /**
     * Only the exact value "show" keeps the back button visible and working; any other non-empty
     * extra hides it.
     */
    private var getShowBack: String = "show"
    private var getTitle: String = "空中充值"

    override fun getLayoutResource(): Int {
        return R.layout.activity_air_recharge
    }

    override fun initView() {
        mActivity = WeakReference(this)
        setImmersionBar(
            mBaseActivity(),
            findViewById<RelativeLayout>(R.id.titleRootLayout)
        )

    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The listener checks the flag again, so taps do nothing when back is disabled even if
            // the view were shown.
            if ("show" == getShowBack) mBaseActivity().finish()
        }

        findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            // Checks run phone first, then money; each toast uses the field's hint as its message,
            // and null text counts as empty.
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.inputPhoneView)?.text)){
                ToastHelper.shortToast(mBaseActivity(),findViewById<EditText>(R.id.inputPhoneView)?.hint)
                return@setOnClickListener
            }

            if(TextUtils.isEmpty(findViewById<EditText>(R.id.inputMoneyView)?.text)){
                ToastHelper.shortToast(mBaseActivity(),findViewById<EditText>(R.id.inputMoneyView)?.hint)
                return@setOnClickListener
            }

            // The dialog text is built from the inputs at click time, and the fields are read
            // again when the user confirms.
            CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                mBaseActivity(),
                object : CommonDialogCallBack{
                    override fun back(backType: Int, dialogMsg: String?) {
                        // 1 为确认按钮
                        if (backType == 1){
                            rechar(findViewById<EditText>(R.id.inputPhoneView)?.text.toString(),findViewById<EditText>(R.id.inputMoneyView)?.text.toString())
                        }
                    }
                },
                "充值温馨提示",
                content = "确定为${findViewById<EditText>(R.id.inputPhoneView)?.text.toString()}充值${findViewById<EditText>(R.id.inputMoneyView)?.text}元"
            )

        }
    }

    override fun initData() {

        // A missing or empty extra leaves the default value in place.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))) getShowBack = intent.getStringExtra("showBack")

        if(!TextUtils.isEmpty(intent.getStringExtra("title"))) getTitle = intent.getStringExtra("title")

        if("show" == getShowBack){
            findViewById<LinearLayout>(R.id.backLayout).showViews()
        }else{
            findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }

        findViewById<TextView>(R.id.centerTextView)?.text = getTitle
    }

    /**
     * Money is sent exactly as typed; the only check before this call is that neither field is
     * empty.
     */
    fun rechar(phone:String,money:String){
        ProgressDialogHelper.showProgressDialog(mBaseActivity(),"")
        val formData = HashMap<String,String>()
        formData["agentname"] = UserDataCache.getSingle().getMzAccount()
        formData["agentpass"] = UserDataCache.getSingle().getMzPassword()
        formData["username"] = phone
        formData["money"] = money
        // Every response path first closes the progress dialog shown above, whatever the error
        // code.
        HttpRequest.getSingle().post("apisc/moneyPay",formData,HashMap::class.java,object :HttpCallBackListener<Any>{
            override fun onBack(result: HttpResult<Any>) {
                ProgressDialogHelper.cancelProgressDialog()
                // errcode 0 counts as success; clearing both fields means a second tap stops at
                // the empty-phone toast instead of sending a duplicate charge.
                if(result.errcode == 0){
                    findViewById<EditText>(R.id.inputPhoneView)?.setText("")
                    findViewById<EditText>(R.id.inputMoneyView)?.setText("")
                }

                // This dialog shows for success and failure alike, with errmsg as its content, and
                // its callback ignores which button was pressed.
                CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                    mBaseActivity(),
                    object :CommonDialogCallBack {
                        override fun back(backType: Int, dialogMsg: String?) {
                        }
                    },
                    "确认充值信息", content = result.errmsg)
            }
        })
    }
}
