package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.login.activity.LoginActivity;
import com.utils.ColorHelper;
import com.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

public class ValidateActivity extends BaseActivity implements View.OnClickListener{
    private EditText editText;
	private Button button_sure,button_replaylisten;
	private String userName;
	private int countdown=60;
	private Handler mHandler=new Handler();
	private TextView errLable;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate);
		StatusBarUtil.setColor(this, ColorHelper.INSTANCE.getColor(this, R.color.main_color));
		Intent intent = getIntent();
		userName = intent.getStringExtra("number");
		type = intent.getStringExtra("type");

		setMidTitle("账户认证");
		addBackListener();
		initview();
		isCountdown();
		errLable.setText(intent.getStringExtra("prompt"));
	}
	private void isCountdown() {
		new Thread(new ClassCut()).start();
		// The resend button stays unclickable until the countdown thread re-enables it on the main
		// thread.
		button_replaylisten.setClickable(false);
	}
	private void initview() {
		editText=findViewById(R.id.edit_validate);
		button_sure= findViewById(R.id.button_sure);
		button_replaylisten= findViewById(R.id.button_replaylisten);
		button_sure.setOnClickListener(this);
		button_replaylisten.setOnClickListener(this);
		errLable = findViewById(R.id.err_lable);
	}

	@Override
	    public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_replaylisten:
			Map<String, String> map = new HashMap<>();
			map.put("username", userName);
			map.put("password", UserDataCache.getSingle().getPassword());
			map.put("mode", "0");
			HttpRequest.getSingle().post("apisc/reloadcodebylogin", map, String.class, new HttpCallBackListener() {
				@Override
				public void onBack(HttpResult result) {
					if (result.errcode == 0) {
						// A new countdown starts only when the server accepts the resend; on
						// failure the button stays usable.
						isCountdown();
					}else{
						errLable.setText(result.errmsg);
						ToastUtil.show(result.errmsg);
					}
				}
			});
			break;
		case R.id.button_sure:
			String code = editText.getText().toString().trim();
			if (TextUtils.isEmpty(code)) {
				ToastUtil.show("请输入验证码。");
				return;
			}else if (code.length() < 2 ||code.length() > 10){
				ToastUtil.show("请输入2-10位的验证码。");
				return;
			}
			postCheckCode(code);
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		//返回登录页
		Intent intent = new Intent(context,LoginActivity.class);
		// Clearing the task makes login the only screen, so back cannot return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	/**
	 * 提交验证码
	 */
	private void postCheckCode(String code) {
		Map<String, String> map = new HashMap<>();
		map.put("username", userName);
		map.put("password", UserDataCache.getSingle().getPassword());
		map.put("captcha", code);
		// The mode comes from the launching intent's "type" extra, while resend always sends "0".
		map.put("mode", type);
		HttpRequest.getSingle().post("apisc/loginStep2", map, String.class, new HttpCallBackListener() {
			@Override
			public void onBack(HttpResult result) {
				if (result.errcode == 0) {
					showProgressDialog("正在登录中......");
					LoginActivity.loginActivity.doLogin(context, userName, UserDataCache.getSingle().getPassword());
					finish();
				} else {
					ToastUtil.show(result.errmsg);
				}
			}
		});
	}

	public class ClassCut implements Runnable{
        @Override
		public void run() {
			// countdown is a field shared with the UI runnables. They read it when they run, not
			// when posted, so the text can lag by a tick.
			while (countdown > 0){
				countdown--;
				//在主线程更新按钮文字
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						button_replaylisten.setText(String.valueOf(countdown)+"秒后可以再次操作");
					}
				});
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					button_replaylisten.setText("重听");
					button_replaylisten.setClickable(true);
				}
			});
			// Resetting to 60 after the loop lets the next resend start a full 60-second
			// countdown.
			countdown=60;
		}
	}
}
