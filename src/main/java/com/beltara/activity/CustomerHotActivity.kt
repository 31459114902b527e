/*
 * Shows the exclusive customer service screen. initData reads the optional "showBack" and "title"
 * intent extras, sets up the back button and the title, then registers the observer and requests
 * agent data using the cached account and password. When the observed result has errcode 0, the
 * banner is loaded. Each WeChat, QQ and phone row is shown with a copy or call handler only if its
 * value is non-empty, and is hidden otherwise. A failed or null result only shows its errmsg in a
 * toast.
 */
package com.beltara.activity

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProvider

import com.base.BaseActivity
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.login.bean.GetMzAgentBean
import com.utils.GlideHelper
import com.utils.IntentHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import java.lang.ref.WeakReference
import kotlinx.android.synthetic.main.activity_customer_hot.*

/**
 * 个人中心-专属客服页面
 */
public class CustomerHotActivity : BaseActivity() {


    companion object {
        /**
         * Set in initView, so reading it before any instance has run initView throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: WeakReference<CustomerHotActivity>
    }

    private var ntsViewModel: NtsViewModel? = null

    // 是否显示返回按钮，"show"：显示，其他：不显示
    var getShowBack: String = "show"

    // 获取从上一个页面传过来的标题信息
    private var getTitle: String = "专属客服"

    override fun initView() {
        mActivity = WeakReference(this)
        setImmersionBar(mBaseActivity(), titleRootLayout)
        val linearParams1 = LinearLayout.LayoutParams(imageView?.layoutParams)
        // Integer arithmetic truncates, so a 1080-pixel-wide screen gives 1080 * 24 / 25 = 1036
        // pixels of height.
        linearParams1.height = GlobalData.getInstance().screenData.screenWidth * 24 / 25
        this.imageView?.layoutParams = linearParams1
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_customer_hot
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // Any value other than "show" also hides backLayout in initData, and a click here then
            // does nothing.
            if (("show" == getShowBack)) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        // A missing or empty extra keeps the default, so the back button stays visible and the
        // default title stays.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if (("show" == getShowBack)) {
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        this.centerTextView?.text = getTitle
        initViewModel()
        // This has to come after initViewModel, because ntsViewModel is null before then and the
        // safe call would skip the request.
        ntsViewModel?.requestGetMzAgent(mBaseActivity(), UserDataCache.getSingle().account,
                UserDataCache.getSingle().getPassword())
    }

    private fun initViewModel() {
        this.ntsViewModel = ViewModelProvider(this)[NtsViewModel::class.java]
        this.ntsViewModel?.requestGetMzAgentResult()?.observe(this) {
            if (it != null && it.errcode == 0) {
                // Throws ClassCastException if data holds anything other than a GetMzAgentBean.
                val bean = it.data as GetMzAgentBean
                GlideHelper.loadImage(mBaseActivity(), imageView, bean.kf_banner)
                if (bean.wxnumber != null && !TextUtils.isEmpty(bean.wxnumber)) {
                    this.weChatText?.text = bean.wxnumber
                    // Each emission sets a new listener that captures its own bean, so the copy
                    // button always uses the latest number.
                    this.copyWeChat?.setOnClickListener {
                        this.copyText(bean.wxnumber)
                    }
                    weChatLayout.showViews()
                } else {
                    weChatLayout.goneViews()
                }
                if (bean.qqnumber != null && !TextUtils.isEmpty(bean.qqnumber)) {
                    this.qqTextView?.text = bean.qqnumber
                    this.copyQqText?.setOnClickListener {
                        this.copyText(bean.qqnumber)
                    }
                    qqLayout.showViews()
                } else {
                    qqLayout.goneViews()
                }
                if (bean.hotcall != null && !TextUtils.isEmpty(bean.hotcall)) {
                    this.phoneTextView?.text = bean.hotcall
                    this.callPhoneNumber?.setOnClickListener {
                        IntentHelper.systemCall(mBaseActivity(), bean.hotcall)
                    }
                    phoneLayout.showViews()
                } else {
                    phoneLayout.goneViews()
                }
            } else {
                // With a null result, errmsg is passed as null to the toast helper.
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
    }

    /**
     * 复制信息
     */
    fun copyText(content: String) {
        // An empty string leaves the clipboard unchanged and shows the failure toast instead.
        if (!TextUtils.isEmpty(content)) {
            val clipback = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipback.setText(content)
            ToastHelper.shortToast(mBaseActivity(), "复制成功")
        } else {
            ToastHelper.shortToast(mBaseActivity(), "复制内容为空，复制失败")
        }
    }
}
