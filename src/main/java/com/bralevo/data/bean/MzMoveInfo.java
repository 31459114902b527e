package com.bralevo.data.bean;

import java.util.List;

/**
 * 商家动态列表（apisc/mzmovelist）
 */
public class MzMoveInfo {
	/**
	 * Null, not empty, when the answer has no mzmove key.
	 */
	public List<FriendDynicBean> mzmove;
}
