/*
 * Lets a user reset the password with a phone number, an SMS code and a new password typed twice.
 * initData reads the intent extras that set back-button visibility, title and source, then creates
 * the LoginViewModel and observes its two result streams. The click handlers in setListener check
 * the fields and call the view model's requests, and the observers handle the replies. A sent code
 * starts a 60-second countdown on the code button, and a changed password either logs out or
 * closes the screen.
 */
package com.login.activity

import android.text.TextUtils
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.util.CountDownTimerUtils
import com.login.utils.loginOut
import com.utils.ToastHelper
import com.dorreria.LoginViewModel
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_change_pass_word.*

/**
 *
 * 修改密码
 *
 */
class ChangePassWordActivity : BaseActivity() {

    // Stays null until initViewModel runs, and every use goes through ?., so a request made before
    // then is skipped without notice.
    private var loginViewModel: LoginViewModel? = null

    //是否显示返回
    private var getShowBack = "show"

    //中间view的标题
    private var getTitle = "修改密码"

    //来源
    private var getFrom = ""

    override fun getLayoutResource() = R.layout.activity_change_pass_word

    override fun initView() {
        mActivity = WeakReference(this)
        setImmersionBar(mBaseActivity(), titleRootLayout)
    }

    companion object {
        /**
         * Set in initView to a weak reference to the last created instance, so a finished screen
         * is not kept alive.
         */
        lateinit var mActivity: WeakReference<ChangePassWordActivity>
    }

    override fun setListener() {

        //返回
        backLayout?.setOnClickListener {
            finish()
        }

        // Only the phone field is checked here, and the button is not locked on tap; the countdown
        // starts only when a successful reply arrives.
        getCodeView?.setOnClickListener {
            //手机号码不能为空
            if (TextUtils.isEmpty(inputPhoneView?.text)) {
                // The field's hint is used as the error message, so each hint must name what is
                // missing.
                ToastHelper.shortToast(mBaseActivity(),inputPhoneView?.hint)
                return@setOnClickListener
            }

            loginViewModel?.requestSendMsg(mBaseActivity(), inputPhoneView?.text.toString())
        }

        // The checks run in order and stop at the first failure, so only one toast shows; with an
        // empty code and mismatched passwords, only the code is reported.
        confirmTextView?.setOnClickListener {
            //手机号码不能为空
            if (TextUtils.isEmpty(inputPhoneView?.text)) {
                ToastHelper.shortToast(mBaseActivity(),inputPhoneView?.hint)
                return@setOnClickListener
            }

            //验证码不能为空
            if (TextUtils.isEmpty(inputCodeView?.text)) {
                ToastHelper.shortToast(mBaseActivity(),inputCodeView?.hint)
                return@setOnClickListener
            }

            //密码不能为空
            if (TextUtils.isEmpty(inputPwdView?.text)) {
                ToastHelper.shortToast(mBaseActivity(),inputPwdView?.hint)
                return@setOnClickListener
            }

            //再次确认密码不能为空
            if (TextUtils.isEmpty(confirmPwdView?.text)) {
                ToastHelper.shortToast(mBaseActivity(), confirmPwdView?.hint)
                return@setOnClickListener
            }

            //两次密码输入须一致
            if (inputPwdView?.text.toString() != confirmPwdView?.text.toString()) {
                ToastHelper.shortToast(mBaseActivity(), "两次输入密码不一致")
                return@setOnClickListener
            }

            // confirmPwdView is sent as the new password; after the check above it equals
            // inputPwdView.
            loginViewModel?.requestChangePwd(
                mBaseActivity(),
                inputPhoneView?.text.toString(),
                inputCodeView?.text.toString(),
                confirmPwdView?.text.toString()
            )
        }

    }

    override fun initData() {

        //是否需要隐藏返回
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            // A missing or empty extra keeps the default "show"; any other non-empty value, such
            // as "hide", hides the back button.
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (getShowBack == "show") {
            showViews(backLayout)
        } else {
            goneViews(backLayout)
        }

        //中间view的标题
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        centerTextView?.text = getTitle

        //来源
        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            getFrom = intent.getStringExtra("from")!!
        }

        //ViewModel初始化
        initViewModel()

    }


    /**
     * ViewModel初始化
     */
    private fun initViewModel() {
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        //获取短信
        loginViewModel?.requestSendMsgResult()?.observe(this, Observer {
            // Every reply shows its errmsg, whether it succeeded or failed.
            ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            if (it != null && it.errcode == 0) {
                // 60000 ms in 1000 ms ticks gives 60 one-second steps on getCodeView; each
                // successful reply starts a new timer.
                val timer=CountDownTimerUtils(getCodeView, 60000, 1000)
                timer.start()
            }
        })

        //修改密码
        loginViewModel?.requestChangePwdResult()?.observe(this, Observer {
            if (it != null && it.errcode == 0) {
                // Only the source "personalCenter" logs out. Any other source, including an empty
                // one, just closes the screen, and a failed change shows errmsg instead.
                if (getFrom == "personalCenter") {
                    //退出登录
                    loginOut(mBaseActivity())
                } else {
                    finish()
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

}
