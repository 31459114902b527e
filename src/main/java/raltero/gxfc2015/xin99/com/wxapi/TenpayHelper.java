/*
 * Builds and sends a WeChat Pay app request from a prepay id issued by the server. The constructor
 * copies the app id, merchant id and key from the WXConfig in UserDataCache into the static fields
 * and registers the app with the WeChat SDK. requestTenPay then fills a PayReq, signs it through
 * genAppSign with that key, and hands it to the SDK. requestWXConfig fetches the config from the
 * server and caches it, and the constructor reads it back from that cache.
 */
package raltero.gxfc2015.xin99.com.wxapi;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bralevo.data.bean.WXConfig;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.EncryptionUtil;
import com.bralevo.lib.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 微信支付
 */
public class TenpayHelper {

	/**
	 * These three fields are static, so each new TenpayHelper overwrites them for every instance;
	 * genAppSign reads API_KEY from here.
	 */
	public static String APP_ID = "";

	public static String MCH_ID = "";

	public static String API_KEY = "";


	/**
	 * Holds the result of the last registerApp call; requestTenPay keys off it before building a
	 * request.
	 */
	private boolean flag;
	private final IWXAPI msgApi;

	public TenpayHelper(Context context) {
		WXConfig config = UserDataCache.getSingle().getWXConfig();
		APP_ID = config.payconfig.wxappid;
		MCH_ID = config.payconfig.wxmchid;
		API_KEY = config.payconfig.wxkey;

		// Empty values only raise a toast; construction and registration still go ahead with them.
		if (TextUtils.isEmpty(APP_ID)|| TextUtils.isEmpty(MCH_ID)|| TextUtils.isEmpty(API_KEY)){
			ToastUtil.show("请设置微信支付配置！");
		}

		msgApi = WXAPIFactory.createWXAPI(context, null);
		flag = msgApi.registerApp(APP_ID);
	}

	/**
	 * 调起微信支付
	 */
	public boolean requestTenPay(String prepayId) {
		// Registration is repeated until registerApp reports success, so the request below is only
		// built after registration.
		while (!flag) {
			flag = msgApi.registerApp(APP_ID);
		}

		PayReq req = new PayReq();
		req.appId = APP_ID;// 微信开放平台审核通过的应用APPID
		req.partnerId = MCH_ID;// 微信支付分配的商户号
		req.prepayId = prepayId;// 微信返回的支付交易会话ID
		req.packageValue = "Sign=WXPay";// 固定值Sign=WXPay
		req.nonceStr = genNonceStr();// 随机字符串，不长于32位
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);// 时间戳

		// The keys are added in ascending order (appid, noncestr, package, partnerid, prepayid,
		// timestamp) because genAppSign joins them in list order, and the signature depends on
		// that order and on the values matching the PayReq fields.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);
		return msgApi.sendReq(req);
	}

	/**
	 * 生成签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Example: with appid=A and noncestr=N the string becomes appid=A&noncestr=N&key= followed
		// by API_KEY, which is MD5-hashed and upper-cased.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append(API_KEY);

		String appSign = EncryptionUtil.md5Encode(sb.toString()).toUpperCase();
		Log.e("orion", appSign);
		return appSign;
	}

	/**
	 * 生成随机串
	 */
	private String genNonceStr() {
		Random random = new Random();
		// The nonce is the MD5 of a random integer from 0 to 9999.
		return EncryptionUtil.md5Encode(String.valueOf(random.nextInt(10000)));
	}


	public static void requestWXConfig(final HttpCallBackListener listener){
		Map<String,String> param=new HashMap<>();
		          param.put("username", UserDataCache.getSingle().getAccount());
		          param.put("password", UserDataCache.getSingle().getPassword());
		HttpRequest.getSingle().post("need/getwechatconfig", param, WXConfig.class, new HttpCallBackListener<WXConfig>() {
			@Override
			public void onBack(HttpResult<WXConfig> result) {
				// Only errcode 0 caches the config and notifies the listener; any other result
				// ends here without a callback.
				if (result.errcode == 0) {
					UserDataCache.getSingle().setWXConfig(result.data);
					if (listener != null) {
						listener.onBack(result);
					}
				}
			}
		});


	}

}
