/*
 * Shows one coupon's details and lets the user dial its merchant or redeem it. onCreate reads the
 * coupon id from the launching intent and closes the screen if it is empty; otherwise requestData
 * posts the stored account, password and id. Its callback fills the views, shows the call and
 * redeem buttons, renders the HTML description and greys the button when the coupon has expired.
 * The coupon field, set only by that callback, is what onClick later reads for the phone number
 * and end time. A redeem click repeats the expiry check, then sumbitData posts the same parameters
 * and shows the result dialog on success.
 */
package com.bralevo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevo.R;
import com.renbeno.activity.NearbyMerchantMyCouponActivity;
import com.bralevo.data.bean.Coupon;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.TimeUtil;
import com.bralevo.lib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券详情
 */
public class CouponDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Callers must put the coupon id string under this extra; without it the activity finishes
     * before any request is made.
     */
    public static final String KEY_COUPON_ID = "coupon_id";

    private ImageView couponDetailImg;//优惠券缩略图
    private TextView couponDetailTitle;//优惠券名称
    private TextView couponDetailDenomination;//优惠券面值
    private TextView couponDetailParValue;//面额
    private TextView couponDetailTime;//有效时间
    private TextView couponDetailReceivenum;//已领取数量

    private TextView couponDetailBusinessName;//商家名称
    private TextView couponDetailBusinessLocation;//商家位置
    private View doCallButton;//联系商家

    private WebView webView;

    private Button submit;

    private String couponId;
    /**
     * Stays null until the detail request returns errcode 0; onClick dereferences it for hotcall
     * and end_time.
     */
    private Coupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);

        addBackListener();
        setMidTitle("兑换优惠券");

        couponDetailImg = (ImageView) findView(R.id.coupon_detail_img);
        couponDetailTitle = (TextView) findView(R.id.coupon_detail_title);
        couponDetailDenomination = (TextView) findView(R.id.coupon_detail_denomination);
        couponDetailParValue = (TextView) findView(R.id.coupon_detail_par_value);
        couponDetailTime = (TextView) findView(R.id.coupon_detail_time);
        couponDetailReceivenum = (TextView) findView(R.id.coupon_detail_receivenum);
        couponDetailBusinessName = (TextView) findView(R.id.coupon_detail_business_name);
        couponDetailBusinessLocation = (TextView) findView(R.id.coupon_detail_business_location);
        doCallButton = findViewById(R.id.coupon_detail_business_call);

        doCallButton.setOnClickListener(this);

        webView = (WebView) findView(raltero.gxfc2015.xin99.com.R.id.webView);
        submit = (Button) findView(R.id.coupon_detail_submit);
        submit.setOnClickListener(this);
        couponId = getIntent().getStringExtra(KEY_COUPON_ID);
        // TextUtils.isEmpty is true for both null and "", so a missing extra and an empty one both
        // close the screen.
        if (TextUtils.isEmpty(couponId)) {
            finish();
        } else {
            requestData(couponId);
        }
    }

    private void requestData(String cid) {
        // The progress dialog is closed at the top of the callback, so it goes away whatever
        // errcode the server returns.
        showProgressDialog("请求数据...");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", UserDataCache.getSingle().getAccount());
        paramsMap.put("password", UserDataCache.getSingle().getPassword());
        paramsMap.put("coupon_key", cid);
        HttpRequest.getSingle().post("apisc/couponsetdetail", paramsMap, Coupon.class,
                new HttpCallBackListener<Coupon>() {
                    @Override
                    public void onBack(HttpResult<Coupon> result) {
                        cancelProgressDialog();
                        // On any nonzero errcode nothing is filled in and no message is shown; the
                        // buttons keep the visibility the layout gives them.
                        if (result.errcode == 0) {
                            doCallButton.setVisibility(View.VISIBLE);
                            submit.setVisibility(View.VISIBLE);
                            coupon = result.data;
                            ImageLoader.getInstance().displayImage(coupon.img_url, couponDetailImg);
                            couponDetailTitle.setText(coupon.title);
                            // For example a denomination of "50" is shown as "50元代金券".
                            couponDetailDenomination.setText(String.format("%s元代金券", coupon.denomination));
                            couponDetailParValue.setText(coupon.msg);
                            couponDetailTime.setText(String.format("有效期：%s至%s", coupon.begin_time, coupon.end_time));
                            couponDetailReceivenum.setText(String.format("已领取%s", coupon.receive_num));
                            // With empty content the WebView is never loaded or configured.
                            if (!TextUtils.isEmpty(coupon.content)) {
                                initWebView(coupon.content);
                            }

                            couponDetailBusinessName.setText(coupon.appname);
                            couponDetailBusinessLocation.setText(coupon.address);

                            // stringToLong can return null, and null is treated as not expired
                            // both here and in onClick. If the parsed end time is earlier than the
                            // current millis, the button reads 已过期 on a grey background but stays
                            // clickable.
                            Long endTime = TimeUtil.stringToLong(coupon.end_time);
                            if (endTime != null && System.currentTimeMillis() > endTime) {
                                submit.setText("已过期");
                                submit.setBackgroundResource(R.color.grey4);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the same username, password and coupon_key as requestData, but to the redeem endpoint
     * and with a String result; only errcode 0 counts as success, and any other code shows the
     * server's errmsg as a toast.
     */
    private void sumbitData(String cid) {
        showProgressDialog("兑换中...");

        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("username", UserDataCache.getSingle().getAccount());
        paramsMap.put("password", UserDataCache.getSingle().getPassword());
        paramsMap.put("coupon_key", cid);
        HttpRequest.getSingle().post("apisc/getcoupon", paramsMap, String.class,
                new HttpCallBackListener<String>() {
                    @Override
                    public void onBack(HttpResult<String> result) {
                        cancelProgressDialog();
                        if (result.errcode == 0) {
                            showGetCouponResult();
                        } else {
                            ToastUtil.show(result.errmsg);
                        }
                    }
                });
    }

    /**
     * 领取优惠券结果显示
     */
    private void showGetCouponResult() {
        // Declared final so both button listeners can dismiss the same dialog after navigating.
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_getcoupon_result, null);
        view.findViewById(R.id.toMyCoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, NearbyMerchantMyCouponActivity.class));
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.toCouponList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this detail screen, returning to whatever screen opened it.
                onBackPressed();
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.coupon_detail_business_call) {//联系商家
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            // ACTION_DIAL with a tel: URI opens the dialer with the number filled in; the user
            // still has to place the call.
            intent.setData(Uri.parse("tel:" + coupon.hotcall));
            startActivity(intent);
        } else if (id == R.id.coupon_detail_submit) {//兑换优惠券
            Long endTime = TimeUtil.stringToLong(coupon.end_time);
            // This is the exact inverse of the check in the detail callback: a null end time or a
            // current time equal to the end time both still allow redemption.
            if (endTime == null || System.currentTimeMillis() <= endTime) {
                sumbitData(couponId);
            } else {
                ToastUtil.show("优惠券已过期");
            }
        }
    }

    private void initWebView(String content) {
        // The HTML string is loaded directly with no base URL, decoded as UTF-8; the settings
        // below are applied to the same WebView right after the load call.
        webView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持js
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);//将图片调整到适合webView的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//支持内容重新布局
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过js打开新窗口
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 重写此方法表明点击网页里面的链接还是在当前的webview里跳转，
             * 不跳到浏览器那边
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The override only calls super, so no loading progress is shown anywhere.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }

}
