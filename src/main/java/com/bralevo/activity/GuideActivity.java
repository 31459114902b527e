package com.bralevo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bralevo.R;
import com.login.activity.LoginActivity;

/**
 * 首次启动引导页：点击“立即体验”进入登录页
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findView(R.id.guideStartBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, LoginActivity.class));
				// Finished so that Back from login does not return to the guide.
				finish();
			}
		});
	}
}
