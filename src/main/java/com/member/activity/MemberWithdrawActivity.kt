/*
 * Runs a withdrawal form. On start it sends three separate posts for the withdrawable balance, the
 * fee rate and the bound payout accounts, and each callback fills a field that later steps read.
 * The amount field's watcher checks each edit against the balance and rate, then shows the fee and
 * the net amount. The confirm button posts the typed amount with getBindPaymentId. The bank list
 * callback picks a payout type and, through setwithdrawStatus, sets that id; choosing a type on
 * WithdrawTypeActivity reloads the list and applies the chosen type.
 */
package com.member.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.base.BaseActivity
import com.bralevo.R
import com.bralevo.activity.WithdrawalLogActivity
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.member.bean.ApplyWithdrawBean
import com.member.bean.BankListBean
import com.member.bean.GoodsBean
import com.member.bean.ProfitBean
import com.beltara.activity.WithdrawTypeActivity
import com.utils.ColorHelper
import com.utils.LogHelper
import com.utils.ToastHelper

class MemberWithdrawActivity : BaseActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.activity_member_withdraw
    }

    /**
     * Percentage rate from requestGoods, 0.0 until that call succeeds, so any fee shown earlier is
     * zero. The watcher takes this percent of the typed amount.
     */
    private var getServiceCharge = 0.0      // 手续费
    private var getTitle = "提现"
    /**
     * Balance kept as text from ProfitBean.ktxje. It stays empty until requestProfit succeeds, and
     * the watcher parses it again on every edit.
     */
    private var getAllMoney = ""

    /**
     * Refilled on every successful bank list response and read only inside that callback.
     */
    private var dataList: ArrayList<BankListBean> = ArrayList()
    /**
     * Holds "aliPay", "weChat" or "add", chosen from the size and content of the last bank list.
     */
    private var getWithdrawType = ""
    /**
     * These per-type fields are overwritten entry by entry, so if several entries share a type,
     * the last one in the list wins.
     */
    private var getAliPayAccount = ""
    private var getWeChatAccount = ""
    private var getAliPayCard = ""
    private var getWeChatCard = ""
    private var getAliPayId = ""
    private var getWeChatId = ""
    /**
     * Only setwithdrawStatus writes this, and requestApplyWithdraw sends it as bind_payment_id.
     */
    private var getBindPaymentId = ""


    @SuppressLint("InflateParams")
    override fun initView() {
        setTitleLayoutColor(this, ColorHelper.getColor(this, R.color.main_color))
        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.visibility = View.VISIBLE
    }

    override fun setListener() {

        val backLayout = findViewById<LinearLayout>(R.id.backLayout)
        backLayout?.setOnClickListener {
            finish()
        }

        // 点击选择提现方式
        val chooseLayout = findViewById<LinearLayout>(R.id.chooseLayout)
        chooseLayout?.setOnClickListener {
            val intent = Intent(mBaseActivity(), WithdrawTypeActivity::class.java)
            // Request code 1 is the only code onActivityResult acts on.
            startActivityForResult(intent, 1)
        }

        // 点击查看提现记录
        val withdrawRecordBtn = findViewById<TextView>(R.id.withdrawRecordBtn)
        withdrawRecordBtn?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), WithdrawalLogActivity::class.java))
        }

        // 点击确定
        val sureBtn = findViewById<TextView>(R.id.sureBtn)
        sureBtn?.setOnClickListener {
            // Only emptiness is checked here, and the range checks run in the watcher below. On
            // empty input the field's hint text is used as the toast message.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputMoney).text)) {
                ToastHelper.shortToast(
                    mBaseActivity(),
                    findViewById<EditText>(R.id.inputMoney).hint.toString()
                )
            } else {
                // The text is posted as typed, not the net amount shown in finalMoneyText.
                requestApplyWithdraw(findViewById<EditText>(R.id.inputMoney)?.text.toString(), getBindPaymentId)
            }
        }

        // 监听输入的金额
        val inputMoney = findViewById<EditText>(R.id.inputMoney)
        inputMoney?.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable) {
                // Each error branch below sets the field to "", which calls this watcher again.
                // This emptiness check ends that second call without a toast.
                if (s.isNotEmpty()) {
                    // Text that doesn't parse, such as "." alone, returns with no toast and no
                    // change. A blank getAllMoney returns the same way, so no checks run before
                    // requestProfit answers.
                    val getInputMoney = findViewById<EditText>(R.id.inputMoney)?.text.toString().toDoubleOrNull() ?: return
                    // 输入的提现金额至少要大于0元
                    if(getInputMoney > 0) {
                        // 判断可提现金额是否足够
                        val getAllMoneyD = getAllMoney.toDoubleOrNull() ?: return
                        // An amount equal to the balance passes: with balance "50", an input of 50
                        // is accepted.
                        if(getInputMoney <= getAllMoneyD) {
                            // 可提现金额足够
                            // 判断手续费和实际到账
                            if(getServiceCharge >= 0.0) {
                                // 手续费没有错误
                                val getServiceChargeMoney = (getServiceCharge * getInputMoney) / 100
                                // Example: rate 2 and input 50 give a fee of 1.0 and a net of
                                // 49.0, shown as "-¥1.0" and "49.0" in Double's default text form.
                                val getShowMoney = getInputMoney - getServiceChargeMoney
                                findViewById<TextView>(R.id.finalMoneyText)?.text = getShowMoney.toString()
                                findViewById<TextView>(R.id.serviceChargeText)?.text = "-¥" + getServiceChargeMoney
                            } else {
                                // 手续费有错误
                                ToastHelper.shortToast(mBaseActivity(), "手续费有误")
                                findViewById<EditText>(R.id.inputMoney)?.setText("")
                                findViewById<TextView>(R.id.serviceChargeText)?.text = "-¥0"
                            }
                        } else {
                            // 可提现金额不足
                            ToastHelper.shortToast(mBaseActivity(), "您的可提现金额不足")
                            findViewById<EditText>(R.id.inputMoney)?.setText("")
                            findViewById<TextView>(R.id.serviceChargeText)?.text = "-¥0"
                        }
                    } else {
                        // 输入的金额有错误
                        ToastHelper.shortToast(mBaseActivity(), "请输入正确提现金额")
                        findViewById<EditText>(R.id.inputMoney)?.setText("")
                        findViewById<TextView>(R.id.serviceChargeText)?.text = "-¥0"
                    }
                }
            }

        })
    }

    override fun initData() {
        // The "title" extra replaces the default title only when it is non-empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }

        findViewById<TextView>(R.id.centerText)?.text = getTitle
        findViewById<TextView>(R.id.serviceChargeText)?.text = "-¥0"
        // The three requests don't wait on each other, so their callbacks can arrive in any order.
        // Only requestBankList changes the selected payout account.
        requestProfit()
        requestGoods()
        requestBankList()
    }

    /**
     * 获取可提现金额
     */
    private fun requestProfit() {
        // Each request in this class posts the account and password from UserDataCache along with
        // any call-specific fields.
        val params: MutableMap<String, String> = HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle()
            .post(
                "apisy/profit", params, ProfitBean::class.java,
                object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>) {
                        if (result.errcode == 0) {
                            val resData = result.data as ProfitBean
                            // Kept as the server's text, and the watcher parses it on each edit.
                            getAllMoney = resData.ktxje
                            findViewById<TextView>(R.id.balanceText)?.text = getAllMoney
                        } else {
                            // On an error getAllMoney keeps its earlier value, so while it is
                            // still empty the watcher returns early.
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                        }
                    }
                })
    }


    /**
     * 获取手续费
     */
    @SuppressLint("SetTextI18n")
    private fun requestGoods() {
        val params: MutableMap<String, String> = HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        HttpRequest.getSingle()
            .post(
                "apisy/goods", params, GoodsBean::class.java,
                object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>) {
                        if (result.errcode == 0) {
                            val resData = result.data as GoodsBean
                            // On an error response this stays 0.0, so the watcher shows a zero fee
                            // and a net equal to the input.
                            getServiceCharge = resData.rate.toDouble()
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                        }
                    }
                })
    }

    /**
     * 获取添加提现方式内容的接口
     */
    private fun requestBankList(chosenType: String? = null) {
        val params: MutableMap<String, String> = HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["pagesize"] = "10"
        params["minid"] = "0"
        HttpRequest.getSingle()
            .post(
                "share/banklist", params, BankListBean::class.java,
                object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>) {
                        if (result.errcode == 0) {
                            // The result replaces the accounts loaded before. Only the first page
                            // is asked for, with pagesize 10 and minid 0.
                            dataList.clear()
                            dataList.addAll(result.data as List<BankListBean>)
                            for (i in dataList.indices) {
                                // Any entry whose bank_openadd is not "支付宝" is treated as the
                                // weChat account.
                                if("支付宝"== dataList[i].bank_openadd) {
                                    getAliPayAccount = dataList[i].bank_account
                                    getAliPayCard = dataList[i].bank_card
                                    getAliPayId = dataList[i].id
                                } else {
                                    getWeChatAccount = dataList[i].bank_account
                                    getWeChatCard = dataList[i].bank_card
                                    getWeChatId = dataList[i].id
                                }
                            }
                            // Example: no entries give "add", and one entry gives that entry's own
                            // type. Two or more entries always give "aliPay", whatever their
                            // bank_openadd values are.
                            getWithdrawType = if(dataList.size < 2) {
                                if(dataList.size == 1) {
                                    if("支付宝" == dataList[0].bank_openadd) "aliPay" else "weChat"
                                } else {
                                    "add"
                                }
                            } else {
                                "aliPay"
                            }

                            // This sets getBindPaymentId. Until this response arrives, the id
                            // stays empty and a submit sends an empty bind_payment_id. A type
                            // chosen on WithdrawTypeActivity is shown over the default.
                            setwithdrawStatus(chosenType ?: getWithdrawType)
                        }
                    }
                })
    }

    /**
     * 申请提现
     */
    private fun requestApplyWithdraw(withdrawMoney: String, bindPaymentId: String) {
        val params: MutableMap<String, String> = HashMap()
        params["username"] = UserDataCache.getSingle().account
        params["password"] = UserDataCache.getSingle().password
        params["withdraw_money"] = withdrawMoney
        params["bind_payment_id"] = bindPaymentId
        HttpRequest.getSingle()
            .post(
                "apisy/applywithdraw", params, ApplyWithdrawBean::class.java,
                object : HttpCallBackListener<Any?> {
                    override fun onBack(result: HttpResult<Any?>) {
                        // errmsg is shown for success and failure alike. The screen closes only
                        // when errcode is 0, and the entered text stays for a retry otherwise.
                        ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                        if(result.errcode == 0) {
                            finish()
                        }
                    }
                })
    }

    /**
     * Switches the shown account and sets getBindPaymentId from the per-type fields. It runs only
     * from the bank list callback, after those fields have been refilled.
     */
    private fun setwithdrawStatus(type: String) {
        when (type) {
            "aliPay" -> {
                findViewById<TextView>(R.id.withdrawTypeText)?.text = "支付宝"
                findViewById<ImageView>(R.id.withdrawTypeImage)?.setBackgroundResource(R.mipmap.withdraw_alipay)
                findViewById<ImageView>(R.id.withdrawTypeImage)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.userNameText)?.text = getAliPayAccount
                findViewById<TextView>(R.id.accountNameText)?.text = getAliPayCard
                // accountNameText is shown for "aliPay" and hidden for "weChat", so only the
                // aliPay card text appears.
                findViewById<TextView>(R.id.accountNameText)?.visibility = View.VISIBLE
                getBindPaymentId = getAliPayId
            }
            "weChat" -> {
                findViewById<TextView>(R.id.withdrawTypeText)?.text = "微信"
                findViewById<ImageView>(R.id.withdrawTypeImage)?.setBackgroundResource(R.mipmap.withdraw_wechat)
                findViewById<ImageView>(R.id.withdrawTypeImage)?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.userNameText)?.text = getWeChatAccount
                findViewById<TextView>(R.id.accountNameText)?.visibility = View.GONE
                getBindPaymentId = getWeChatId
            }
            else -> {
                // In this branch userNameText and accountNameText keep whatever an earlier call
                // set, and only the type label, image and id change.
                findViewById<TextView>(R.id.withdrawTypeText)?.text = "点击添加提现方式"
                findViewById<ImageView>(R.id.withdrawTypeImage)?.visibility = View.GONE
                getBindPaymentId = ""
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes, a null Intent or a result other than RESULT_OK leave the current
        // selection and id unchanged.
        if(requestCode == 1) {
            if(data != null) {
                if(resultCode == RESULT_OK) {
                    // 获取返回的类型
                    val withdrawType = data.getStringExtra("withdrawType")
                    LogHelper.i("data===", "===withdrawType===$withdrawType")
                    // If RESULT_OK comes back without a "withdrawType" extra, this throws. Any
                    // value other than "aliPay" or "weChat" falls to the add-method state and
                    // clears the payment id. The accounts are loaded again first, since one may
                    // have been bound there.
                    requestBankList(withdrawType!!)
                }
            }
        }
    }

}
