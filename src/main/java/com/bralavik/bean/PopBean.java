package com.bralavik.bean;

/**
 * api/pop 的返回：首页和详情页的弹框
 */
public class PopBean {

    /**
     * Any value other than "0" is treated as image mode.
     */
    public String pop_mode;//0 文字，其他 图片
    public String content;
    public String pic;
    public String url;
    /**
     * Compared as text, so "0", "1" and "2" must match exactly.
     */
    public String url_mode;//0 应用内网页，1 浏览器，2 click_param
    public String click_param;//itemlist_tag#标签
    public String label;
    public String clipboard;//复制到剪贴板的文字

    public String getPop_mode() {
        return pop_mode;
    }

    public String getContent() {
        return content;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_mode() {
        return url_mode;
    }

    public String getClick_param() {
        return click_param;
    }

    public String getLabel() {
        return label;
    }

    public String getClipboard() {
        return clipboard;
    }
}
