/*
 * Collects a phone number, card and password, checks that each is filled, sends them through
 * RechargeViewModel and shows a result dialog whose close finishes the screen. The intent extras
 * showBack, title and from set the back button's visibility, the toolbar title and which success
 * dialog appears. initData reads them before initViewModel attaches the result observer.
 */
package com.lanbefen.activity

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.bean.PayMentBean
import com.bralevo.lib.http.HttpResult
import com.lanbefen.utils.RechargePromptDialogHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.utils.getHtmlString
import com.dorreria.RechargeViewModel
import java.lang.ref.WeakReference

class RechargeCenterActivity : BaseActivity() {

    /**
     * Stays null until initViewModel runs from initData; before then, the safe call in the confirm
     * click sends nothing.
     */
    private var rechargeViewModel:RechargeViewModel?=null
    companion object {
        /**
         * Held weakly so other code can reach the current instance without keeping a finished one
         * alive; it is assigned only in initView.
         */
        @SuppressLint("StaticFieldLeak")
        lateinit var mActivity: WeakReference<RechargeCenterActivity>
    }
    /**
     * The back button stays visible unless the showBack extra is a non-empty value other than
     * "show".
     */
    private var getShowBack = "show"
    private var getTitle="充值中心"
    var getFrom = ""

    override fun initView() {
        mActivity = WeakReference(this)
        setImmersionBar(mBaseActivity(),findViewById<View>(R.id.toolbar))
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.confirmTextView)?.setOnClickListener {
            // The checks run in this order: agreement, phone, card, password. The first one that
            // fails shows a toast and ends the click.
            val checkBox = findViewById<CheckBox>(R.id.checkBox)!!
            if (!checkBox.isChecked) {
                ToastHelper.shortToast(mBaseActivity(),"您需要阅读并同意服务条款。")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputPhoneView)?.text)) {
                // The toast reuses the field's hint as its message, so the hint text also serves
                // as the prompt for a missing field.
                ToastHelper.shortToast(mBaseActivity(),findViewById<EditText>(R.id.inputPhoneView)?.hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputCardView)?.text)) {
                ToastHelper.shortToast(mBaseActivity(),findViewById<EditText>(R.id.inputCardView)?.hint)
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.inputPwdView)?.text)) {
                ToastHelper.shortToast(mBaseActivity(),findViewById<EditText>(R.id.inputPwdView)?.hint)
                return@setOnClickListener
            }
            rechargeViewModel?.requestPayMent(mBaseActivity(),
                findViewById<EditText>(R.id.inputPhoneView)?.text.toString(),
                findViewById<EditText>(R.id.inputCardView)?.text.toString(),
                findViewById<EditText>(R.id.inputPwdView)?.text.toString())
        }

        findViewById<LinearLayout>(R.id.agreementLayout)?.setOnClickListener {
            val checkBox = findViewById<CheckBox>(R.id.checkBox) ?: return@setOnClickListener
            checkBox.isChecked = !checkBox.isChecked
        }

        findViewById<TextView>(R.id.agreementTextView)?.setOnClickListener {
            // Builds the agreement page address from the home_url and appid string resources
            // around fixed path segments.
            val webViewUrl = getString(R.string.home_url)+"wap/rule/aid/"+getString(R.string.appid)+"/type/login"
            TaoShopHelper.openWebView(mBaseActivity(),"",webViewUrl)
        }

    }

    override fun initData() {
        // A missing or empty extra keeps the field's default; the !! is reached only after the
        // emptiness check.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) getShowBack = intent.getStringExtra("showBack")!!
        if ("show" == getShowBack) showViews(findViewById<LinearLayout>(R.id.backLayout))
        else goneViews(findViewById<LinearLayout>(R.id.backLayout))
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) getTitle = intent.getStringExtra("title")!!
        findViewById<TextView>(R.id.centerTextView)?.text = getTitle
        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) getFrom = intent.getStringExtra("from")!!
        // Passes a color, a lead-in phrase and an agreement name built from app_name to
        // getHtmlString.
        findViewById<TextView>(R.id.agreementTextView)?.text = getHtmlString("#E43F7B", "我已经仔细阅读并同意", "《${getString(R.string.app_name)}充值协议》")
        initViewModel()
    }

    private fun initViewModel() {
        rechargeViewModel = ViewModelProvider(this).get(RechargeViewModel::class.java)
        rechargeViewModel?.requestPayMentResult()?.let { it ->
            it.observe(this, Observer<HttpResult<*>?> { result->
                if (result?.errcode == 0) {
                    val bean = result.data as PayMentBean
                    if ("login" == getFrom) {
                        RechargePromptDialogHelper.rechargePromptDialog(mBaseActivity(),"fail",failContent = result.errmsg) {
                            finish()
                        }
                    }
                    else {
                        // Shows the card balance, user balance and user gold from the response;
                        // closing the dialog finishes this activity.
                        RechargePromptDialogHelper.rechargePromptDialog(mBaseActivity(),rechargeBalance = bean.cardbalance,userBalance = bean.balance,userGold = bean.user_gold) {
                            finish()
                        }
                    }
                } else {
                    // Any nonzero errcode shows a failure dialog with the server's errmsg; closing
                    // it also finishes the activity.
                    RechargePromptDialogHelper.rechargePromptDialog(mBaseActivity(),"fail","充值失败",result!!.errmsg) {
                        finish()
                    }
                }
            })
        }
    }

    override fun getLayoutResource() = R.layout.activity_recharge_center

}
