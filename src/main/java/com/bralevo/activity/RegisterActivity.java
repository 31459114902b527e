/*
 * Registers an account from a phone number. The register button checks that the agreement box is
 * ticked and that the number has 11 or 12 characters. It then posts the number to a
 * quick-registration endpoint and, on success, logs in through LoginActivity with the cached
 * password. The code button requests an SMS and starts a 60-second countdown on that button.
 * Tapping the agreement text first asks for the phone-state permission and only then fetches the
 * agreement HTML, which is shown in a WebView inside a dialog.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.bralevo.R;
import com.login.activity.LoginActivity;
import com.bralevo.data.bean.RuleBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralevo.util.CountDownTimerUtils;
import com.utils.ProgressDialogHelper;
import com.utils.ToastHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout register_back;
    private EditText registName; //注册账号
    private TextView agreement;  //用户协议
    private TextView getcode;  //获取验证码
    private EditText code;  //验证码值
    private Button bt_regist;  //注册账号
    private CheckBox mCheckBox;   //用户协议
    /**
     * Holds the most recent agreement dialog. Each fetch replaces it, and its confirm button
     * dismisses whichever dialog is stored here.
     */
    private CustomDialog ruleDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes first, then the views, then the listeners, because setListener and
        // initData dereference fields that initView assigns.
        setContentView(R.layout.layout_register);
        initView();
        setListener();
        initData();


    }

    private void initView() {
        register_back = findView(R.id.register_back);
        registName = findView(R.id.regist_editname);
        getcode = findView(R.id.register_getcode);
        code = findView(R.id.register_code);
        mCheckBox = findView(R.id.register_checkbox);
        agreement = findView(R.id.register_agreement);
        bt_regist = findView(R.id.bt_regist);
    }

    private void setListener() {
        register_back.setOnClickListener(this);
        getcode.setOnClickListener(this);
        bt_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure stops the request: agreement box, then
                // empty number, then length.
                if (!mCheckBox.isChecked()) {
                    ToastUtil.show("您需要阅读并同意用户注册协议");
                    return;
                } else if (TextUtils.isEmpty(registName.getText().toString())) {
                    ToastUtil.show("请输入请输入手机号码");
                    return;
                } else if (registName.getText().toString().length() != 11 && registName.getText().toString().length() != 12) {
                    ToastUtil.show("请输入正确的手机号码。");
                    return;
                }
                registerAccount(registName.getText().toString());
            }
        });
    }

    private void initData() {
        // Tapping the agreement text opens the rule dialog for type login instead of following a
        // link.
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRule("login");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The two checks are separate ifs, but a view matches at most one of them, so only one
        // branch runs per click.
        if (v == register_back) {
            finish();
        }
        if (v == getcode) {
            // Only emptiness is checked before a code is requested; the 11-or-12 length rule
            // applies to the register button alone.
            if (TextUtils.isEmpty(registName.getText().toString())) {
                ToastUtil.show("请输入请输入手机号码");
            } else {
                requestNewSendMsg(registName.getText().toString());
            }
        }
    }

    /**
     * Posts the number with an empty password to request an SMS code. On errcode 0 a
     * CountDownTimerUtils drives the getcode view for 60000 ms with a 1000 ms tick, and a fresh
     * timer is created on each successful request. Any other code only shows errmsg.
     */
    private void requestNewSendMsg(String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", "");
        HttpRequest.getSingle().post("needv2/newsendmsg", params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                if (result.errcode == 0) {
                    ToastUtil.show(result.errmsg);
                    CountDownTimerUtils mCountDownTimerUtils = new CountDownTimerUtils(getcode, 60000, 1000);
                    mCountDownTimerUtils.start();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    /**
     * Posts the number, an empty password and the entered code to needv2/Newreg. On errcode 0 the
     * server message is shown and the screen closes; any other code only shows the message.
     */
    private void requestNewReg(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("username", phone);
        params.put("password", "");
        params.put("code", code);
        HttpRequest.getSingle().post("needv2/Newreg", params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                if (result.errcode == 0) {
                    ToastUtil.show(result.errmsg);
                    finish();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }


    /**
     * Only the username is posted to apisc/quickreg.
     */
    private void registerAccount(final String regName) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("username", regName);

        HttpRequest.getSingle().post("apisc/quickreg", params, String.class, new HttpCallBackListener<String>() {
            @Override
            public void onBack(HttpResult<String> result) {
                if (result.errcode == 0) {
                    // On success the login goes through the static LoginActivity.loginActivity
                    // instance, which must be set. It uses the password from UserDataCache rather
                    // than one typed here, then this screen closes.
                    LoginActivity.loginActivity.doLogin(context, regName, UserDataCache.getSingle().getPassword());
                    finish();
                } else if (result.errcode == 2) {
                    ToastUtil.show(result.errmsg);
                    LoginActivity.doCheckCode(result, RegisterActivity.this, regName);
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    private void requestRule(final String type) {
        // The rule request is sent only when isAll is true. A partial grant does nothing here, and
        // a denial goes to noPermission.
        XXPermissions.with(this).constantRequest().permission(Permission.READ_PHONE_STATE)
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean isAll) {
                        if (isAll) {
                            ProgressDialogHelper.INSTANCE.showProgressDialog(context, "");
                            final Map<String, String> params = new HashMap<>();
                            // The request carries the cached account and password plus the rule
                            // type, such as login from the agreement click.
                            params.put("username", UserDataCache.getSingle().getAccount());
                            params.put("password", UserDataCache.getSingle().getPassword());
                            params.put("type", type);

                            HttpRequest.getSingle().post("need6/rule", params, RuleBean.class, new HttpCallBackListener<RuleBean>() {
                                @Override
                                public void onBack(HttpResult<RuleBean> result) {
                                    // The progress dialog is dismissed on every reply, but the
                                    // rule dialog opens only on errcode 0; other replies show
                                    // nothing.
                                    ProgressDialogHelper.INSTANCE.cancelProgressDialog();
                                    if (result.errcode == 0) {
                                        RuleBean ruleBean = result.data;
                                        ruleDialog(ruleBean.agreement);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void noPermission(List<String> deniedList, boolean isNeverAs) {
                        // On denial the user sees a toast and is taken to the app's permission
                        // settings.
                        ToastHelper.INSTANCE.shortToast(RegisterActivity.this.context, "请打开权限后再使用");
                        XXPermissions.gotoPermissionSettings(RegisterActivity.this.context);
                    }
                });
    }

    private void ruleDialog(String content) {
        // A new dialog is built on each call and stored in the field, so the confirm listener
        // dismisses this instance.
        ruleDialog = new CustomDialog(context, R.layout.dialog_rule);
        ruleDialog.setGravity(Gravity.CENTER);
        ruleDialog.show();
        ruleDialog.setOnItemClickListener(R.id.sureBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ruleDialog.dismiss();
            }
        });
        WebView txt_detail = ruleDialog.getView(R.id.webView);
        // The content is loaded before the settings below are applied. They take effect for later
        // loads, and the in-progress load may not see JavaScript enabled.
        txt_detail.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
        // The UTF-8 default encoding matches the charset passed to loadDataWithBaseURL. The wide
        // viewport with overview mode scales the page to the dialog's width.
        WebSettings mWebSettings = txt_detail.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        txt_detail.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes loads skip the cache.
        txt_detail.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        txt_detail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        txt_detail.setWebViewClient(new WebViewClient());
        // The chrome client only forwards progress changes to the default implementation.
        txt_detail.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
