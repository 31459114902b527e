package com.login.bean;

import java.io.Serializable;

/**
 * Answer of need4/getmzagent: the agent the user belongs to. brand_caidan picks the fourth tab
 * ("0" web/oil, "1" exchange shop, "3" own shop, "4" member, "5" benefits, "6" merchants), appname
 * and the two brand icons label the third one. Also cached as JSON by UserDataCache.
 */
public class GetMzAgentBean implements Serializable {

    /**
     * All fields are public Strings that are filled by name from JSON and cached as JSON. Renaming
     * one breaks both the parsing and the cache.
     */
    public String id;
    public String appname;
    public String brand_ico2;
    public String brand_ico3;
    public String brand_caidan;
    public String headimgurl;
    public String kf_banner;//客服页横幅
    public String hotcall;//客服电话
    public String qqnumber;
    public String wxnumber;
    public String upgrade_vip;//"1" 可升级会员
    public String upgrade_vip_money;//升级会员金额
}
