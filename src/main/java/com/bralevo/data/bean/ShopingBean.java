package com.bralevo.data.bean;

/**
 * 商家分类（need2/class）
 */
public class ShopingBean {
	/**
	 * Gson sets these private fields by reflection, so no setters are needed.
	 */
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
