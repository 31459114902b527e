package com.bralevo.data.bean;

/**
 * 商家列表项（apisc/mzacctlist、need2/MzacctList）
 */
public class BusinessInfo {
	/**
	 * Every field is a string, distance included; parse it before comparing or sorting by number.
	 */
	public String id;
	public String appname;
	public String brand_ico;
	public String address;
	public String hotcall;
	public String distance;
}
