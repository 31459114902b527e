package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 商家首页功能按钮：moduleselect 为功能标识（url、voucher、balance、lottery……），url 为网页地址
 */
public class Module implements Serializable {

	/**
	 * Serializable, so a button can be put in an Intent or Bundle extra.
	 */
	public String name;// 名称
	public String img;// 图标
	public String url;// 网页地址
	public String moduleselect;// 功能标识

}
