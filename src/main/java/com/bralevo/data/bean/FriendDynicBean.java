package com.bralevo.data.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商家动态
 */
public class FriendDynicBean implements Serializable {
	public String id;
	public String user_id;
	public String nickname;
	public String avatar;
	public String appname;
	public String brand_ico;
	public String msg;
	public List<files> files;
	public String created;// 发布时间（秒）
	public String praise_num;
	public String address;
	public String location;
	public Coordinate coordinate;
	public String phone;
	public String mz_agentid;

	/** 动态图片 */
	public static class files implements Serializable {
		public String img_phone;
		public String thumbnails_phone;
	}

	/** 发布位置 */
	public static class Coordinate implements Serializable {
		public String lng;
		public String lat;
	}
}
