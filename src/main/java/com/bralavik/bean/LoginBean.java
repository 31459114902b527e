package com.bralavik.bean;

/**
 * Answer of api/getconfig: the token of the shop requests and the app configuration, which is
 * kept as JSON in the preference "userInfo".
 */
public class LoginBean {

    /**
     * Token as text, used by the shop requests.
     */
    public String token;
    public AppConfigBean app_config;

    public String getToken() {
        return token;
    }

    public AppConfigBean getApp_config() {
        return app_config;
    }

    public static class AppConfigBean {

        /**
         * SearchActivity splits the stored hot_search on ASCII and full-width commas and drops
         * blank words.
         */
        public String hot_search;//热门搜索词，逗号分隔
        public String btn_label;//商品按钮文字

        public String getHot_search() {
            return hot_search;
        }

        public String getBtn_label() {
            return btn_label;
        }
    }
}
