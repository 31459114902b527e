/*
 * Shows the details screen for one exchange item and drives its exchange flow. initData reads the
 * back-button mode, title and itemId from the intent, then asks NtsViewModel for the item detail
 * and its attributes. initViewModel registers LiveData observers that react to the results.
 * toChoiceSpecification opens a choice dialog, which requests the user address. The address
 * observer then opens the remark dialog, sends requestSuperExchange directly, or prompts the user
 * to add an address. The exchange observer opens the order page in a web view.
 */
package com.quaderia.activity

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider

import com.base.BaseActivity
import com.zenrilix.bean.GetPointAttributeBean
import com.zenrilix.bean.UserAddressBean
import com.zenrilix.utils.CommodityExchangePromptDialogHelper
import com.zenrilix.utils.CommoditySpecificationChoiceDialogHelper
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.custom.CustomDialog
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.EncryptionUtil
import com.quaderia.bean.SuperExchangeBean
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import java.lang.ref.WeakReference

class VolumeDetailsActivity : BaseActivity() {
    /**
     * Any intent value other than "show" hides the back layout and makes its click do nothing.
     */
    private var getShowBack = "show"
    private var getTitle = "兑换详情"
    private var getItemId = ""
    private var addressPromptDialog: CustomDialog? = null
    /**
     * When this is null, toChoiceSpecification opens the plain prompt dialog instead of the
     * specification dialog.
     */
    var attributeBean: GetPointAttributeBean? = null//兑换商品属性
    var ntsViewModel: NtsViewModel? = null
    var getReserveNumber = 0
    var getIsVip = false
    /**
     * "0" routes the found address to the remark dialog and "1" exchanges at once. The default
     * empty string, or any other value, makes the address result do nothing.
     */
    var getIsRemark = ""
    var getCommodityBalance = ""
    var getCommodityGold = ""
    var getCommodityMoney = ""
    /**
     * Overwritten with the quantity chosen in the specification dialog and sent to the exchange
     * request as a string. It stays 1 on the prompt-dialog path.
     */
    var getCurrentNumber = 1
    /**
     * Empty until the specification dialog reports an id, so exchanges from the prompt-dialog path
     * send an empty attribute id.
     */
    var getAttributeId = ""
    var getImageUrl = ""

    companion object {
        /**
         * Reading this before any instance has run initView throws
         * UninitializedPropertyAccessException. The weak reference lets the activity be collected
         * while the static field still points at it.
         */
        lateinit var mActivity: WeakReference<VolumeDetailsActivity>
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_volume_details
    }

    override fun initView() {
        // Replaced on every initView, so it always refers to the most recently created instance.
        mActivity = WeakReference(this@VolumeDetailsActivity)
        val rootTopLayout = findViewById<LinearLayout>(R.id.rootTopLayout)
        setTitleLayoutImage(
            rootTopLayout,
            mBaseActivity() as AppCompatActivity,
            R.mipmap.common_title_image_bg
        )
    }

    override fun setListener() {
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // Matches the visibility set in initData, so a hidden back layout also ignores clicks.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        // TextUtils.isEmpty is true for null, so each !! in these checks only runs on a non-empty
        // extra. Missing extras keep the field defaults.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }

        if ("show" == getShowBack) {
            showViews(findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.backLayout))
        }
        findViewById<TextView>(R.id.centerTextView)?.text = getTitle

        if (!TextUtils.isEmpty(intent.getStringExtra("itemId"))) {
            getItemId = intent.getStringExtra("itemId")!!
        }

        // ntsViewModel is null until this runs, so the ?. requests below would be skipped if they
        // came first.
        initViewModel()

        // Both requests use the same itemId, which is an empty string when the intent carried
        // none.
        ntsViewModel?.requestSuperItemDetail(
            mBaseActivity(),
            UserDataCache.getSingle().account,
            UserDataCache.getSingle().getPassword(),
            getItemId
        )

        ntsViewModel?.requestGetSuperAttribute(
            mBaseActivity(),
            UserDataCache.getSingle().account,
            UserDataCache.getSingle().getPassword(),
            getItemId
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initViewModel() {
        // Scoped to this activity, so the same instance and its LiveData survive configuration
        // changes.
        ntsViewModel =
            ViewModelProvider(this@VolumeDetailsActivity)[NtsViewModel::class.java]

        ntsViewModel?.requestSuperItemDetailResult()
            ?.observe(this@VolumeDetailsActivity, SuperItemDetailObserver(this@VolumeDetailsActivity))

        ntsViewModel?.requestGetSuperAttributeResult()?.observe(
            this@VolumeDetailsActivity,
            GetSuperAttributeObserver(this@VolumeDetailsActivity)
        )

        ntsViewModel?.requestUserAddressResult()?.observe(this@VolumeDetailsActivity) {
            // A null result or a non-zero errcode falls to the toast. A successful result with
            // null data shows nothing.
            if (it != null && it.errcode == 0) {
                if (it.data != null) {
                    val bean = it.data as UserAddressBean
                    if (!TextUtils.isEmpty(bean.address_id)) {
                        // Example: with address_id "7", getIsRemark "0" opens the remark dialog
                        // for "7", while "1" exchanges immediately with an empty remark.
                        if ("0" == getIsRemark) {
                            inputDialog(mBaseActivity(), bean.address_id!!)
                        } else if ("1" == getIsRemark) {
                            if (ntsViewModel != null) {
                                ntsViewModel!!.requestSuperExchange(
                                    mBaseActivity(),
                                    UserDataCache.getSingle().account,
                                    UserDataCache.getSingle().password,
                                    getItemId,
                                    bean.address_id!!,
                                    "",
                                    getCurrentNumber.toString(),
                                    getAttributeId
                                )
                            }
                        }
                    } else {
                        // An empty address_id means no saved address, so the user is offered the
                        // add-address page.
                        addressPromptDialog(mBaseActivity())
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }

        ntsViewModel?.requestSuperExchangeResult()?.observe(this@VolumeDetailsActivity) {
            if (it != null && it.errcode == 0) {
                if (it.data != null) {
                    val superExchangeBean = it.data as SuperExchangeBean
                    // An empty orderId leaves the screen unchanged with no message.
                    if (!TextUtils.isEmpty(superExchangeBean.orderId)) {
                        // Example: orderId "42" gives home_url followed by
                        // "goldshop/supertlement/order_id/42".
                        val url =
                            getString(R.string.home_url).toString() + "goldshop/supertlement/order_id/" + superExchangeBean.orderId
                        TaoShopHelper.openWebView(
                            mBaseActivity(),
                            "", url
                        )
                    }
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun initWebView(data: String) {
        // The HTML string is loaded with a null base URL. The settings and clients below are
        // applied after this load call.
        findViewById<WebView>(R.id.webView)?.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null)

        val settings = findViewById<WebView>(R.id.webView)?.settings
        //        开启js效果
        settings?.javaScriptEnabled = true
        settings?.defaultTextEncodingName = "UTF-8"
        //        自适应屏幕
        settings?.useWideViewPort = true
        //        属于wb图片的等比例缩放
        settings?.loadWithOverviewMode = true
        //        符合网页宽度
        settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        //        允许js自动打开窗口
        settings?.javaScriptCanOpenWindowsAutomatically = true
        //        取消webView缓存
        settings?.cacheMode = WebSettings.LOAD_NO_CACHE
        //        通过 WebViewClientImpl 类处理解析每个 Url
        findViewById<WebView>(R.id.webView)?.webViewClient = WebViewClientImpl()
        //        通过 WebChromeClient 的使用辅助 WebView 处理 java Script 的对话框、网站图标、网站标题等等
        findViewById<WebView>(R.id.webView)?.webChromeClient = WebChromeClientImpl()
    }

    /**
     * A new dialog is built on every call and replaces the previous reference in the field.
     */
    private fun addressPromptDialog(mContext: Context) {
        addressPromptDialog = CustomDialog(mContext, R.layout.dialog_address_prompt)
        addressPromptDialog?.setGravity(Gravity.CENTER)
        addressPromptDialog?.show()

        addressPromptDialog?.setOnItemClickListener(R.id.cancelBtn) {
            addressPromptDialog?.dismiss()
        }

        addressPromptDialog?.setOnItemClickListener(R.id.addBtn) {
            addressPromptDialog?.dismiss()

            // These values feed the sign. The MD5 input is packageId, account and main_manager_key
            // joined by commas.
            val packageId = AppInfoUtil.getInstance().packageId
            val getUsername = UserDataCache.getSingle().account

            val sign = EncryptionUtil.md5Encode(
                packageId + "," + getUsername + "," + AppInfoUtil.getInstance().main_manager_key
            )

            // The address page URL carries the appid resource, the account and the sign as path
            // segments after home_url.
            val url =
                getString(R.string.home_url).toString() + "sync/address/aid/" + getString(R.string.appid) + "/username/" + UserDataCache.getSingle().account + "/sign/" + sign

            TaoShopHelper.openWebView(mContext, "", url)
        }
    }


    /**
     * Holds the most recent remark dialog so its button listeners can read from it and dismiss it.
     */
    private var inputDialog: CustomDialog? = null

    /**
     * Opened only from the address observer when a remark is required. It carries the address id
     * into the exchange request.
     */
    private fun inputDialog(mContext: Context, addressId: String) {
        inputDialog = CustomDialog(mContext, R.layout.dialog_exchange_details_input)
        inputDialog?.setGravity(Gravity.CENTER)
        inputDialog?.show()
        inputDialog?.setOnItemClickListener(R.id.input_cancel) {
            inputDialog?.dismiss()
        }

        inputDialog?.setOnItemClickListener(R.id.input_confirm) {
            // An empty remark shows a toast and keeps the dialog open, so the user can correct it.
            val input = inputDialog?.getText(R.id.input_address)

            if (TextUtils.isEmpty(input)) {
                ToastHelper.shortToast(mContext, "请输入商品备注")
            } else {
                ntsViewModel?.requestSuperExchange(
                    mBaseActivity(),
                    UserDataCache.getSingle().account,
                    UserDataCache.getSingle().password,
                    getItemId,
                    addressId,
                    "$input",
                    getCurrentNumber.toString(),
                    getAttributeId
                )
                // Dismissed only after the request is sent. The result arrives later through
                // requestSuperExchangeResult.
                inputDialog?.dismiss()
            }
        }
    }

    /**
     * Chooses the dialog by whether attributeBean has been set. Every confirming path ends in
     * requestUserAddress, whose observer continues the exchange.
     */
    fun toChoiceSpecification() {
        if (attributeBean != null) {
            CommoditySpecificationChoiceDialogHelper.commoditySpecificationChoiceDialog(
                mBaseActivity(),
                getImageUrl,
                attributeBean!!,
                getIsVip
            ) { type, id, _, _, _, current ->
                getAttributeId = id.toString()
                // The selection is stored before the type check, so a dialog call with type 0
                // still updates the attribute id and quantity. A null current throws here.
                getCurrentNumber = current!!
                // Type 0 stops after storing the selection and sends no request.
                if (type == 0) return@commoditySpecificationChoiceDialog

                // Both "0" and "1" request the address, and the remark choice is applied later in
                // the address observer. Any other value sends nothing.
                if ("0" == getIsRemark) {
                    ntsViewModel?.requestUserAddress(
                        mBaseActivity(),
                        UserDataCache.getSingle().account,
                        UserDataCache.getSingle().password
                    )
                } else if ("1" == getIsRemark) { //不需要填写备注信息
                    ntsViewModel?.requestUserAddress(
                        mBaseActivity(),
                        UserDataCache.getSingle().account,
                        UserDataCache.getSingle().password
                    )
                }
            }
        } else {
            CommodityExchangePromptDialogHelper.commoditySpecificationChoiceDialog(
                mBaseActivity(),
                getCommodityBalance,
                getCommodityGold,
                getCommodityMoney,
            ) { isType, _ ->
                if (isType == 0) {
                    ntsViewModel?.requestUserAddress(
                        mBaseActivity(),
                        UserDataCache.getSingle().account,
                        UserDataCache.getSingle().password
                    )
                }
            }
        }
    }
}
