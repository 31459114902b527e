/*
 * Lets the user pick Alipay or WeChat as the withdrawal account and shows which of the two is
 * already bound. initData applies the back-button and title extras, then calls requestBankList,
 * whose callback fills the account fields, updates the labels and wires the bind buttons. Tapping
 * either row returns the chosen type to the caller through setResult and closes the screen. The
 * Alipay bind button opens AlipayEditActivity, and the WeChat bind button starts authorization,
 * which ends in requestWxLogin. onRestart reloads the list so that returning to the screen shows
 * any new binding.
 */
package com.beltara.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.base.BaseActivity
import com.base.bean.CommonEmptyBean
import com.bralevo.R
import com.bralevo.activity.AlipayEditActivity
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.member.bean.BankListBean
import com.pay.utils.WeChatCallback
import com.utils.ColorHelper
import com.utils.ToastHelper

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.HashMap

import raltero.gxfc2015.xin99.com.wxapi.WXEntryActivity

class WithdrawTypeActivity : BaseActivity() {

    /**
     * Only the exact value "show" makes the back layout visible; any other non-empty "showBack"
     * extra hides it.
     */
    private var getShowBack = "show"
    private var getTitle = "提现账户"
    /**
     * Entries from every successful list response are appended here, and the loop below walks the
     * whole list.
     */
    var dataList = ArrayList<BankListBean>()
    private var getWithdrawType = ""

    /**
     * These are filled by requestBankList's callback and stay empty when no matching entry exists,
     * which selects the unbound labels.
     */
    var getAliPayAccount = ""
    var getWeChatAccount = ""
    var getAliPayCard = ""
    var getWeChatCard = ""

    companion object {
        /**
         * The reference is reassigned in initView, so it points at the latest instance, and a weak
         * reference does not keep a finished activity from being collected.
         */
        lateinit var mActivity: WeakReference<WithdrawTypeActivity>
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_withdraw_type
    }

    override fun initView() {
        mActivity = WeakReference(this)
        setTitleLayoutColor(this as AppCompatActivity, ColorHelper.getColor(this as Context, R.color.main_color))
    }

    override fun setListener() {
        val mBackLayout:LinearLayout? = findViewById(R.id.backLayout)
        mBackLayout?.setOnClickListener{
            finish()
        }

        // Each row returns a fixed key under "withdrawType", either "aliPay" or "weChat", with
        // RESULT_OK, so the caller learns only the choice and not the account details.
        val mAliPayBindLayout:LinearLayout = findViewById(R.id.aliPayBindLayout)
        mAliPayBindLayout.setOnClickListener{
            val intent = Intent()
            intent.putExtra("withdrawType", "aliPay")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        val mWeChatBindLayout:LinearLayout = findViewById(R.id.weChatBindLayout)
        mWeChatBindLayout.setOnClickListener{
            val intent = Intent()
            intent.putExtra("withdrawType", "weChat")
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun initData() {
        // An extra that is missing or empty keeps the default value, so callers only need to pass
        // the values they want to override.
        if(!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            getShowBack = intent.getStringExtra("showBack")
        }
        if(!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title")
        }

        val mBackLayout:LinearLayout? = findViewById(R.id.backLayout)
        if (getShowBack == "show"){
            mBackLayout?.visibility = View.VISIBLE
        } else{
            mBackLayout?.visibility = View.GONE
        }
        val mTitleText:TextView? = findViewById(R.id.centerText)
        mTitleText?.run {
            setText(getTitle)
        }

        // Loading starts after the header is set up, so the account labels keep their layout text
        // until the response arrives.
        requestBankList()
    }

    private fun requestBankList(){
        // The request sends the cached account and password with a page size of 10 starting from
        // minid 0, so only the first page of entries is loaded.
        val mApiParams: MutableMap<String?, String?> = HashMap<String?, String?>()
        mApiParams["username"] = UserDataCache.getSingle().account
        mApiParams["password"] = UserDataCache.getSingle().password
        mApiParams["pagesize"] = "10"
        mApiParams["minid"] = "0"

        //请求列表数据
        HttpRequest.getSingle().post("share/banklist", mApiParams, BankListBean::class.java, object : HttpCallBackListener<Any> {
            override fun onBack(result: HttpResult<Any>?) {
                result?.run {
                    // Any non-zero errcode shows the server's errmsg as a toast and changes no
                    // labels or listeners.
                    if (errcode == 0) {
                        dataList.addAll(data as List<BankListBean>)
                        for (i in 0 until dataList.size) {
                            // Only an entry labelled 支付宝 counts as Alipay, and every other entry
                            // is stored as the WeChat account. A later entry overwrites an earlier
                            // one of the same kind, so with entries [支付宝 A, other B, 支付宝 C] the
                            // fields end up as Alipay C and WeChat B.
                            if ("支付宝" == dataList?.get(i)?.bank_openadd) {
                                getAliPayAccount = dataList[i].bank_account
                                getAliPayCard = dataList[i].bank_card
                            } else{
                                getWeChatAccount = dataList[i].bank_account
                                getWeChatCard = dataList[i].bank_card
                            }
                        }

                        // An empty account string shows the prompt to bind. A bound Alipay account
                        // shows the account and turns the button into 修改, meaning edit.
                        if (!TextUtils.isEmpty(getAliPayAccount)){
                            val mAliPayAccountText:TextView? = findViewById(R.id.aliPayAccountText)
                            mAliPayAccountText?.run {
                                setText(getAliPayAccount)
                            }
                            val mAliPayBindBtn:TextView? = findViewById(R.id.aliPayBindBtn)
                            mAliPayBindBtn?.run {
                                setText("修改")
                            }
                        } else{
                            val mAliPayAccountText:TextView? = findViewById(R.id.aliPayAccountText)
                            mAliPayAccountText?.run {
                                setText("还未绑定支付宝账户")
                            }
                            val mAliPayBindBtn:TextView? = findViewById(R.id.aliPayBindBtn)
                            mAliPayBindBtn?.run {
                                setText("去绑定")
                            }
                        }

                        // The WeChat button reads 授权绑定 in both branches, so only the account text
                        // shows whether WeChat is bound.
                        if (!TextUtils.isEmpty(getWeChatAccount)){
                            val mWeChatAccountText:TextView? = findViewById(R.id.weChatAccountText)
                            mWeChatAccountText?.run {
                                setText(getWeChatAccount)
                            }
                            val mWeChatBindBtn:TextView? = findViewById(R.id.weChatBindBtn)
                            mWeChatBindBtn?.run {
                                setText("授权绑定")
                            }
                        } else{
                            val mWeChatAccountText:TextView? = findViewById(R.id.weChatAccountText)
                            mWeChatAccountText?.run {
                                setText("还未授权绑定微信账户")
                            }
                            val mWeChatBindBtn:TextView? = findViewById(R.id.weChatBindBtn)
                            mWeChatBindBtn?.run {
                                setText("授权绑定")
                            }
                        }

                        // These listeners are set only after a successful response, so before that
                        // the bind buttons do nothing. Each refresh replaces the previous
                        // listener.
                        val mAliPayBindBtn:TextView? = findViewById(R.id.aliPayBindBtn)
                        mAliPayBindBtn?.setOnClickListener{
                            val intent = Intent(mBaseActivity(), AlipayEditActivity::class.java)
                            // Request code 1 identifies this launch. The screen is refreshed when
                            // it comes back through onRestart.
                            startActivityForResult(intent, 1)
                        }

                        val mWeChatBindBtn:TextView? = findViewById(R.id.weChatBindBtn)
                        mWeChatBindBtn?.setOnClickListener{
                            //微信授权登录
                            WXEntryActivity.weChatBind(mBaseActivity(), getString(R.string.wx_appid), object : WeChatCallback{
                                override fun back(type: Int, openid: String?) {
                                    // Only callback type 1 starts the binding request, and other
                                    // types are ignored. The !! assumes that a type-1 callback
                                    // always carries an openid, and a null openid would throw
                                    // here.
                                    if (type == 1) {
                                        requestWxLogin(openid!!)
                                    }
                                }
                            })
                        }
                    }else{
                        ToastHelper.shortToast(mBaseActivity(), errmsg)
                    }
                }
            }
        })
    }

    /**
     * This runs whenever the activity comes back to the foreground from a stopped state, for
     * example after AlipayEditActivity or the WeChat authorization closes.
     */
    override fun onRestart() {
        super.onRestart()
        requestBankList()
    }

    //微信授权后绑定微信
    fun requestWxLogin(openid: String){
        // The openid from WeChat is sent together with the cached credentials so the server links
        // it to this user.
        val mApiParams: MutableMap<String?, String?> = HashMap<String?, String?>()
        mApiParams.put("username",  UserDataCache.getSingle().getAccount())
        mApiParams.put("password", UserDataCache.getSingle().getPassword())
        mApiParams.put("openid", openid)

        HttpRequest.getSingle().post<Any>("apisy/setopenid", mApiParams, CommonEmptyBean::class.java, object : HttpCallBackListener<Any?> {
            override fun onBack(result: HttpResult<Any?>?) {
                result?.run {
                    // The server message is shown whenever a result arrives, whether it succeeded
                    // or failed. Only errcode 0 reloads the list so the new WeChat account
                    // appears.
                    ToastHelper.shortToast(mBaseActivity(), errmsg)
                    if(errcode == 0){
                        requestBankList()
                    }
                }
            }
        })
    }
}
