package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 商家首页功能按钮：url 为功能标识（voucher、balance、lottery……）
 */
public class Module implements Serializable {

	public String name;// 名称
	public String img;// 图标
	public String url;// 功能标识
	public String moduleselect;// 是否显示

}
