/*
 * Response data holding a title and a list of image items.
 */
package com.share.bean;

import java.util.List;

public class GetImagesBean {
	
	public String title;
	public List<GetImagesItemBean> images;

}
