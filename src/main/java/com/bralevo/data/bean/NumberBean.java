/*
 * Data holder pairing a name with a list of hotcall strings.
 */
package com.bralevo.data.bean;

import java.util.List;

public class NumberBean {
	
	public String name;
	public List<String> hotcall;// 服务号码
}
