/*
 * Shows the signed-in user's personal center: an account header with balances, a banner strip,
 * order shortcuts and rows that each open another screen or a web page built from the home_url
 * resource. It overrides BaseActivity's getLayoutResource, initView, setListener and initData
 * hooks. initData picks the order type, registers the view model observers and then starts a
 * pull-to-refresh. Each refresh reloads UserDataCache, whose callback sends message 1 to mHandler
 * to redraw the labels, and asks NtsViewModel for the head image and banners. getOrderType is the
 * state shared between setOrderStatus and the four order rows.
 */
package com.beltara.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.LinearLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.base.BaseActivity
import com.zenrilix.activity.ZenriLixCommodityDetailActivity
import com.zenrilix.activity.ZenriLixOrderActivity
import com.ixbevan.initBanner
import com.ixbevan.inVisibleViews
import com.ixbevan.showViews
import com.bralevo.R
import com.bralevo.activity.DialActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.data.GlobalData
import com.bralevo.data.bean.VersionInfo
import com.bralevo.data.cache.AppCache
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpCallBackListener
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.http.HttpResult
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.EncryptionUtil
import com.bralevo.util.UpdateManager
import com.login.activity.ChangePassWordActivity
import com.login.bean.GetMzAgentBean
import com.login.utils.loginOut
import com.beltara.bean.CenterBannerBean
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions
import com.quaderia.activity.ChoiceShopOrderActivity
import com.quaderia.activity.VolumeDetailsActivity
import com.bralavik.activity.BrowseRecordActivity
import com.bralavik.activity.CollectionActivity
import com.bralavik.activity.OrderActivity
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.TaoShopHelper
import com.utils.ToastHelper
import com.dorreria.NtsViewModel
import com.youth.banner.listener.OnBannerListener
import kotlinx.android.synthetic.main.activity_personal_center.*

/**
 * 功能：个人中心页面
 */
class PersonalCenterActivity : BaseActivity() {
    // Supplies the layout that the synthetic view properties used below, such as bannerView and
    // refreshLayout, refer to.
    override fun getLayoutResource(): Int {
        return R.layout.activity_personal_center
    }

    override fun initView() {
        // Copies the banner's current layout params into new LinearLayout params, so that only the
        // height is changed.
        val layoutParams : LinearLayout.LayoutParams = LinearLayout.LayoutParams(bannerView?.layoutParams)
        val screenData = GlobalData.getInstance().screenData
        // Height keeps a 7:25 ratio to screen width using integer division, e.g. a width of 1080
        // gives 7560 / 25 = 302 px, with the 0.4 dropped.
        layoutParams.height = (screenData.screenWidth * 7) / 25
        bannerView?.layoutParams = layoutParams
    }

    override fun setListener() {
        customerHotLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), CustomerHotActivity::class.java))
        }

        rechargeCenterLayout?.setOnClickListener {
            // The recharge page URL carries the cached account as username and the appid string
            // resource as query parameters.
            val url = getString(R.string.home_url) + "yh/payment?username=" + UserDataCache.getSingle().account + "&imei=00000&appid=" + getString(R.string.appid)
            TaoShopHelper.openWebView(mBaseActivity(), "", url)
        }

        commodityCollectionLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), CollectionActivity::class.java))
        }

        browseRecordsLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), BrowseRecordActivity::class.java))
        }

        // The two tabs only switch getOrderType and the tab colours; neither opens a screen.
        zenriLixText?.setOnClickListener {
            setOrderStatus("exchange")
        }

        choiceShopText?.setOnClickListener {
            setOrderStatus("choice")
        }

        // The four order rows differ only in currentPosition, passed as the string "0" to "3".
        // getOrderType at click time picks ZenriLixOrderActivity for "exchange" and
        // ChoiceShopOrderActivity for every other value.
        allOrderLayout?.setOnClickListener {
            val intent: Intent?
            if ("exchange" == getOrderType) {
                intent = Intent(mBaseActivity(), ZenriLixOrderActivity::class.java)
            } else {
                intent = Intent(mBaseActivity(), ChoiceShopOrderActivity::class.java)
            }
            intent.putExtra("currentPosition", "0")
            startActivity(intent)
        }

        oneOrderLayout?.setOnClickListener {
            val intent: Intent?
            if ("exchange" == getOrderType) {
                intent = Intent(mBaseActivity(), ZenriLixOrderActivity::class.java)
            } else {
                intent = Intent(mBaseActivity(), ChoiceShopOrderActivity::class.java)
            }
            intent.putExtra("currentPosition", "1")
            startActivity(intent)
        }

        twoOrderLayout?.setOnClickListener {
            val intent: Intent?
            if ("exchange" == getOrderType) {
                intent = Intent(mBaseActivity(), ZenriLixOrderActivity::class.java)
            } else {
                intent = Intent(mBaseActivity(), ChoiceShopOrderActivity::class.java)
            }
            intent.putExtra("currentPosition", "2")
            startActivity(intent)
        }

        threeOrderLayout?.setOnClickListener {
            val intent: Intent?
            if ("exchange" == getOrderType) {
                intent = Intent(mBaseActivity(), ZenriLixOrderActivity::class.java)
            } else {
                intent = Intent(mBaseActivity(), ChoiceShopOrderActivity::class.java)
            }
            intent.putExtra("currentPosition", "3")
            startActivity(intent)
        }

        businessmenLoginLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), ManagerStoreLoginActivity::class.java))
        }

        receivingAddressLayout?.setOnClickListener {
            // The signature is the MD5 of packageId, account and main_manager_key joined with
            // commas, e.g. of "p,u,k". It is sent as the sign path segment next to the account and
            // appid.
            val mainKey = EncryptionUtil.md5Encode(AppInfoUtil.getInstance().packageId + "," + UserDataCache.getSingle().account
                + "," + AppInfoUtil.getInstance().main_manager_key)
            val url = getString(R.string.home_url) + "sync/address/aid/" + getString(R.string.appid) + "/username/" + UserDataCache.getSingle().account + "/sign/" + mainKey
            TaoShopHelper.openWebView(mBaseActivity(), "", url)
        }

        orderManagementLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), OrderActivity::class.java))
        }

        businessCooperationLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), MerchantEntryActivity::class.java))
        }

        // Runs the version check on every tap, and the outcome is shown as a toast or an update
        // prompt.
        softUpdateLayout?.setOnClickListener {
            updateCheck()
        }

        changePassWordLayout?.setOnClickListener {
            val intent = Intent(mBaseActivity(), ChangePassWordActivity::class.java)
            intent.putExtra("from", "personalCenter")
            startActivity(intent)
        }

        userAgreementLayout?.setOnClickListener {
            // The two rule pages share one path and differ only in the type segment, login or
            // private.
            val url = getString(R.string.home_url) + "wap/rule/aid/"+ getString(R.string.appid) + "/type/login"
            TaoShopHelper.openWebView(mBaseActivity(), "", url)
        }

        privacyPolicyLayout?.setOnClickListener {
            val url = getString(R.string.home_url) + "wap/rule/aid/"+ getString(R.string.appid) + "/type/private"
            TaoShopHelper.openWebView(mBaseActivity(), "", url)
        }

        feedBackLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), FeedBackListActivity::class.java))
        }

        sysMessageLayout?.setOnClickListener {
            startActivity(Intent(this, SystemMessageActivity::class.java))
        }

        instructionsLayout?.setOnClickListener {
            // The instructions page URL embeds the account under u and the appid under aid as path
            // segments.
            val url = getString(R.string.home_url) + "sm/index/u/" + UserDataCache.getSingle().account + "/aid/" + getString(R.string.appid)
            TaoShopHelper.openWebView(mBaseActivity(), "", url)
        }

        telephoneLayout?.setOnClickListener {
            startActivity(Intent(mBaseActivity(), DialActivity::class.java))
        }

        loginOutText?.setOnClickListener {
            loginOut(mBaseActivity() as Activity)
        }
    }

    override fun initData() {
        // Order matters here: ntsViewModel and its observers must exist before initRefresh
        // triggers the first refresh. That refresh reaches the view model through null-safe calls,
        // so if initRefresh ran first, both requests would be skipped.
        setOrderStatus(getOrderType)
        initViewModel()
        // These titles are read from the cache as it stands now, and unlike the values, mHandler
        // never redraws them.
        voucherTitleText?.text = UserDataCache.getSingle().balanceText
        exchangeTitleText?.text = UserDataCache.getSingle().goldText
        initRefresh()
    }

    @SuppressLint("HandlerLeak")
    private val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Every message ends the refresh animation first, whatever its what value is.
            refreshLayout?.finishRefresh()
            when (msg.what) {
                1 -> {
                    // If any exception occurs while reading the cached user info, it is printed,
                    // and the labels not yet set keep their old text.
                    try {
                        userNameText?.text = UserDataCache.getSingle().account
                        voucherTextView?.text = UserDataCache.getSingle().userInfo.balance
                        exchangeTextView?.text = UserDataCache.getSingle().userInfo.gold
                        // Only the exact string "1" shows the telephone row; any other value, null
                        // included, calls inVisibleViews on it.
                        if ("1" == UserDataCache.getSingle().userInfo.dial_open) {
                            telephoneLayout?.showViews()
                        } else {
                            telephoneLayout?.inVisibleViews()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    // Stays null until initViewModel runs, and every use goes through ?., so calls made before
    // then do nothing.
    private var ntsViewModel: NtsViewModel? = null
    // Holds either "exchange" or "choice" as set by the tabs, and the order rows read it when
    // clicked.
    private var getOrderType: String = "exchange"
    // Holds the banners currently shown. Click positions index into this list, so it must stay in
    // the same order as the URL list passed to initBanner.
    val bannerDataList = ArrayList<CenterBannerBean>()

    private fun initViewModel() {
        ntsViewModel = ViewModelProvider(this).get(NtsViewModel::class.java)
        ntsViewModel?.requestGetMzAgentResult()?.observe(this, Observer {
            // On errcode 0 the data is cast to GetMzAgentBean, and an empty headimgurl falls back
            // to the bundled default image. Any other result shows errmsg, which is null when the
            // result itself is null.
            if (it != null && it.errcode == 0) {
                val getMzAgentBean = it.data as GetMzAgentBean
                if (!TextUtils.isEmpty(getMzAgentBean.headimgurl)) {
                    GlideHelper.setRoundPicture(mBaseActivity(), headImageView, getMzAgentBean.headimgurl)
                } else {
                    GlideHelper.setRoundPicture(mBaseActivity(), headImageView, R.mipmap.personal_center_head_image)
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })

        ntsViewModel?.requestCenterBannerResult()?.observe(this, Observer{
            if (it != null && it.errcode == 0) {
                // A successful result whose list is empty or null leaves the current banner and
                // bannerDataList unchanged.
                if (it.data != null && (it.data as ArrayList<CenterBannerBean>).isNotEmpty()) {
                    val centerBannerList: ArrayList<CenterBannerBean> = it.data as ArrayList<CenterBannerBean>
                    // The list is cleared and refilled in place, so the click listener below,
                    // which reads this field, always sees the latest entries.
                    bannerDataList.clear()
                    bannerDataList.addAll(centerBannerList)
                    val bannerUrlList = ArrayList<String?>()
                    bannerUrlList.clear()
                    if (bannerDataList.isNotEmpty()) {
                        for (bean : CenterBannerBean in bannerDataList) {
                            bannerUrlList.add(bean.image)
                        }
                    }
                    // Clicks are routed by type: "link" opens url in a web view, "gold" opens
                    // ZenriLixCommodityDetailActivity, and any other type opens
                    // VolumeDetailsActivity. Both activities receive url as the itemId extra.
                    bannerView?.initBanner(bannerUrlList, OnBannerListener {
                        when (bannerDataList[it].type) {
                            "link" -> {
                                TaoShopHelper.openWebView(mBaseActivity(), "", bannerDataList[it].url)
                            }
                            "gold" -> {
                                val intent = Intent(mBaseActivity(), ZenriLixCommodityDetailActivity::class.java)
                                intent.putExtra("itemId", bannerDataList[it].url)
                                startActivity(intent)
                            }
                            else -> {
                                val intent = Intent(mBaseActivity(), VolumeDetailsActivity::class.java)
                                intent.putExtra("itemId", bannerDataList[it].url)
                                startActivity(intent)
                            }
                        }
                    })
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

    private fun initRefresh() {
        // autoRefresh starts the first load when the screen opens. Load-more is turned off, so
        // pull-down is the only refresh gesture.
        refreshLayout?.autoRefresh()
        refreshLayout?.setEnableLoadMore(false)
        refreshLayout?.setOnRefreshListener {
            // The labels are filled once apisc/querydata has answered, from what UserDataCache
            // holds then.
            UserDataCache.getSingle().refreshData(mBaseActivity() as Activity) {
                // A delay of 0 posts the redraw onto mHandler's thread, and handling that message
                // also ends the refresh animation.
                mHandler.sendEmptyMessageDelayed(1, 0)
            }
            // Both requests send the cached account and password. Their results arrive through the
            // observers registered in initViewModel, not here.
            ntsViewModel?.requestGetMzAgent(mBaseActivity(), UserDataCache.getSingle().account, UserDataCache.getSingle().password, false)
            ntsViewModel?.requestCenterBanner(mBaseActivity(), UserDataCache.getSingle().account, UserDataCache.getSingle().password, false)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // Coming back to this screen reloads user data and redraws the labels once it has
        // arrived, but it does not request the head image or banners again.
        UserDataCache.getSingle().refreshData(mBaseActivity() as Activity) {
            mHandler.sendEmptyMessageDelayed(1, 0)
        }
    }

    // 版本更新判断
    private fun updateCheck() {
        // Asks the server for the current client version, sending the account and the platform
        // name.
        val map = HashMap<String, String>()
        map["username"] = UserDataCache.getSingle().account
        map["os"] = "android"
        HttpRequest.getSingle().post("apisc/clientVersion", map, VersionInfo::class.java,
            object : HttpCallBackListener<VersionInfo> {
                override fun onBack(result: HttpResult<VersionInfo>) {
                    // An errcode of 0 and a positive version are required first; otherwise, as
                    // when the request fails, the same up-to-date toast is shown.
                    if (result.errcode == 0 && result.data.version > 0) {
                        val info = result.data
                        // The raw response text and the parsed info are stored in AppCache before
                        // any comparison, even when no update follows.
                        AppCache.getSingle().setVersionInfo(result.text, info)
                        // Forced path: e.g. server version 12 against installed versionCode 10
                        // with forced "1" leads to updatePrompt(false), but only after both
                        // storage permissions are granted.
                        if (info.version > AppInfoUtil.getInstance().versionCode && "1" == info.forced) {
                            XXPermissions.with(mBaseActivity() as Activity?).constantRequest()
                                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .request(object : OnPermission {
                                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                                        // If only some of the permissions are granted, nothing
                                        // happens.
                                        if (isAll) {
                                            UpdateManager(mBaseActivity() as Activity?, info.msg, info.url).updatePrompt(false)
                                        }
                                    }

                                    override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                                        ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                                        // A denial shows a toast and then opens the app's
                                        // permission settings.
                                        XXPermissions.gotoPermissionSettings(mBaseActivity())
                                    }
                                })
                        } else if (info.version > AppInfoUtil.getInstance().versionCode && "0" == info.forced) {
                            XXPermissions.with(mBaseActivity() as Activity?).constantRequest()
                                .permission("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .request(object : OnPermission {
                                    override fun hasPermission(granted: MutableList<String>?, isAll: Boolean) {
                                        if (isAll) {
                                            UpdateManager(mBaseActivity() as Activity?, info.msg, info.url).updatePrompt(true)
                                        }
                                    }

                                    override fun noPermission(denied: MutableList<String>?, quick: Boolean) {
                                        ToastHelper.shortToast(mBaseActivity(), "请打开权限后再使用")
                                        XXPermissions.gotoPermissionSettings(mBaseActivity())
                                    }
                                })
                        } else {
                            ToastHelper.shortToast(mBaseActivity(), "已经是最新版本")
                        }
                    } else {
                        ToastHelper.shortToast(mBaseActivity(), "已经是最新版本")
                    }
                }
            })
    }

    // Stores the type and colours the selected tab black_3 and the other gray_9; any type other
    // than "exchange" highlights choiceShopText.
    private fun setOrderStatus(type: String) {
        getOrderType = type
        if ("exchange" == type) {
            zenriLixText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
            choiceShopText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.gray_9))
        } else {
            zenriLixText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.gray_9))
            choiceShopText?.setTextColor(ColorHelper.getColor(mBaseActivity(), R.color.black_3))
        }
    }

    override fun onResume() {
        super.onResume()
        // Banner auto-play runs only between onResume and onPause, so it stops whenever the screen
        // is not in the foreground.
        bannerView?.startAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        bannerView?.stopAutoPlay()
    }
}
