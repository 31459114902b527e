package com.bralevo.data.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, but app, ClientApp and iminfo are non-static inner classes. Serializing one of
 * them alone therefore also serializes the enclosing UserLoginBean.
 */
public class UserLoginBean implements Serializable{

	public String balance;// 用户花费

	public String exchange_balance;// 兑换规则（ 积分兑换流量的比率 100积分 = 1G流量） 如果为0不显示兑换

	public String rate1;// 流量1M的话费
	public String rate2;// 标准（ 国内 、 国际）费率

	public String dial_open;// 0 开通（ 例如 116）

	public String service_num;// 整体银行的服务电话

	public String siphost;// sip地址
	public String sipport;// sip地址 端口

	public String vip1;// VIP标识
	public String vip1NeedMoney;// 登陆花费金额满足VIP界定标准
	public String vip2NeedMoney;// VIP花费金额满足标准

	public String myorderisshow;// 如果不是绑定用户展示 直接设置GONE

	public String authMobile;// 如果此手机号不等于当前登陆手机号展示当前页面

	public String point;// 积分

	public String shownum_mode;// 拨打显示号码（1;用户手机号码 0：默认显示）

	public String upContacts;// 上传通讯录时机
	
	public String offerwall_tip;// 充值页点击悬赏墙提示框

	public List<ClientApp> clientapp = new ArrayList<ClientApp>();// 客户端功能模块图标配置项

	/**
	 * Starts non-null so that reading app.callimg on a freshly constructed bean does not throw. A
	 * response that sets app to null removes this guarantee.
	 */
	public app app = new app();

	public List<Banner> banner = new ArrayList<Banner>();
	public List<Banner> dial_banner = new ArrayList<Banner>();// 拨号页广告图片集合

	public String gold;

	public String no_newwork_prefix;// 常规模式 0 AJIASU 易球卡号码段（ 如果开通常规模式  此处根据以下规则决定是否显示密云卡号码段）

	public class app implements Serializable {

		public String client_shop_tip = "商城";
		public String client_shop_url;// 客户端商城入口，无则底部不显示商城入口
		public String client_pay_url;// 客户端充值入口，无则底部不显示充值入口

		public String appname;// 应用名称

		public String callimg;// 应用通话背景图片

		public String voipcontactname;// 申请使用网络电话回拨人姓名
		public String voipcontacttel;// 申请使用网络电话回拨人手机号码

		public String bulletin;// 通知公告

		public String sms_msg;// 客户购买回拨需发短信的手机和内容

		public String shelterimg;

		public String client_find_tip = "找一找";
		public String client_pay_ico;
		public String header_ico;

		public String callback_tones;// 回播响铃

		public String shop_url;// 公共商城

		public String recommend_msg;// 申请通过（主要是把推荐人得赏金提示给用户）

		public String hotcall;// 热门地区是否开通提现功能

		public String hotcall_tip;// 提现规则提示信息

		public String reLauncher_ico;// 系统启动广告图标
		public String reLauncher_url;// 系统启动广告连接地址

	}

	public class ClientApp implements Serializable{

		public String ico;
		public String tip;
		public String url;

	}

	public List<Acctmodule> acctmodule = new ArrayList<Acctmodule>();

	public List<Module> module = new ArrayList<Module>();

	public List<Productrec> productrec = new ArrayList<Productrec>();

	public List<Banner> mainpic = new ArrayList<Banner>();
	public String platform;
	/**
	 * Starts at "0" and is sent back by UserDataCache.refreshData as the client's data version.
	 */
	public String dataver = "0";
	
	public String rewardBalance;// 赏金

	public String expdate;// 到期时间

	public class iminfo implements Serializable {

		public String hx_id; // 环信ID
		public String hx_pass; // 环信密钥

		public String name; // 姓名
		public String acctname; // 昵称
		public String sex; // 性别
		public String age; // 年龄
		public String constellation; // 星座
		public String sign; // 签名
		public String address; // 地址
		public String birthday; // 生日
		public String head_ico; // 头像
		public String imid; // 用户ID

	}

	/**
	 * This is a primitive int, so a missing value reads as 0.
	 */
	public int ismovetel;
	
}
