/*
 * Lets the user enter a payout account number and the real name registered to it, and saves them
 * through the share/addbank endpoint. On creation it loads the user's account list from
 * share/banklist. If an entry carries the fixed label that this screen submits as bank_openadd, it
 * fills both fields from that entry and keeps the entry's id in getBankId. Submitting checks that
 * both fields are non-empty and posts them with the cached credentials. On success it broadcasts a
 * sticky "requestBankList" event and closes the screen.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.base.bean.MessageEvent;
import com.bralevo.R;
import com.bralevo.data.bean.FxData;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.utils.ColorHelper;
import com.utils.StatusBarUtil;
import com.utils.ToastHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class AlipayEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_alipay_account,et_real_name;
    /**
     * Sent as bankid on submit. It stays "0" unless the list response held an entry whose
     * bank_openadd equals the fixed label this screen submits; then it holds that entry's id. A
     * submit made before that response arrives still sends "0".
     */
    private String getBankId="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay_edit);
        addBackListener();
        setMidTitle("添加支付宝");
        StatusBarUtil.setColor(context, ColorHelper.INSTANCE.getColor(this,R.color.main_color), 0);
        et_alipay_account = (EditText) findView(R.id.et_alipay_account);
        et_real_name = (EditText) findView(R.id.et_real_name);
        findViewById(R.id.submit).setOnClickListener(this);
        requestBankData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            String accounts = et_alipay_account.getText().toString();
            String realName = et_real_name.getText().toString();
            // Checks run in field order, so with both fields empty only the account message
            // appears and nothing is posted.
            if (TextUtils.isEmpty(accounts)) {
                ToastHelper.INSTANCE.shortToast(context, "请填写支付宝账号。");
                return;
            }
            if (TextUtils.isEmpty(realName)) {
                ToastHelper.INSTANCE.shortToast(context, "请填写支付宝认证姓名。");
                return;
            }
            submitBankData(accounts,realName,null);
        }
    }


    private void submitBankData(String accounts,String realName,String openadd) {
        showProgressDialog("请求数据中...");
        Map map = new HashMap();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("bank_card", accounts);
        map.put("bank_account", realName);
        // This is always the fixed label, the same string requestBankData matches when filling the
        // fields, so an entry saved here can be found on the next visit.
        map.put("bank_openadd", "支付宝");
        map.put("bankid", getBankId);
        HttpRequest.getSingle().post(
                "share/addbank",
                map,
                FxData.class,
                new HttpCallBackListener<FxData>() {
                    @Override
                    public void onBack(HttpResult<FxData> httpResult) {
                        cancelProgressDialog();
                        if (httpResult.errcode == 0) {
                            ToastHelper.INSTANCE.shortToast(context, "添加成功。");
                            // Posted sticky, so a subscriber that registers after this screen has
                            // finished still receives the reload request.
                            EventBus.getDefault().postSticky(new MessageEvent("requestBankList"));
                            finish();
                        } else {
                            ToastHelper.INSTANCE.shortToast(context, httpResult.errmsg);
                        }
                    }
                });

    }

    private void requestBankData() {
        showProgressDialog("请求数据中...");
        Map map = new HashMap();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        // Only this single page of up to 10 entries is searched; no further pages are requested.
        map.put("pagesize", "10");
        map.put("minid", "0");
        HttpRequest.getSingle().post(
                "share/banklist",
                map,
                RecomdSetActivity.FxBankInfo.class,
                new HttpCallBackListener<RecomdSetActivity.FxBankInfo>() {
                    @Override
                    public void onBack(HttpResult<RecomdSetActivity.FxBankInfo> httpResult) {
                        cancelProgressDialog();
                        if (httpResult.errcode == 0) {
                            // the bank list endpoint delivers a list of entries
                            List<RecomdSetActivity.FxBankInfo> data = (List) httpResult.data;
                            if (data.size() > 0) {
                                // The loop does not stop at a match, so with several matching
                                // entries the last one's values remain. A failed response leaves
                                // the fields empty and getBankId at "0" with no message.
                                for (int i = 0; i < data.size(); i++) {
                                    if ("支付宝".equals(data.get(i).bank_openadd)) {
                                        getBankId = data.get(i).id;
                                        et_alipay_account.setText(data.get(i).bank_card);
                                        et_real_name.setText(data.get(i).bank_account);
                                    }
                                }
                            }
                        }

                    }
                });
    }

}
