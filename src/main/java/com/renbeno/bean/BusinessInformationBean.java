package com.renbeno.bean;

import java.util.Map;

/**
 * 商家信息：简介、营业时间、详情、执照、电话、地址
 */
public class BusinessInformationBean {

    private String synopsis;
    private String time;
    private String content;
    private String license;
    private String hotcall;
    private String address;

    /** 由宿主传来的 map（brand_tip、time、content、license、hotcall、address）生成 */
    public static BusinessInformationBean fromMap(Map map) {
        BusinessInformationBean bean = new BusinessInformationBean();
        // A null map leaves every field null, so the getters return null; with a map, a missing
        // key gives "" instead.
        if (map != null) {
            // The synopsis is read from the key brand_tip.
            bean.synopsis = valueOf(map.get("brand_tip"));
            bean.time = valueOf(map.get("time"));
            bean.content = valueOf(map.get("content"));
            bean.license = valueOf(map.get("license"));
            bean.hotcall = valueOf(map.get("hotcall"));
            bean.address = valueOf(map.get("address"));
        }
        return bean;
    }

    /**
     * Values that are not strings, such as numbers, are kept as their toString text.
     */
    private static String valueOf(Object value) {
        return value == null ? "" : value.toString();
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public String getLicense() {
        return license;
    }

    public String getHotcall() {
        return hotcall;
    }

    public String getAddress() {
        return address;
    }
}
