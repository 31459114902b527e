/*
 * Lets a user top up an account with a prepaid card. The screen collects a phone number, card
 * number and card password, checks that the agreement box is ticked and that each length is in
 * range, then posts the three values to the server. onCreate binds the views before wiring
 * listeners and filling data, because both later steps read the view fields. The agreement text
 * becomes a link built from the API domain and package id. The server reply decides whether the
 * screen closes with a summary toast, hands off to LoginActivity's code check, or only shows the
 * error.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevo.R;
import com.login.activity.LoginActivity;
import com.bralevo.data.GlobalData;
import com.bralevo.data.bean.PayMentBean;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

public class RechargeActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout left_layout;
    /**
     * Default header text, replaced in initData only when the launching intent carries a non-empty
     * "title" extra.
     */
    private String getTitle = "快捷充值";
    private TextView center_text;
    private EditText _phoneNumber, _cardNumber, _cardPassword;
    private Button btPay;
    private TextView agreement;
    private CheckBox mCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since findView looks ids up in it; setListener
        // and initData then read the fields initView filled, so this order must hold.
        setContentView(R.layout.paycard_activity);
        initView();
        setListener();
        initData();
    }


    public void initView() {
        left_layout = findView(R.id.left_layout);
        center_text = findView(R.id.center_text);
        _phoneNumber = findView(R.id.card_phone);
        _cardNumber = findView(R.id.card_number);
        _cardPassword = findView(R.id.card_password);
        // All three fields use the numeric input type, so the soft keyboard offers digits.
        _phoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        _cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        _cardPassword.setInputType(InputType.TYPE_CLASS_NUMBER);
        btPay = findView(R.id.bt_card_pay);
        mCheckBox = findView(R.id.recharge_checkbox);
        agreement = findView(R.id.recharge_agreement);
    }

    private void setListener() {
        left_layout.setOnClickListener(this);
        btPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement check runs first, so an unticked box blocks the request even when
                // every field is filled.
                if (!mCheckBox.isChecked()) {
                    Toast.makeText(context, "您需要阅读并同意充值协议", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Values are trimmed, so surrounding spaces neither count toward the length rules
                // nor reach the server.
                String phoneNumber = _phoneNumber.getText().toString().trim();
                String cardNumber = _cardNumber.getText().toString().trim();
                String cardPassword = _cardPassword.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(cardNumber) || TextUtils.isEmpty(cardPassword)) {
                    Toast.makeText(context, "请先填写手机号码、充值卡卡号、充值卡密码。", Toast.LENGTH_SHORT).show();
                } else {
                    // Only lengths 11 and 12 pass; a 10-digit number, for example, is rejected and
                    // no request is made.
                    if (phoneNumber.length() != 11 && phoneNumber.length() != 12) {
                        Toast.makeText(context, "请输入正确的手机号码。", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Both bounds are inclusive: 4 and 20 characters pass, 3 or 21 fail. The
                    // password check below uses the same range.
                    if (cardNumber.length() < 4 || cardNumber.length() > 20) {
                        Toast.makeText(context, "请输入正确的卡号。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (cardPassword.length() < 4 || cardPassword.length() > 20) {
                        Toast.makeText(context, "请输入正确的卡号密码。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    recharge(phoneNumber, cardNumber, cardPassword);
                }
            }
        });
    }

    private void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
            getTitle = getIntent().getStringExtra("title");
        }
        center_text.setText(getTitle);


        // The span covers character indices 10 through 13 of the layout's agreement text, so that
        // text must be at least 14 characters long or setSpan throws.
        SpannableString spannableString = new SpannableString(agreement.getText().toString());
        // With package id P, for example, the link is the API domain followed by
        // wap/rule/aid/P/type/login.
        String rule = HttpRequest.getSingle().getApiDomain() + "wap/rule/aid/" + GlobalData.getInstance().appInfoUtil.getPackageId() + "/type/login";
        spannableString.setSpan(new URLSpan(rule), 10, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreement.setText(spannableString);
        // Without LinkMovementMethod the URLSpan is drawn, but taps on it do not open the link.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View view) {
        // Only the back layout is registered with this listener; the pay button has its own
        // anonymous listener.
        if (view == left_layout) {
            finish();
        }
    }


    /**
     * Connectivity is checked before the request is built; when offline only a toast is shown and
     * nothing is posted.
     */
    private void recharge(final String phoneNumber, String cardNumber, String cardPassword) {
        if (NetworkInfoUtil.isAvailable()) {
            final Map<String, String> params = new HashMap<String, String>();
            params.put("username", phoneNumber);
            params.put("cardname", cardNumber);
            params.put("cardpass", cardPassword);


            HttpRequest.getSingle().post("apisc/payment", params, PayMentBean.class, new HttpCallBackListener<PayMentBean>() {
                @Override
                public void onBack(HttpResult<PayMentBean> result) {
                    // On errcode 0 the toast reports the amount credited, balance, gold and expiry
                    // date from PayMentBean, then the screen closes. On errcode 2 the message is
                    // shown and the result and phone number go to LoginActivity.doCheckCode. Any
                    // other code only shows errmsg and keeps the screen open.
                    if (result.errcode == 0) {
                        PayMentBean ret = result.data;
                        String msg = result.errmsg + "，本次充值" + ret.cardbalance + "元，余额：" + ret.balance + "元，金币" + ret.user_gold + "，到期时间：" + ret.expdate;
                        ToastHelper.INSTANCE.longToast(context, msg);
                        finish();
                    } else if (result.errcode == 2) {
                        ToastHelper.INSTANCE.shortToast(context, result.errmsg);
                        LoginActivity.doCheckCode(result, context, phoneNumber);
                    } else {
                        ToastHelper.INSTANCE.shortToast(context, result.errmsg);
                    }
                }
            });
        } else {
            ToastHelper.INSTANCE.shortToast(context, "网络不可用，请检查网络。");
        }
    }
}
