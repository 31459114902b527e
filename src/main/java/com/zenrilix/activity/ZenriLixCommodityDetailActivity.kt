/*
 * Shows one exchange-shop item's details and runs its exchange flow. initData reads the intent
 * extras, attaches the observers, then requests the item detail and its specification attributes.
 * The detail observer fills the views and the price, remark and image fields. The exchange button
 * opens either the specification dialog (if attributes arrived) or the price prompt dialog, and
 * both lead to a user address request. The address observer either prompts for an address, opens a
 * remark dialog or sends the exchange, and a successful exchange opens the settlement page; the
 * fields here carry values between these callbacks.
 */
package com.zenrilix.activity

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.BaseActivity
import com.zenrilix.bean.ExchangeBean
import com.zenrilix.bean.GetPointAttributeBean
import com.zenrilix.bean.ItemDetailBean
import com.zenrilix.bean.UserAddressBean
import com.zenrilix.utils.CommodityExchangePromptDialogHelper
import com.zenrilix.utils.CommoditySpecificationChoiceDialogHelper
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.EncryptionUtil
import com.utils.HtmlRegularExpressionUtil
import com.utils.ImageViewHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import java.lang.ref.WeakReference

/**
 * 兑换商城商品详情页面
 */
class ZenriLixCommodityDetailActivity : BaseActivity() {

    /**
     * Set in initView and read through get() by the detail observer as the image-loading context;
     * being lateinit, reading it before initView has run throws.
     */
    companion object {
        lateinit var mActivity: WeakReference<ZenriLixCommodityDetailActivity>
    }

    /**
     * Only the exact value "show" keeps the back button visible and clickable; any other non-empty
     * extra hides it, and its click does nothing.
     */
    private var getShowBack = "show"//是否显示回退键
    private var getTitle = "兑换详情"//页面顶部标题
    private var getItemId = ""//商品ID
    private var getIsVip = false//是否为VIP
    /**
     * Holds is_remark as text and is compared to "0" and "1" in the address observer; any other
     * value, including the empty default before the detail arrives, makes that observer do
     * nothing.
     */
    var getIsRemark = ""//是否显示备注
    private var getCommodityBalance = ""//商品的余额
    private var getCommodityGold = ""//商品的金条
    private var getCommodityMoney = ""//商品的钻石
    private var getReserveNumber = 0//库存
    /**
     * Overwritten only by the specification dialog; on the prompt-dialog path the exchange sends
     * the current value, 1 by default.
     */
    var getCurrentNumber = 1//当前数量,默认1
    /**
     * Stays empty unless the specification dialog returns an attribute id, and is sent as-is with
     * the exchange.
     */
    var getAttributeId = ""//属性ID
    private var getImageUrl = ""//商品图片

    private var addressPromptDialog: CustomDialog? = null//地址提醒弹窗
    private var inputDialog: CustomDialog? = null//商品备注弹窗

    private var ntsViewModel: NtsViewModel? = null
    /**
     * Stays null until a successful specification response with data arrives;
     * toChoiceSpecification branches on it.
     */
    private var attributeBean: GetPointAttributeBean? = null//获取兑换积分商品规格属性

    override fun getLayoutResource(): Int {
        return R.layout.activity_exchange_shop_commodity_detail
    }

    override fun initView() {
        // Assigned first so that mActivity.get() in the detail observer has an activity to return.
        mActivity = WeakReference(this)
        setTitleLayoutImage(findViewById(R.id.rootTopLayout), mBaseActivity(), R.mipmap.common_title_image_bg)
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The listener stays attached even when the button is hidden, so this check blocks
                // finishing unless getShowBack is "show".
                if ("show" == getShowBack) {
                    mBaseActivity().finish()
                }
            }
        })
        findViewById<TextView>(R.id.exchangeBtn)?.setOnClickListener { toChoiceSpecification() }
    }

    override fun initData() {
        // Missing or empty extras leave the defaults declared above in place.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if ("show" == getShowBack) {
            findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        findViewById<TextView>(R.id.centerTextView)?.text = getTitle

        if (!TextUtils.isEmpty(intent.getStringExtra("itemId"))) {
            getItemId = intent.getStringExtra("itemId")!!
        }

        // Must run before the requests below, since ntsViewModel is null until then and the safe
        // calls would silently skip both requests.
        initViewModel()
        // Both requests use the cached account and password with the item id; their results arrive
        // separately through the observers.
        ntsViewModel?.requestItemDetail(mBaseActivity(), UserDataCache.getSingle().account, UserDataCache.getSingle().password, getItemId)//兑换积分商品详情
        ntsViewModel?.requestGetPointAttribute(mBaseActivity(), UserDataCache.getSingle().account, UserDataCache.getSingle().password, getItemId)//商品规格
    }

    /**
     * 初始化ViewModel并监听各请求结果
     */
    @SuppressLint("SetTextI18n")
    private fun initViewModel() {
        // Obtained with this activity as owner, so the observers and dialogs share one instance.
        ntsViewModel = ViewModelProvider(this).get(NtsViewModel::class.java)
        //兑换积分商品详情
        ntsViewModel?.requestItemDetailResult()
            ?.observe(this, Observer<HttpResult<*>> { r -> val t = r as HttpResult<ItemDetailBean>?
                if (t != null) {
                    // Only errcode 0 with non-null data updates the page; failures here are
                    // ignored with no toast, unlike the address and exchange observers.
                    if (t.errcode == 0) {
                        if (t.data != null) {
                            findViewById<TextView>(R.id.titleTextView)?.text = t.data?.title//商品标题
                            findViewById<TextView>(R.id.selectNumberTextView)?.text = "库存(${t.data?.reserve_number})"//库存
                            getReserveNumber = t.data?.reserve_number!!//库存
                            // toString on a nullable value gives the text "null" for null, so a
                            // missing is_remark matches neither "0" nor "1" later.
                            getIsRemark = t.data?.is_remark.toString()//是否显示备注
                            getCommodityBalance = t.data?.balance.toString()//商品的余额
                            getCommodityGold = t.data?.gold.toString()//商品的金条
                            getCommodityMoney = t.data?.money.toString()//商品的钻石
                            getImageUrl = t.data?.image_url!!//商品图片
                            // The WebView is loaded only when the extracted HTML is non-empty;
                            // otherwise it is left untouched.
                            val scriptTagsHtml = HtmlRegularExpressionUtil.getHtmlContent(t.data?.content_html)//商品详情页
                            if (!TextUtils.isEmpty(scriptTagsHtml)) {
                                initWebView(scriptTagsHtml)
                            }
                            // Shows the money value followed by the diamond label, e.g. money 50
                            // gives "50" plus that label.
                            findViewById<TextView>(R.id.desTextView)?.text = "${t.data?.money}"+ "钻石"
                            if (!TextUtils.isEmpty(t.data?.style_img)) {
                                ImageViewHelper.disPlayImage(mActivity.get(), findViewById(R.id.imageView), t.data?.style_img!!)
                            }
                            //是否为VIP专属商品
                            getIsVip = t.data?.is_vip == 1
                        }
                    }
                }
            })

        //商品规格
        ntsViewModel?.requestGetPointAttributeResult()
            ?.observe(this, Observer<HttpResult<*>> { r -> val t = r as HttpResult<GetPointAttributeBean>?
                if (t != null) {
                    if (t.errcode == 0) {
                        if (t.data != null) {
                            // Any failure leaves attributeBean null, which sends the exchange
                            // button to the price prompt dialog instead.
                            attributeBean = t.data
                        }
                    }
                }
            })

        //获取用户收货地址
        ntsViewModel?.requestUserAddressResult()
            ?.observe(this, Observer<HttpResult<*>> { r -> val t = r as HttpResult<UserAddressBean>?
                if (t != null && t.errcode == 0) {
                    if (t.data != null) {
                        val userAddress = t.data
                        // An empty address_id is treated as no saved address and shows the
                        // add-address prompt.
                        if (!TextUtils.isEmpty(userAddress?.address_id)) {
                            //是否需要备注信息
                            if ("0" == getIsRemark) {
                                // Remark flag "0" opens the remark dialog, which sends the
                                // exchange after input; "1" sends it at once with an empty remark.
                                inputDialog(mBaseActivity(), userAddress?.address_id!!)
                            } else if ("1" == getIsRemark) {
                                ntsViewModel?.requestExchange(mBaseActivity(), UserDataCache.getSingle().account, UserDataCache.getSingle().password, getItemId, userAddress?.address_id!!, "", "$getCurrentNumber", getAttributeId)//兑换
                            }
                        } else {
                            addressPromptDialog(mBaseActivity())//请先添加收货地址
                        }
                    }
                } else {
                    // Reached for a null response or a non-zero errcode; with a null response the
                    // toast gets a null message.
                    ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                }
            })

        //兑换
        ntsViewModel?.requestExchangeResult()
            ?.observe(this, Observer<HttpResult<*>> { r -> val t = r as HttpResult<ExchangeBean>?
                if (t != null && t.errcode == 0) {
                    if (t.data != null) {
                        val exchangeBean = t.data
                        if (!TextUtils.isEmpty(exchangeBean?.orderId)) {
                            // Example: orderId 123 gives the home_url string followed by
                            // "goldshop/gosettlement/order_id/123".
                            val getExchangeConfirmOrderUrl = getString(R.string.home_url) + "goldshop/gosettlement/order_id/" + exchangeBean?.orderId
                            TaoShopHelper.openWebView(mBaseActivity(), "", getExchangeConfirmOrderUrl)
                        }
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), t?.errmsg)
                }
            })
    }

    /**
     * 加载商品详情页
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(scriptTagsHtml: String) {
        // The HTML is loaded before the settings are applied; each findViewById call below looks
        // up the same WebView again.
        findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(null, scriptTagsHtml, "text/html", "UTF-8", null)
        val settings = findViewById<WebView>(R.id.webView)?.settings

        //如果访问的页面中要与Javascript交互,则webView必须设置支持JavaScript
        settings?.javaScriptEnabled = true
        settings?.defaultTextEncodingName = "UTF-8"

        //适应屏幕宽度
        settings?.useWideViewPort = true
        settings?.loadWithOverviewMode = true

        //单列布局
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings?.javaScriptCanOpenWindowsAutomatically = true

        //不使用缓存
        settings?.cacheMode = WebSettings.LOAD_NO_CACHE

        // Setting even an empty WebViewClient makes link clicks load inside this WebView instead
        // of being passed to another app.
        findViewById<WebView>(R.id.webView)?.webViewClient = object : WebViewClient() {}
        findViewById<WebView>(R.id.webView)?.webChromeClient = object : WebChromeClient() {}
    }

    /**
     * 请先添加收货地址
     */
    private fun addressPromptDialog(context: Context) {
        // A new dialog is created on each call and replaces the previous reference.
        addressPromptDialog = CustomDialog(context, R.layout.dialog_address_prompt)
        addressPromptDialog?.setGravity(Gravity.CENTER)
        addressPromptDialog?.show()
        addressPromptDialog?.setOnItemClickListener(R.id.cancelBtn, View.OnClickListener {
            addressPromptDialog?.dismiss()
        })
        addressPromptDialog?.setOnItemClickListener(R.id.addBtn, View.OnClickListener {
            addressPromptDialog?.dismiss()
            val packageId = AppInfoUtil.getInstance().packageId
            // The sign is the MD5 of packageId, account and main_manager_key joined by commas, and
            // goes into the URL with the appid and account.
            val sign = EncryptionUtil.md5Encode(packageId + "," + UserDataCache.getSingle().account + "," + AppInfoUtil.getInstance().main_manager_key)
            val getSyncUrl = getString(R.string.home_url) + "sync/address/aid/" + getString(R.string.appid) + "/username/${UserDataCache.getSingle().account}" + "/sign/${sign}"
            TaoShopHelper.openWebView(context, "", getSyncUrl)
        })
    }

    /**
     * 备注(商品备注输入框)
     */
    private fun inputDialog(context: Context, addressId: String) {
        // A new dialog is built for each exchange attempt and bound to the address id passed in.
        inputDialog = CustomDialog(context, R.layout.dialog_exchange_details_input)
        inputDialog?.setGravity(Gravity.CENTER)
        inputDialog?.show()
        inputDialog?.setOnItemClickListener(R.id.input_cancel, View.OnClickListener {
            inputDialog?.dismiss()
        })
        inputDialog?.setOnItemClickListener(R.id.input_confirm, View.OnClickListener {
            val remark = inputDialog?.getText(R.id.input_address)
            // An empty remark only shows a toast and keeps the dialog open.
            if (TextUtils.isEmpty(remark)) {
                ToastHelper.shortToast(context, "请输入商品备注")
            } else {
                // The dialog is dismissed only after the exchange request is sent; its result
                // arrives in the exchange observer.
                ntsViewModel?.requestExchange(mBaseActivity(), UserDataCache.getSingle().account, UserDataCache.getSingle().password, getItemId, addressId, remark.toString(), "$getCurrentNumber", getAttributeId)//兑换
                inputDialog?.dismiss()
            }
        })
    }

    /**
     * 规格选择
     */
    fun toChoiceSpecification() {
        if (attributeBean != null) {
            // A callback type of 0 returns with no change; any other type stores the chosen
            // quantity and attribute id, then requests the address.
            CommoditySpecificationChoiceDialogHelper.commoditySpecificationChoiceDialog(mBaseActivity(), getImageUrl, attributeBean!!, getIsVip) { type, attributeId, _, _, _, number ->
                if (type == 0) return@commoditySpecificationChoiceDialog
                getCurrentNumber = number //数量
                getAttributeId = attributeId

                ntsViewModel?.requestUserAddress(mBaseActivity(), UserDataCache.getSingle().account, UserDataCache.getSingle().password)//获取用户收货地址
            }
        } else {
            // Here the check is the reverse of the specification dialog: only type 0 goes on to
            // request the address, keeping the previous quantity and attribute id.
            CommodityExchangePromptDialogHelper.commoditySpecificationChoiceDialog(mBaseActivity(), getCommodityBalance, getCommodityGold, getCommodityMoney) { type, _ ->
                if (type == 0) {
                    ntsViewModel?.requestUserAddress(mBaseActivity(), UserDataCache.getSingle().account, UserDataCache.getSingle().password)//获取用户收货地址
                }
            }
        }
    }
}
