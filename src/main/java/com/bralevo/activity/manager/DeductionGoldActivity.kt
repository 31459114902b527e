/*
 * Takes a phone number and a gold amount, asks the user to confirm in a prompt dialog, then posts
 * a deduction request signed with the cached account credentials and shows the server's message.
 * setListener wires the back and confirm clicks. initData reads the optional "showBack" and
 * "title" extras to toggle the back button and set the heading. Both input fields are cleared only
 * when the server answers with errcode 0.
 */
package com.bralevo.activity.manager

import android.text.TextUtils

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
import kotlinx.android.synthetic.main.activity_deduction_gold.*

/**
 * 扣除金币
 */
class DeductionGoldActivity : BaseActivity() {
    /**
     * 是否显示返回键
     */
    private var getShowBack: String = "show"

    /**
     * 标题名称
     */
    private var getTitle: String = "扣除金币"

    companion object {
        /**
         * 当前Activity
         */
        lateinit var mActivity: WeakReference<DeductionGoldActivity>
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_deduction_gold
    }

    override fun initView() {
        // Keeps a weak reference in the companion so other code can reach the current instance
        // without keeping it alive; it is overwritten each time initView runs.
        mActivity = WeakReference(this)
        setImmersionBar(mBaseActivity(), titleRootLayout)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // The back click finishes only when getShowBack is "show"; with any other value the
            // layout is gone, so the click cannot happen anyway.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
        confirmTextView?.setOnClickListener {
            // Phone is checked before amount, and each check toasts that field's hint text; the
            // first empty field ends the click before any dialog opens.
            if (TextUtils.isEmpty(inputPhoneView?.text)) {
                //提示请输入手机号
                ToastHelper.shortToast(mBaseActivity(), inputPhoneView?.hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(inputMoneyView?.text)) {
                //提示请输入扣币金额
                ToastHelper.shortToast(mBaseActivity(), inputMoneyView?.hint)
                return@setOnClickListener
            }
            object : CommonDialogCallBack {
                override fun back(index: Int, msg: String?) {
                    // Only index 1 from the prompt dialog sends the request; any other index
                    // leaves the inputs as they are.
                    if (1 == index) {
                        //请求扣除金币
                        requestMzDeductGold(
                            inputPhoneView?.text.toString(), inputMoneyView?.text.toString()
                        )
                    }
                }
            }.run {
                // Inside run, this is the callback object above, so the dialog reports the chosen
                // button back to it.
                CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                    mBaseActivity(), this, "提示", content = "确定为${inputPhoneView?.text}扣除${inputMoneyView?.text}个"
                )
            }
        }
    }

    /**
     * 请求扣除金币
     */
    private fun requestMzDeductGold(phone: String, money: String) {
        // onBack cancels this progress dialog before it reads errcode, so the dialog closes on
        // success and on error alike.
        ProgressDialogHelper.showProgressDialog(mBaseActivity(), "")
        HashMap<String, String>().apply {
            put("username", UserDataCache.getSingle().account)
            put("password", UserDataCache.getSingle().password)
            put("phone", phone)
            put("money", money)
            put("mzacct_id", UserDataCache.getSingle().businessLoginInfo.id)
        }.run {
            HttpRequest.getSingle().post(
                "need3/mzdeductgold", this, HashMap::class.java,
                object : HttpCallBackListener<Any> {
                    override fun onBack(result: HttpResult<Any>) {
                        ProgressDialogHelper.cancelProgressDialog()
                        // Any non-zero errcode keeps both inputs so the user can retry; errmsg is
                        // shown in either case.
                        if (0 == result.errcode) {
                            //扣除成功后清空输入框
                            inputPhoneView?.setText("")
                            inputMoneyView?.setText("")
                        }
                        // The callback does nothing, so the result dialog only informs.
                        object : CommonDialogCallBack {
                            override fun back(index: Int, msg: String?) {
                            }
                        }.run {
                            CommonMsgPromptDialogHelper.commonMsgPromptDialog(
                                mBaseActivity(), this, "提示", content = result.errmsg
                            )
                        }
                    }
                }
            )
        }
    }

    override fun initData() {
        // An extra overrides its default only when it is non-empty, so a missing or empty
        // "showBack" keeps "show" and the back button visible.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if ("show" == getShowBack) {
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }
        centerTextView?.text = getTitle
    }
}
