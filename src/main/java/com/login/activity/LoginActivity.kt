/*
 * Drives a phone-number login and registration screen whose submit button starts a chain of server
 * calls that ends on the main screen. Each reply arrives through a ViewModel observer, and each
 * successful step fires the next request. The chain runs login or register, then setNtsLogin, then
 * the config request, then the agent request, then the user-info request. The stored type string
 * picks which fields show and which request the submit button sends. The typed account and
 * password are kept in fields so later steps can save them into UserDataCache.
 */
package com.login.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.ViewModelProvider
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils
import com.base.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.google.gson.Gson
import com.bralevo.R
import com.bralevo.activity.MainActivity
import com.bralevo.activity.ValidateActivity
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.UserLoginBean
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpResult
import com.bralevo.util.CountDownTimerUtils
import com.login.bean.GetMzAgentBean
import com.login.bean.GetSmsModeBean
import com.permissionx.checkPermissions
import com.permissionx.getNetWorkPermissionX
import com.lanbefen.activity.RechargeCenterActivity
import com.bralavik.bean.LoginBean
import com.utils.ColorHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.utils.getHtmlString
import com.dorreria.LoginViewModel
import com.dorreria.NtsViewModel
import com.dorreria.TaoShopViewModel
import com.dorreria.bean.UserInfoOneBean
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity() {

    // Stays null until initViewModel runs from initData, so safe calls made before then, including
    // doLogin from another screen, do nothing.
    private var loginViewModel: LoginViewModel? = null

    private var ntsViewModel: NtsViewModel? = null

    // Its config observer reads ntsViewModel only when a reply arrives, by which time
    // initViewModel has assigned it.
    private var taoShopViewModel: TaoShopViewModel? = null

    //帐号
    private var getUserName: String = ""

    //密码
    private var getPassWord: String = ""

    //登录类型
    private var getLoginType = "login"

    // The activity_login layout supplies every synthetic view reference used in this class.
    override fun getLayoutResource(): Int {
        return R.layout.activity_login
    }

    override fun initView() {
        // Publishes this instance through the companion so other screens can reach it; a newer
        // instance overwrites both references.
        mActivity = WeakReference(this)
        loginActivity = this
        setImmersionBar(mBaseActivity(), titleRootLayout)

    }

    override fun setListener() {
        //登录
        loginTextView?.setOnClickListener {
            setLoginTypeState("login")
        }
        //注册
        registerTextView?.setOnClickListener {
            setLoginTypeState("register")
        }
        //获取验证码
        getCodeView?.setOnClickListener {
            // A blank phone field shows its own hint as the toast and skips the request.
            if (TextUtils.isEmpty(inputPhoneView?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputPhoneView?.hint)
                return@setOnClickListener
            }
            loginViewModel?.requestSendMsg(mBaseActivity(), inputPhoneView?.text.toString())
        }
        //忘记密码
        forgotPasswordText?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), ChangePassWordActivity::class.java))
        }

        confirmTextView?.setOnClickListener {
            // The values are captured before validation so setNtsLogin can store them once a login
            // or register reply succeeds.
            getUserName = inputPhoneView?.text.toString()
            getPassWord = inputPwdView?.text.toString()
            if (TextUtils.isEmpty(inputPhoneView?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputPhoneView?.hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(inputPwdView?.text)) {
                ToastHelper.shortToast(mBaseActivity(), inputPwdView?.hint)
                return@setOnClickListener
            }
            // Registration additionally requires the agreement box ticked, a non-empty confirm
            // field and matching passwords, compared as plain strings.
            if ("register" == getLoginType) {
                if (!checkBox.isChecked) {
                    ToastHelper.shortToast(mBaseActivity(), "您需要阅读并同意服务条款。")
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(inputPwdView?.text)) {
                    ToastHelper.shortToast(mBaseActivity(), inputPwdView?.hint)
                    return@setOnClickListener
                }
                if (TextUtils.isEmpty(confirmPwdView?.text)) {
                    ToastHelper.shortToast(mBaseActivity(), confirmPwdView?.hint)
                    return@setOnClickListener
                }
                if (inputPwdView?.text.toString() != confirmPwdView?.text.toString()) {
                    ToastHelper.shortToast(mBaseActivity(), "两次输入密码不一致")
                    return@setOnClickListener
                }
                loginViewModel?.requestRegister(
                    mBaseActivity(), inputPhoneView?.text.toString(), inputPwdView?.text.toString(),
                    inputCodeView?.text.toString()
                )
            } else {
                // The login path sends only the phone and password; the code field is read only
                // when registering.
                loginViewModel?.requestLoginByNameByPass(
                    mBaseActivity(),
                    inputPhoneView?.text.toString(), inputPwdView?.text.toString()
                )
            }
        }
        //充值
        rechargeTextView?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), RechargeCenterActivity::class.java))
        }



        agreementLayout?.setOnClickListener {
            // Tapping anywhere on the agreement row flips the checkbox.
            checkBox?.isChecked = !checkBox.isChecked
        }

        agreementTextView?.setOnClickListener {
            TaoShopHelper.openWebView(
                mBaseActivity(), "",
                "${getString(R.string.home_url)}wap/rule/aid/${getString(R.string.appid)}/type/login"
            )

        }
    }

    override fun initData() {
        // Applies the default "login" state before the view models exist, so the form first shows
        // in login mode.
        setLoginTypeState(getLoginType)
        agreementTextView?.text = getHtmlString(
            "#E43F7B",
            "已阅读并同意", "《${getString(R.string.app_name)}注册协议》"
        )
        initViewModel()
        // The reply to this request decides whether the SMS code row is visible.
        loginViewModel?.requestGetSmsMode(mBaseActivity())


    }

    /**
     * 初始化 ViewModel
     */
    private fun initViewModel() {
        loginViewModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        // Every send reply is toasted, and only errcode 0 starts the countdown on the code button,
        // so a failed send leaves the button unchanged.
        loginViewModel?.requestSendMsgResult()?.observe(this@LoginActivity) { data ->
            ToastHelper.shortToast(mBaseActivity(), data?.errmsg)
            if (data?.errcode == 0) {
                CountDownTimerUtils(getCodeView, 60000, 1000).start()
            }
        }
        loginViewModel?.requestLoginByNameByPassResult()?.observe(this@LoginActivity) { data ->
            if (data != null && data.errcode == 0) {
                // Login and register succeed on errcode 0 and both hand the UserLoginBean and text
                // to setNtsLogin, so they share one path from there.
                setNtsLogin(data.data as UserLoginBean, data.text)
            } else {
                ToastHelper.shortToast(mBaseActivity(), data?.errmsg)
            }
        }
        loginViewModel?.requestRegisterResult()?.observe(this@LoginActivity) { data ->
            if (data != null && data.errcode == 0) {
                setNtsLogin(data.data as UserLoginBean, data.text)
            } else {
                ToastHelper.shortToast(mBaseActivity(), data?.errmsg)
            }
        }
        loginViewModel?.requestGetSmsModeResult()?.observe(this@LoginActivity) { data ->
            if (data != null && data.errcode == 0) {
                // A type of "0" hides the code row; any other value, for example "1", shows it.
                if ("0" == (data.data as GetSmsModeBean).type) {
                    goneViews(codeLayout)
                } else {
                    showViews(codeLayout)
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), data?.errmsg)
            }
        }

        taoShopViewModel = ViewModelProvider(this).get(TaoShopViewModel::class.java)
        taoShopViewModel?.requestGetConfigResult()?.observe(this@LoginActivity) { data ->
            if (data != null && data.errcode == 200) {
                val value = data.data as LoginBean
                // Saves the token, the app_config serialised by Gson under "userInfo", and the
                // hot_search value as preference strings.
                PreferenceUtils.setPrefString(mBaseActivity(), "token", value.token)
                PreferenceUtils.setPrefString(
                    mBaseActivity(),
                    "userInfo",
                    Gson().toJson(value.app_config)
                )
                PreferenceUtils.setPrefString(
                    mBaseActivity(),
                    "hot_search",
                    value.app_config.hot_search
                )

                // Reads the credentials that setNtsLogin wrote into UserDataCache, not the text
                // fields.
                ntsViewModel?.requestGetMzAgent(
                    mBaseActivity(), UserDataCache.getSingle().account,
                    UserDataCache.getSingle().password
                )

            } else {
                ToastHelper.shortToast(mBaseActivity(), data?.msg)
            }
        }

        ntsViewModel = ViewModelProvider(this).get(NtsViewModel::class.java)
        ntsViewModel?.requestGetMzAgentResult()?.observe(this@LoginActivity) { data ->
            if (data != null && data.errcode == 0) {
                val value = data.data as GetMzAgentBean
                // Stores the agent reply and its text in the cache before asking for user info
                // with the same credentials.
                UserDataCache.getSingle().setMzAgent(value, data.text)
                ntsViewModel?.requestUserInfo(
                    mBaseActivity(),
                    UserDataCache.getSingle().account, UserDataCache.getSingle().password
                )
            } else {
                ToastHelper.shortToast(mBaseActivity(), data?.errmsg)
            }
        }
        ntsViewModel?.requestUserInfoResult()?.observe(this@LoginActivity) { data ->
            if (data != null && data.errcode == 0) {
                val value = data.data as UserInfoOneBean
                UserDataCache.getSingle().goldText = value.gold
                UserDataCache.getSingle().balanceText = value.balance
                // Gold and balance are cached and the login flag is set before the main screen
                // starts. finish removes this screen, so Back does not return to it.
                UserDataCache.getSingle().setIsLogin(true)
                startActivity(Intent(mBaseActivity(), MainActivity::class.java))

                finish()
            } else {
                ToastHelper.shortToast(mBaseActivity(), data?.errmsg)
            }
        }

    }

    /**
     * 设置登录类型
     */
    private fun setLoginTypeState(LoginType: String) {
        // Stores the mode that the confirm listener checks to choose between register and login.
        getLoginType = LoginType
        if ("login" == getLoginType) {
            loginTextView?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    R.color.black_3
                )
            )
            loginTextView?.textSize = 18f
            registerTextView?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    R.color.gray_9
                )
            )
            registerTextView?.textSize = 15f
            inputPwdView?.hint = "请输入登录密码"
            confirmTextView?.text = "登录"
            // Login mode hides the registration fields, the code button and the agreement row, and
            // shows forgot-password and recharge; register mode does the opposite.
            goneViews(registerLayout, getCodeView, agreementLayout)
            showViews(forgotPasswordText, rechargeTextView)
        } else {
            loginTextView?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    R.color.gray_9
                )
            )
            loginTextView?.textSize = 15f
            registerTextView?.setTextColor(
                ColorHelper.getColor(
                    mBaseActivity(),
                    R.color.black_3
                )
            )
            registerTextView?.textSize = 18f
            inputPwdView?.hint = "请设置登录密码"
            confirmTextView?.text = "注册"
            showViews(registerLayout, getCodeView, agreementLayout)
            goneViews(forgotPasswordText, rechargeTextView)
        }
    }


    private fun setNtsLogin(data: UserLoginBean, uid: String) {
        // Caches the user bean with the uid, then the account and password captured on submit or
        // in doLogin.
        UserDataCache.getSingle().setUserInfo(data, uid)
        UserDataCache.getSingle().account = getUserName
        UserDataCache.getSingle().password = getPassWord

        //登录淘宝
        checkPermissions(mBaseActivity(), getNetWorkPermissionX()) { allGranted, _, _ ->
            taoShopViewModel?.requestGetConfig(
                mBaseActivity(), getUserName, if (allGranted){
                    // The device's unique sign is sent only when every requested network
                    // permission is granted; otherwise an empty string goes in its place.
                    GlobalData.getInstance().deviceData.uniqueSign}else{""})
        }
    }


    /**
     * 用帐号密码登录（旧注册页注册成功后调用），结果同登录按钮
     */
    fun doLogin(context: Context, userName: String, passWord: String) {
        // Sets the same fields as the confirm button so setNtsLogin later stores these
        // credentials, and its reply goes to the same login observer.
        getUserName = userName
        getPassWord = passWord
        loginViewModel?.requestLoginByNameByPass(context, userName, passWord)
    }

    companion object {
        /**
         * This is a static weak reference to the activity, set in initView. It refers to the last
         * instance created, and lets it go once that activity has finished.
         */
        lateinit var mActivity: WeakReference<LoginActivity>

        /**
         * The same instance under the name the older Java screens use (RegisterActivity).
         */
        lateinit var loginActivity: LoginActivity

        /**
         * errcode 2：帐号需要验证，进入验证码页（ValidateActivity）
         */
        @JvmStatic
        fun doCheckCode(result: HttpResult<*>, context: Context, phone: String) {
            // Opens ValidateActivity with the phone number, type "0" and the reply's errmsg as the
            // prompt. It starts from the caller's context and does not inspect the errcode.
            val intent = Intent(context, ValidateActivity::class.java)
            intent.putExtra("number", phone)
            intent.putExtra("type", "0")
            intent.putExtra("prompt", result.errmsg)
            context.startActivity(intent)
        }
    }
}
