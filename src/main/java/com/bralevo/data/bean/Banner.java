package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 广告图：图片地址与点击跳转地址
 */
public class Banner implements Serializable {

	/**
	 * Serializable so it can travel in an Intent or Bundle; both fields are null until filled.
	 */
	public String ico;// 图片
	public String url;// 跳转地址

}
