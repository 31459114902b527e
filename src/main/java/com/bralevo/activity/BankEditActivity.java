package com.bralevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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
import java.util.Map;

/**
 * 添加/修改银行卡（带 "info" 时修改该卡）
 */
public class BankEditActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_bank_card, et_bank_account, et_bank_openadd;
    /**
     * "0" means a new card; editing replaces it with the card's id.
     */
    private String getBankId = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bank_edit);
        addBackListener();
        StatusBarUtil.setColor(context, ColorHelper.INSTANCE.getColor(this, R.color.main_color), 0);
        et_bank_card = (EditText) findView(R.id.et_bank_card);
        et_bank_account = (EditText) findView(R.id.et_bank_account);
        et_bank_openadd = (EditText) findView(R.id.et_bank_openadd);
        findViewById(R.id.submit).setOnClickListener(this);
        // An "info" extra puts the screen in edit mode and fills the fields.
        RecomdSetActivity.FxBankInfo info = (RecomdSetActivity.FxBankInfo) getIntent().getSerializableExtra("info");
        if (info != null) {
            setMidTitle("修改银行卡");
            getBankId = info.id;
            et_bank_card.setText(info.bank_card);
            et_bank_account.setText(info.bank_account);
            et_bank_openadd.setText(info.bank_openadd);
        } else {
            setMidTitle("添加银行卡");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            // Values are sent as typed; only empty fields are refused.
            String card = et_bank_card.getText().toString();
            String account = et_bank_account.getText().toString();
            String openadd = et_bank_openadd.getText().toString();
            // The order of these checks decides which missing field is reported first.
            if (TextUtils.isEmpty(card)) {
                ToastHelper.INSTANCE.shortToast(context, "请填写银行卡号。");
                return;
            }
            if (TextUtils.isEmpty(account)) {
                ToastHelper.INSTANCE.shortToast(context, "请填写持卡人姓名。");
                return;
            }
            if (TextUtils.isEmpty(openadd)) {
                ToastHelper.INSTANCE.shortToast(context, "请填写开户银行。");
                return;
            }
            submitBankData(card, account, openadd);
        }
    }

    private void submitBankData(String card, String account, String openadd) {
        showProgressDialog("请求数据中...");
        Map<String, String> map = new HashMap<>();
        // The account and password come from the cache with every request.
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("bank_card", card);
        map.put("bank_account", account);
        map.put("bank_openadd", openadd);
        map.put("bankid", getBankId);
        HttpRequest.getSingle().post("share/addbank", map, FxData.class, new HttpCallBackListener<FxData>() {
            @Override
            public void onBack(HttpResult<FxData> httpResult) {
                // The dialog is dismissed before either branch, so errors do not leave it
                // spinning.
                cancelProgressDialog();
                // Success for this endpoint is errcode 0.
                if (httpResult.errcode == 0) {
                    ToastHelper.INSTANCE.shortToast(context, "保存成功。");
                    // The screen closes only on success, so the user can correct the fields after
                    // an error.
                    finish();
                } else {
                    ToastHelper.INSTANCE.shortToast(context, httpResult.errmsg);
                }
            }
        });
    }
}
