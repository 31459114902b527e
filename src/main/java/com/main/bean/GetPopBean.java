package com.main.bean;

/**
 * 首页弹窗 (apisc/pop)
 */
public class GetPopBean {
    /**
     * The id is stored as text, so compare ids as strings and never parse them.
     */
    public String id;           // 弹窗ID, kept as "isRed" once shown
    public String title;        // 标题
    public String img;          // 图片链接
    public String content;      // 内容
    public String url_type;     // 点击跳转类型
    public String url;          // 跳转链接
}
