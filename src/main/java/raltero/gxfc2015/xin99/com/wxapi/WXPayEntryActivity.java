/*
 * Shows the result of a WeChat Pay request and starts such requests. weChatPay stores the callback
 * statically and sends a PayReq whose fields, signature included, come precomputed in the bean.
 * WeChat then opens this activity, and onCreate or onNewIntent hands the intent to the SDK, which
 * calls onResp. For pay responses, onResp reports success (code 0, also posting a sticky refresh
 * event), user cancel (-2) or other failures to the callback and shows the message in the dialog
 * layout.
 */
package raltero.gxfc2015.xin99.com.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.base.bean.MessageEvent;
import com.pay.bean.CommonWeChatPaybean;
import com.pay.utils.WeChatCallback;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import raltero.gxfc2015.xin99.com.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付回调Activity 不可删除！
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    private TextView tvTitle;
    private TextView tvMsg;
    /**
     * Static so the pay result reaches the caller across the launch of this activity; each
     * weChatPay call replaces it.
     */
    public static WeChatCallback weChatCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.alert_dialog);
        tvTitle = (TextView) findViewById(R.id.title);
        tvTitle.setText("支付结果");
        tvMsg = (TextView) findViewById(R.id.alert_message);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when an existing instance receives a new result.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    public void ok(View v) {
        finish();
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are ignored and leave the message view unchanged.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            String message;
            if (resp.errCode == 0) {
                message = "支付成功。";
                // Posted sticky, so a subscriber that registers after this point still receives
                // the refresh.
                EventBus.getDefault().postSticky(new MessageEvent("refresh"));
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            }else if(resp.errCode == -2){
                message = "支付失败：您取消了当前支付。";
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message);
            } else {
                message = "支付失败：其他异常。";
                // Example: errCode -1 sends the message plus errCode:=-1 to the callback, while
                // the screen shows only the message.
                if (weChatCallback != null) weChatCallback.back(resp.errCode, message + "errCode:=" + resp.errCode);
            }
            tvMsg.setText(message);
        }
    }

    /**
     * 微信支付
     */
    public static void weChatPay(Context mContext, String APP_ID, CommonWeChatPaybean wechatPayBean, WeChatCallback weChatCallback) {
        WXPayEntryActivity.weChatCallback = weChatCallback;
        // Nothing is signed here, unlike TenpayHelper; the bean must already carry the sign
        // produced for these exact field values.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        msgApi.registerApp(APP_ID);
        PayReq req = new PayReq();
        req.appId = wechatPayBean.appId;
        req.partnerId = wechatPayBean.partnerId;
        req.prepayId = wechatPayBean.prepayId;
        req.packageValue = wechatPayBean.packageValue;
        req.nonceStr = wechatPayBean.nonceStr;
        req.timeStamp = wechatPayBean.timeStamp;
        req.sign = wechatPayBean.sign;
        msgApi.sendReq(req);
    }
}
