/*
 * Data holder carrying one agreement string and no behavior.
 */
package com.bralevo.data.bean;

public class RuleBean {
	
	public String agreement;//协议
}
