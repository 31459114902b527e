/*
 * Handles merchant sign-in, the link to merchant registration and a password-recovery request, all
 * from one account and password form. Both fields are pre-filled from UserDataCache. A login
 * request runs only when both trimmed fields are non-empty and the network is available. On
 * success the returned BusinessLoginInfo, the account and the password are written back into
 * UserDataCache before MerchantManagerActivity opens and this screen finishes. That cache write is
 * what pre-fills the form on the next visit.
 */
package com.bralevo.activity.manager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 商务登陆
 */

public class ManagerStoreLoginActivity extends BaseActivity implements View.OnClickListener {
    private Button store_login, store_registered, store_forget;
    private EditText edit_phone, edit_psaaword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_managerlogin);
        LinearLayout layout= (LinearLayout) findView(R.id.rootTopLayout);
        layout.setBackground(ContextCompat.getDrawable(this, R.mipmap.common_title_image_bg));
        StatusBarUtil.setTransparentForWindow(this);
        setMidTitle(getString(R.string.manager_login));
        addBackListener();
        initView();
        // Pre-fills the form with the values stored by the last successful login in managerLogin,
        // so a returning merchant can press login straight away.
        edit_phone.setText(UserDataCache.getSingle().getMzAccount());
        edit_psaaword.setText(UserDataCache.getSingle().getMzPassword());
    }

    private void initView() {
        store_forget = (Button) findView(R.id.store_forget);
        store_registered = (Button) findView(R.id.store_registered);
        edit_phone = (EditText) findView(R.id.sotre_phone);
        edit_psaaword = (EditText) findView(R.id.store_password);
        store_login = (Button) findView(R.id.store_login);
        store_login.setOnClickListener(this);
        store_registered.setOnClickListener(this);
        store_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.store_login:
                // Trimming means a field holding only spaces counts as empty and triggers the
                // "complete the fields" toast instead of a request.
                String account = edit_phone.getText().toString().trim();
                String pwd = edit_psaaword.getText().toString().trim();

                if (!"".equals(account) && !"".equals(pwd)) {
                    // Network availability is checked before any request, so offline input gives a
                    // toast and no progress dialog is shown.
                    if (NetworkInfoUtil.isAvailable()) {
                        managerLogin();
                    } else {
                        ToastUtil.show("请先检查网络在重试");
                    }
                } else {
                    ToastUtil.show("请将账号密码补全...");
                }
                break;

            case R.id.store_registered://注册
                Intent intent = new Intent(this, com.beltara.activity.MerchantEntryActivity.class);
                startActivity(intent);
                break;

            case R.id.store_forget:
                String phone = edit_phone.getText().toString();
                // Recovery checks only that the raw, untrimmed account text is non-empty; the
                // password field plays no part here.
                if (!"".equals(edit_phone.getText().toString())) {
                    if (NetworkInfoUtil.isAvailable()) {
                        Map<String, String> map = new HashMap();
                        map.put("username", phone);
                        showProgressDialog("正在向服务器发送请求找回密码...");
                        HttpRequest.getSingle().post("apisc/findpwdbyagent", map, String.class, new HttpCallBackListener() {
                            @Override
                            public void onBack(HttpResult httpResult) {
                                cancelProgressDialog();
                                // On success the server message is replaced by a fixed notice
                                // before it is toasted; on failure the server's own errmsg is
                                // shown.
                                if (httpResult.errcode == 0) {
                                    httpResult.errmsg = "请保持手机畅通，系统将语音回复您当前的密码。";
                                }

                                ToastUtil.show(httpResult.errmsg);
                            }
                        });
                    } else {
                        ToastUtil.show("请先检查网络在重试");
                    }
                } else {
                    ToastUtil.show("请先填写账号在找回密码");
                }
                break;
        }
    }

    private void managerLogin() {
        Map<String, String> params = new HashMap<>();
        // These are read again from the views rather than taken from onClick, and they are final
        // so the callback below can store them.
        final String account = edit_phone.getText().toString();
        final String pwd = edit_psaaword.getText().toString();
        params.put("agentname", account);
        params.put("password", pwd);
        showProgressDialog("正在登录中....请稍后");
        HttpRequest.getSingle().post("apisc/agentlogin", params, BusinessLoginInfo.class, new HttpCallBackListener<BusinessLoginInfo>() {
            @Override
            public void onBack(HttpResult<BusinessLoginInfo> httpResult) {
                cancelProgressDialog();
                // Only errcode 0 counts as success; any other code leaves the cache untouched and
                // shows the server message.
                if (httpResult.errcode == 0) {
                    BusinessLoginInfo info = httpResult.data;
                    UserDataCache.getSingle().setBusinessLoginInfo(info);
                    UserDataCache.getSingle().setMzAccount(account);
                    UserDataCache.getSingle().setMzPassword(pwd);
                    // finish() removes the login screen from the back stack, so Back from the
                    // merchant screen does not return here.
                    startActivity(new Intent(context, MerchantManagerActivity.class));
                    finish();
                } else {
                    ToastUtil.show(httpResult.errmsg);
                }
            }
        });
    }
}
