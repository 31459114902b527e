/*
 * Serializable holder for a clickable item's image, title and click target: activity, parameter or
 * link.
 */
package com.nornero.bean;

import java.io.Serializable;

public class CommonItemBean implements Serializable {
    public String image;//轮播图
    public String title;//标题
    public String clickClass;//点击activity
    public String clickParam;// 附带参数
    public String clickUrl;//链接地址
}
