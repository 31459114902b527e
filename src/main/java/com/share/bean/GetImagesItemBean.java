package com.share.bean;

public class GetImagesItemBean {

	public String image_id;
	public String image;
	/**
	 * Drives the check mark in ExtensionAdapter; false unless set.
	 */
	public boolean checked;

}
