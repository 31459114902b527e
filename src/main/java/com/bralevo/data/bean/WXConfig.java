package com.bralevo.data.bean;

import java.io.Serializable;

/**
 * 微信支付配置（need/getwechatconfig）
 */
public class WXConfig implements Serializable {

	public Payconfig payconfig;

	/**
	 * Must stay Serializable too, or serializing a WXConfig throws NotSerializableException.
	 */
	public static class Payconfig implements Serializable {
		public String wxappid;
		public String wxmchid;
		public String wxkey;
	}

}
