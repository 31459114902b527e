package com.share.bean;

/**
 * Response data holding a single coupon string.
 */
public class GetShareQrCodeBean {
	
	public String coupon;

}
