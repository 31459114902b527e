/*
 * Collects relative endpoint paths as string constants for other code to use when building
 * requests. It has no methods, so any joining to a host or base path happens where the constants
 * are read.
 */
package com.solbevel;

public class Url {


    /**
     * These three differ in form from the api group below: the two tscv3 paths begin with a slash
     * and WEB does not, so they cannot all be appended to a base in the same way.
     */
    public static final String WEB = "taoshop/web";
    public static final String NEW_SEND_MSG = "/tscv3/newsendmsg";
    public static final String NEW_REG = "/tscv3/reg";

    /**
     * Every path from here down starts with api/ and has no leading slash.
     */
    public static final String REG = "api/register";
    public static final String USER_INFO = "api/userinfo";
    public static final String MEM_ALIPAY = "api/memalipay";
    public static final String GET_MEM_LIST = "api/getmemlist";
    public static final String BIND_ALIPAY = "api/bindalipay";//	绑定支付宝账号
    public static final String DO_FAVORITE = "api/collection";//	收藏或者取消收藏
    public static final String GET_FAVORITE = "api/getcollect";//	获取我的收藏
    public static final String MARK_MSG = "api/msgmark";//	消息已读
    public static final String DRAW_INFO = "api/drawinfo";
    public static final String DELETE_MSG = "api/msgdel";//	删除消息
    public static final String MY_ORDER = "api/getmylist";//	订单列表
    public static final String ORDER_DETAIL = "api/getlistdetail";//	订单详情
    public static final String SHARE_POASTER = "api/getposter";//	获取商品海报
    public static final String SHARE_POASTER_BIG = "api/getshareposter";//	获取商品海报
    public static final String GET_LIMIT_BUY = "api/getrushbuy";//	9.9包邮
    public static final String GET_MSG_LIST = "api/msg";//	消息
    public static final String GET_BIND_ALIPAY_CODE = "api/getverifycode";//	获取验证码
    public static final String GET_BIND_ALIPAY = "api/getalipay";//	提现信息
    public static final String CHANGE_MY_TEAM_NICKNAME = "api/setusernickname ";//    修改团队自定义昵称
    public static final String INCOMING_DETAIL = "api/incomeinfo";//    收入明细
    public static final String GET_TAO_TYPE = "api/classv2";//    分类
    public static final String USER_DETAIL = "api/getcashlist";//    提现记录
    public static final String WITHDRAW = "api/getcash";
    public static final String MEMBER_CASH = "api/membercash";//    提现成会员
    public static final String FANXIAN = "api/cashinfo";//    返现
    public static final String ABOUT_US = "api/getabout";//    关于我们
    public static final String MY_TEAM = "api/getmyteam";//     邀请好友
    public static final String GET_VIEW_LOG = "api/getbrowse";//    我的看过


}
