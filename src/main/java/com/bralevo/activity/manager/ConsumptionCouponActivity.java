/*
 * Redeems a coupon code that is either typed into the text field or read from a QR scan. The code
 * is posted with the user's mz account and password to apisc/couponconsume. The typed path submits
 * at once. The scan path starts QrCodeActivity for a result and, when the returned text begins
 * with "code:", asks for confirmation before calling useCoupon. The outcome is shown in a dialog
 * without a cancel option.
 */
package com.bralevo.activity.manager;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.zbar.zxing.QrCodeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 消费优惠券
 */

public class ConsumptionCouponActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that links the scan result in onActivityResult back to the launch in onClick.
     */
    private static final int USECOUPON_REQUESTCODE = 1;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consumption_conpon);
        addBackListener();
        setMidTitle("消费优惠券");
        editText = findViewById(R.id.couponId);
        findViewById(R.id.toConsumption).setOnClickListener(this);
        findViewById(R.id.toQrcode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toConsumption) {
            String couponCode = editText.getText().toString();
            // Only an empty field is refused; whitespace or any other text is sent as entered.
            if (TextUtils.isEmpty(couponCode)) {
                ToastUtil.show("优惠码不能为空");
                return;
            }
            useCoupon(couponCode);
        } else if (id == R.id.toQrcode) {
            startActivityForResult(new Intent(context, QrCodeActivity.class), USECOUPON_REQUESTCODE);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == USECOUPON_REQUESTCODE && resultCode == RESULT_OK) {
            String text = data.getStringExtra("text");
            // Scans with no text, or without the "code:" prefix, are ignored without any message.
            if (!TextUtils.isEmpty(text) && text.startsWith("code:")) {
                // String.replace removes every "code:" occurrence, so "code:A1B2" becomes "A1B2".
                final String couponCode = text.replace("code:", "");
                // Scanned codes need a confirming tap, unlike typed ones.
                showAlertDialog("提示", "是否确定消费此优惠券？", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        useCoupon(couponCode);
                        dialog.dismiss();
                    }
                });
            }
        }
    }

    private void useCoupon(String code) {
        showProgressDialog("跟服务器通信中...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("mzname", UserDataCache.getSingle().getMzAccount());
        params.put("mzpass", UserDataCache.getSingle().getMzPassword());
        params.put("code", code);
        HttpRequest.getSingle().post("apisc/couponconsume", params, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                cancelProgressDialog();
                if (result.errcode == 0) {
                    // On success the server's message is replaced by a fixed success text; on
                    // failure errmsg is shown as returned.
                    result.errmsg = "消费成功";
                }
                showAlertDialogNoCancel("提示", result.errmsg, "确定", null);
            }
        });
    }
}
