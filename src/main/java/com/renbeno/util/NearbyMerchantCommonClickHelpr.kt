/*
 * Turns a tap on a nearby-merchant entry into a navigation step chosen by the entry's action
 * string. Several actions start an activity directly, and some of them pass the entry's name as
 * "title" and "show" as "showBack". Others build or pick a URL and hand it, with the name, to
 * TaoShopHelper.openTaoBaoApp. The rest open a share chooser, place a call or show the balance
 * dialog. Values such as the encoded account, app URLs and the hotline come from the UserDataCache
 * singleton and from device and app data in GlobalData, so those must be loaded before an entry is
 * tapped.
 */
package com.renbeno.util

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.zenrilix.activity.ZenriLixActivity
import com.bralevo.activity.manager.FeedBackActivity
import com.bralevo.activity.manager.ManagerStoreLoginActivity
import com.bralevo.data.GlobalData
import com.bralevo.data.cache.UserDataCache
import com.bralevo.lib.http.HttpRequest
import com.bralevo.lib.util.AppInfoUtil
import com.bralevo.lib.util.DeviceUtil
import com.bralevo.lib.util.EncryptionUtil
import com.member.activity.MemberActivity
import com.telralor.activity.TelraLorActivity
import com.renbeno.activity.RenbeNoListActivity
import com.renbeno.bean.NearbyMerchantCommonBean
import com.landalix.activity.OilActivity
import com.beltara.utils.UserBalanceHelper
import com.lanbefen.activity.RechargeCenterActivity
import com.quaderia.activity.QuadeRiaActivity
import com.utils.IntentHelper
import com.utils.LogHelper
import com.utils.TaoShopHelper

/**
 * 附近店铺common
 */
object NearbyMerchantCommonClickHelpr {
    /**
     * Reads action, name and url from the bean and dispatches on the action. A null context makes
     * every context?.startActivity call do nothing, but the context is passed as it is to
     * TaoShopHelper and IntentHelper.
     */
    fun commonItemClick(context: Context?, bean: NearbyMerchantCommonBean) {
        //动作类型
        val getAction: String? = bean.action
        val getName = bean.name
        // Mutable because the cdr, voucherweb, feedescribe and shoponline branches replace the
        // bean's URL before opening it.
        var getUrl = bean.url
        LogHelper.i("data===", "===getAction===$getAction")
        LogHelper.i("data===", "===getName===$getName")
        LogHelper.i("data===", "===getUrl===$getUrl")
        // An action that matches no branch, including a null action, falls through and nothing
        // happens.
        when (getAction) {
            "setwhere" -> {
                if (getAction == "setwhere") {
                    val intent = Intent(context, MemberActivity::class.java)
                    // These two extras are the same in every branch that sets them, and only the
                    // name varies between entries.
                    intent.putExtra("title", getName)
                    intent.putExtra("showBack", "show")
                    context?.startActivity(intent)
                }
            }
            "friendrecommend" -> {
                if (getAction == "friendrecommend") {
                    val sendIntent = Intent(Intent.ACTION_SEND)
                    sendIntent.setType("text/plain")
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐")
                    // The shared text is the recommend message held in the cached user info, not
                    // anything from the bean.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, UserDataCache.getSingle().getUserInfo().app.recommend_msg)
                    // NEW_TASK lets this start from a non-activity context. The flag sits on the
                    // inner intent and on the chooser that is actually started.
                    sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    val chooserIntent = Intent.createChooser(sendIntent, "推荐好友")
                    chooserIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context?.startActivity(chooserIntent)
                }
            }
            "mzacctnear" -> {
                if (getAction == "mzacctnear") {
                    val intent = Intent(context, RenbeNoListActivity::class.java)
                    context?.startActivity(intent)
                }
            }

            "cdr" -> {
                if (getAction == "cdr") {
                    val userData: UserDataCache = UserDataCache.getSingle()
                    // The account is encoded once, and the same encoded value goes into both the
                    // signed string and the URL, so the two match.
                    val account = EncryptionUtil.bralevoEncode(userData.getAccount())
                    val deviceData: DeviceUtil = GlobalData.getInstance().deviceData
                    val uniqueSign = deviceData.getUniqueSign()
                    val appInfoUtil: AppInfoUtil = GlobalData.getInstance().appInfoUtil
                    // sign = md5(account,uniqueSign,key)
                    val sign = EncryptionUtil.md5Encode(account + "," + uniqueSign + "," + appInfoUtil.getMain_manager_key())
                    val httpRequest: HttpRequest = HttpRequest.getSingle()
                    // The URL has the form domain +
                    // "sync/cdr/k/<uniqueSign>/username/<account>/aid/<appId>/sign/<sign>".
                    // Because nothing is inserted after the domain, the domain must already end
                    // with a path separator.
                    getUrl = (httpRequest.getApiDomain() + "sync/cdr/k/" + GlobalData.getInstance().deviceData.getUniqueSign()
                            + "/username/" + account + "/aid/" + GlobalData.getInstance().appInfoUtil.getAppId()
                            + "/sign/" + sign)
                    TaoShopHelper.openTaoBaoApp(context, getName, getUrl)
                }
            }
            "voucherweb" -> {
                if (getAction == "voucherweb") {
                    // The bean's url is ignored here, and the payment URL from the cached app info
                    // is always used.
                    getUrl = UserDataCache.getSingle().getUserInfo().app.client_pay_url
                    TaoShopHelper.openTaoBaoApp(context, getName, getUrl)
                }
            }
            "callphone" -> {
                if (getAction == "callphone") {
                }
            }
            "url" -> {
                if (getAction == "url") {
                    // This is the only URL branch that opens the bean's url unchanged.
                    TaoShopHelper.openTaoBaoApp(context, getName, getUrl)
                }
            }
            "feedescribe" -> {
                if (getAction == "feedescribe") {
                    val userData: UserDataCache = UserDataCache.getSingle()
                    val account = EncryptionUtil.bralevoEncode(userData.getAccount())
                    val deviceData: DeviceUtil = GlobalData.getInstance().deviceData
                    val uniqueSign = deviceData.getUniqueSign()
                    val appInfoUtil: AppInfoUtil = GlobalData.getInstance().appInfoUtil
                    // Same account,uniqueSign,key pattern as the cdr branch, but it is keyed with
                    // getAppKey instead of the main manager key. The same account therefore gets a
                    // different sign here.
                    val sign = EncryptionUtil.md5Encode("$account,$uniqueSign,${appInfoUtil.getAppKey()}")
                    val httpRequest: HttpRequest = HttpRequest.getSingle()
                    // For example, domain D, unique sign K, account A and sign S give
                    // "Dsm/index/k/K/u/A/sign/S".
                    getUrl = (httpRequest.getApiDomain() + "sm/index/k/" + GlobalData.getInstance().deviceData.getUniqueSign()
                            + "/u/" + account + "/sign/" + sign)
                    TaoShopHelper.openTaoBaoApp(context, getName, getUrl)
                }
            }
            "openvip" -> {
                if (getAction == "openvip") {
                    var intent = Intent(context, TelraLorActivity::class.java)
                    intent.putExtra("title", getName)
                    intent.putExtra("showBack", "show")
                    context?.startActivity(intent)
                }
            }
            "shoponline" -> {
                if (getAction == "shoponline") {
                    val clientShopUrl = UserDataCache.getSingle().getUserInfo().app.client_shop_url
                    // The cached shop URL wins when present. If it is null or "",
                    // TextUtils.isEmpty is true and the bean's own url is opened instead.
                    if (!TextUtils.isEmpty(clientShopUrl)) {
                        getUrl = clientShopUrl
                    }
                    TaoShopHelper.openTaoBaoApp(context, getName, getUrl)
                }
            }
            "lottery" -> {
                if (getAction == "lottery") {
                    var intent = Intent(context, OilActivity::class.java)
                    intent.putExtra("title", getName)
                    intent.putExtra("showBack", "show")
                    context?.startActivity(intent)
                }
            }
            "voucher" -> {
                //充值
                if (getAction == "voucher") {
                    // The recharge, admin login and feedback screens are started without the title
                    // and showBack extras.
                    context?.startActivity(Intent(context, RechargeCenterActivity::class.java))
                }
            }
            "adminlogin" -> {
                //管理员登陆
                if (getAction == "adminlogin") {
                    context?.startActivity(Intent(context, ManagerStoreLoginActivity::class.java))
                }
            }
            "hotcall" -> {
                //拨打热线
                if (getAction == "hotcall") {
                    // The number to call comes from the cached app info, not from the bean.
                    IntentHelper.systemCall(context, UserDataCache.getSingle().getUserInfo().app.hotcall)
                }
            }
            "brilliantrec" -> {
                if (getAction == "brilliantrec") {
                    val intent = Intent(context, QuadeRiaActivity::class.java)
                    intent.putExtra("title", getName)
                    intent.putExtra("showBack", "show")
                    context?.startActivity(intent)
                }
            }
            "feedback" -> {
                //反馈
                if (getAction == "feedback") {
                    context?.startActivity(Intent(context, FeedBackActivity::class.java))
                }
            }
            "balance" -> {
                //查看余额
                if (getAction == "balance") {
                    // The !! means a null context throws here, unlike the branches that start
                    // activities.
                    UserBalanceHelper.balanceDialog(context!!)
                }
            }
            "userexchange" -> {
                //兑换商城
                if (getAction == "userexchange") {
                    // The exchange screen receives the same title and showBack extras as the other
                    // titled screens.
                    val intent = Intent(context, ZenriLixActivity::class.java)
                    intent.putExtra("title", getName)
                    intent.putExtra("showBack", "show")
                    context?.startActivity(intent)
                }
            }
        }
    }
}
