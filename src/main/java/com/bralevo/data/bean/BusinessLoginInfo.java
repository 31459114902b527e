package com.bralevo.data.bean;

/**
 * Filled from the JSON that UserDataCache stores under "mzlogininfo". Only balance has a default
 * ("0"); every other field stays null when the response omits it.
 */
public class BusinessLoginInfo {
	
/*	 appname	应用标题	
	 callimg	呼叫背景	
	 header_ico	头像	
	 brand_ico	品牌图标	
	 close_moneytime	停止扣费开关	
	 gold	金币显示*/
	 public String balance = "0";				// 用户余额
	 public String gold;						// 应用金币
	 public String close_moneytime;				// 开启后停止扣费*生效
	 public String bulletin;					// 通知公告
	 public String desc;						// 关于
	 public String wap_ico;						// 商城链接
	 
	 public String header_ico;					// 用户头像
	 
	 public String dial_banner;					// 拨号轮播广告图链接
	 
	 public String id;							// ID
	 public String mzagent_banner;				// 密云代理广告链接改变状态

	 public String brand_ico;

	 public String appname;
	 public String callimg;
	 
	 public String shop_url;					// 服务商的商城链接（服务商不显示用户头像和商城tab）
}
