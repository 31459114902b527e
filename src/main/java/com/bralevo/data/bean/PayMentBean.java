package com.bralevo.data.bean;

public class PayMentBean {
	
	/**
	 
	 
	 extcode	0=默认
1=无成员帐号（尚未申请）
2=企业已注销
4=帐号已注销
8=帐号被锁定（欠费）
	 */
	
	public String balance;//余额
	public String expdate;
	public String cardbalance;//卡余额或者余额状态
	public String user_gold;//用户金币
	
	/**
	 * This is a primitive int, so an absent value reads as 0, the default state listed above.
	 */
	public int extcode;
	

}
