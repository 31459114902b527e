/*
 * Holds the request addresses the app's HTTP calls use, as public static final String constants
 * with no methods or state. All but GETDOMAINLIST are paths with no scheme or host, grouped under
 * first segments such as apisc, need2, need3, need4, sync and api, so whatever sends them must put
 * a host in front. USER_SIGN is the one path that starts with '/'. Several values end in '/' or
 * '?u=' and are only a prefix that a caller completes with a value.
 */
package com.bralevo.util;

/**
 * Every field is a compile-time constant, so javac copies its value into each class that reads it;
 * after changing a value, recompile those classes or they keep the old string.
 */
public class AppConfig {
    /**
     * 获取域名列表的地址
     */
    public static final String GETDOMAINLIST = "http://blog.example/s/profile_0000000000.html";

    /**
     * 登录注册页面
     * 注册
     * 忘记密码
     */
    public static final String AUTHMOBILE_URL = "apisc/authmobile";
    /**
     * Relative like its neighbours: joined to a base ending in '/', the request goes to that base
     * followed by apisc/callback.
     */
    public static final String CALLBACK_URL = "apisc/callback";
    public static final String MANAGER_LOGIN_URL = "apisc/agentlogin";
    public static final String GET_PASSWORD_URL = "apisc/findpwdbyagent";
    public static final String CHECK_VERSION = "apisc/ClientVersion";

    /**
     * 首页页面
     */
    public static final String FREE_REG_URL = "wap/reg/uid/";
    /**
     * Ends in '/', so the caller appends a value as the last path segment; with 42 the path
     * becomes sync/agentmanage/42.
     */
    public static final String SHOP_MANAGER_URL = "sync/agentmanage/";
    public static final String SEARCH_LIST_URL = "sync/cdr/username/";
    /**
     * Ends in the query start '?u=', so the appended value becomes parameter u: with abc the path
     * is userwap/shop/index?u=abc. Nothing here encodes the value, so a caller must encode it if
     * it can hold '&' or spaces.
     */
    public static final String GOLD_SHOP_URL = "userwap/shop/index?u=";

    /**
     * 黄金展位页面
     */
    public static final String UPLOAD_IMAGE_URL = "apisc/uploadagentimgshop";
    public static final String LOAD_LOTTERY_URL = "apisc/loadlottery";

    /**
     * 帮助中心URL
     */
    public static final String HELP_URL = "sm/index";
    public static final String FEED_BACK_URL = "apisc/feedback";

    /**
     * 快捷登录
     */
    public static final String QuickLoginSetp1_URL = "apisc/loginStep1";
    public static final String QuickLoginSetp2_URL = "apisc/loginStep2";
    public static final String ReloadVoiceByLogin_URL = "apisc/reloadcodebylogin";
    public static final String BUESSINES_URL = "apisc/applyagent";
    public static final String QUERYDATA = "apisc/querydata";
    public static final String MZACCTLIST = "apisc/mzacctlist";
    public static final String AUTHMOBILENUMBER_URL = "apisc/callervoiceverify";
    //切换显示号码模式
    public static final String CHange_MODE_NUMBER = "apisc/changeShowNumMode";
    /**
     * 关于我们
     */
    public static final String ABOUTUS = "apisc/aboutus";
    /**
     * 版本更新
     */
    public static final String CLIENTVERSION = "apisc/clientVersion";
    //一键关闭VIP模式
    public static final String CLOSE_VIP = "apisc/closeVip";
    //一键开通VIP模式
    public static final String OPEN_VIP = "apisc/openVip";
    /**
     * Uses the need2 prefix and mixed case, unlike MZACCTLIST under apisc, so the two are
     * different paths.
     */
    public static final String MZACCTLISTNEW = "need2/MzacctList";
    /**
     * 抽奖
     */
    public static final String LOTTERY = "apisc/lottery";
    /**
     * 我的优惠券
     */
    public static final String MYCOUPON = "apisc/mycoupon";
    /**
     * 优惠券套餐列表
     */
    public static final String COUPONLIST = "apisc/couponlist";
    /**
     * 套餐优惠券详情
     */
    public static final String COUPONSETDETAIL = "apisc/couponsetdetail";
    /**
     * 我的优惠券详情
     */
    public static final String MYCOUPONDETAIL = "apisc/mycoupondetail";
    /**
     * 兑换优惠券
     */
    public static final String GETCOUPON = "apisc/getcoupon";
    /**
     * 优惠券下单
     */
    public static final String COUPONCONSUME = "apisc/couponconsume";
    /**
     * 上传推送Token
     */
    public static final String BAIDU_PUSHTOKEN_URL = "apisc/BindPushToken";

    //每日签到
    public static final String USER_SIGN = "/need/usersign";
    public static final String BANDNNEW = "need2/class";


    //消费商城
    public static final String GET_CLASS = "need3/getclass";
    public static final String GET_ITEM = "need3/getitem";
    public static final String ITEM_DETAIL = "need3/itemdetail";

    public static final String GET_PRODUCTOT_ONE = "need4/getproductofone";
    public static final String GET_PRODUCTOT_TWO = "need4/getproductoftwo";
    public static final String PRODUCTLIST = "apisc/productlist";
    public static final String MZMOVELIST = "apisc/mzmovelist";
    public static final String MZMOVEISSUED = "apisc/mzmoveissued";
    public static final String MZMOVEIMGSAVE = "apisc/mzmoveimgsave";
    //积分兑换
    public static final String EXCHANGE = "need4/exchange";
    public static final String SUPER_EXCHANGE = "need4/superexchange";

    public static final String GET_BANNER = "need3/getbanner";
    public static final String GET_POSTER = "need3/getposter";
    public static final String GET_SHARE_POSTER = "need3/getshareposter";

    public static final String MATCH_CALL_URL = "apisc/MatchCall";
    //广告配置
    public static final String ADCONFIG = "api/adConfig";
    //广告
    public static final String AD = "api/ad";

}
