/*
 * Receives WeChat SDK results for login authorization and message sharing, and starts
 * authorization requests. weChatBind stores the caller's callback in a static field and sends a
 * SendAuth request. WeChat then launches this activity, whose onCreate passes the intent to the
 * SDK, which calls onResp. onResp turns the error code and response type into toasts and callback
 * codes (1 success with the auth code, 2 denied, 3 cancelled), and it finishes the activity on
 * every path.
 */
package raltero.gxfc2015.xin99.com.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralevo.lib.util.ToastUtil;
import com.pay.utils.WeChatCallback;
import com.elvevo.activity.PhoneActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.ToastHelper;

import raltero.gxfc2015.xin99.com.R;

/**
 * 微信授权与分享回调Activity。不可删除！
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;
	/**
	 * Static so the result reaches the caller across the separate launch of this activity; each
	 * weChatBind call replaces it, and nothing here clears it.
	 */
	public static WeChatCallback weChatCallback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The app id comes from string resources, not from the APP_ID passed to weChatBind.
		api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
		Log.i("data===", "onReq===req:" + req);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.i("data===", "onResp===resp.errCode:" + resp.errCode+",resp.errStr:"+resp.errStr);
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"拒绝授权");
					if (weChatCallback != null) weChatCallback.back(2,"拒绝授权");
				}else if(resp instanceof SendMessageToWX.Resp){
					ToastUtil.show("分享拒绝");
				}else{
					int type = resp.getType();
				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				if (resp instanceof SendAuth.Resp) {
					ToastHelper.INSTANCE.shortToast(this,"授权取消");
					if (weChatCallback != null) weChatCallback.back(3,"授权取消");
				}else if(resp instanceof SendMessageToWX.Resp){
					ToastUtil.show("分享取消");
				}else{
					int type = resp.getType();
				}
				break;
			case BaseResp.ErrCode.ERR_OK:
				if (resp instanceof SendAuth.Resp) {
					// When the stored bind type is phoneBind and a PhoneActivity instance exists,
					// the auth code goes to it for binding as well as to the general callback.
					String phoneBindType = PreferenceUtils.getPrefString(this, "weChatBindType", "");
					if ("phoneBind".equals(phoneBindType) && PhoneActivity.phoneActivity != null) {
						// Despite the variable name, this holds the authorization code from the
						// response.
						String unionId = ((SendAuth.Resp) resp).code;
						PhoneActivity.phoneActivity.requestBindWx(unionId);
					}
					if (weChatCallback != null) {
						weChatCallback.back(1,((SendAuth.Resp) resp).code);
					}
				}else if(resp instanceof SendMessageToWX.Resp){
					ToastUtil.show("分享成功");
				}else{
					int type = resp.getType();
				}
				break;
			// Other error codes produce no toast or callback but still reach finish below.
			default:
				break;
		}
		finish();
	}

	public static void weChatBind(Context mContext, String APP_ID, WeChatCallback callback) {
		weChatCallback = callback;
		IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
		// The SendAuth request is sent on a new IWXAPI instance; its reply arrives through onResp
		// of this activity, not through this method.
		msgApi.registerApp(APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		//应用授权作用域，如获取用户信息 = snsapi_userinfo
		req.scope = "snsapi_userinfo";
		//用于保持请求和回调的状态，授权请求后原样带回。可用作 用于第三方程序防止CSRF攻击。
		req.state = "diandi_wx_login";
		msgApi.sendReq(req);
	}

}
