package com.bralevo.data.bean;

/**
 * Every field keeps the raw string from the response, including used, allow_num and par_value.
 * Parse them before doing any arithmetic or comparison.
 */
public class Coupon {
	
	/**
	 id	源ID
	 coupon_key	卡券唯一key
	 code	编码
	 par_value	原价
	 denomination	面值（面值“无”时为现金时的变量，其它情况都为折扣）
	 end_time	结束时间
	 img_url	图片
	 used	是否使用（0=未使用，1=审核中，2=已使用）
	 title	主标题
	 content	说明
	 msg	填写说明
	 appname	应用
	 allow_num	剩余数量
	 receive_num	总数量
	 address	地点
	 hotcall	热门电话
	 begin_time	生效起
	 */
	
	 public String id;
	 public String coupon_key;
	 public String code;
	 public String par_value;
	 public String denomination;
	 public String end_time;
	 public String img_url;
	 public String used;
	 public String title;
	 public String content;
	 public String msg;
	 public String appname;
	 public String allow_num;
	 public String receive_num;
	 public String address;
	 public String hotcall;
	 public String begin_time;
}
