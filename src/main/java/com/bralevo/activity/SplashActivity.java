package com.bralevo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.baidu.android.pushservice.PushManager;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.newcontact.ContactService;
import com.login.activity.LoginActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bralavik.bean.GetPushBean;
import com.utils.MyClickableSpan;
import com.utils.ToastHelper;
import com.webview.activity.WebViewActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseActivity {

	/**
	 * 启动页广告
	 */
	public static DisplayImageOptions adOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.welcome_android).showImageForEmptyUri(R.drawable.welcome_android)
			.showImageOnFail(R.drawable.welcome_android).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.build();
	
	private static final int GO_HOME = 1000;
	private static final int GO_GUIDE = 1001;
	private static final int GO_LOGIN = 1002;
	public final static String SHAREDPREFERENCES_NAME = "first_pref";

	private CustomDialog agreementDialog;
	private SharedPreferences preferences;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				//主页面
				goHome();
				break;
			case GO_LOGIN:
				//登录页面
				goLogin();
				break;
			case GO_GUIDE:
				//启动引导页
				goGuide();
				break;
			}
			// The messages are posted by this activity itself, and each target finishes the
			// splash.
			super.handleMessage(msg);
		}
	};

	/**
	 * 判断是第一次登陆还是登录过了
	 */
	boolean isFirstIn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags and feature are set before setContentView; requestWindowFeature must
		// run before content is added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guid_splash);
		preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);

		// "isFirstShow" is only cleared when the agreement is accepted, so the dialog returns on
		// every launch until then.
		if (preferences.getBoolean("isFirstShow", true)) {
			agreementDialog();
		} else {
			requestPermissions();
		}
	}

	private void requestPermissions() {
		XXPermissions.with(this)
                .constantRequest()
                .permission(Permission.READ_EXTERNAL_STORAGE,Permission.WRITE_EXTERNAL_STORAGE,Permission.CAMERA,Permission.ACCESS_FINE_LOCATION,
                        Permission.ACCESS_COARSE_LOCATION,Permission.CALL_PHONE,Permission.READ_CONTACTS,Permission.READ_CALL_LOG,
                        Permission.WRITE_CALL_LOG,Permission.READ_PHONE_STATE)
				.request(new OnPermission() {
					@Override
					public void hasPermission(List<String> permissions, boolean isAll) {
						// Startup continues only when every listed permission is granted. A
						// partial grant goes neither forward nor through noPermission here.
						if (isAll) {
							initView();
						}
					}
					@Override
					public void noPermission(List<String> permissions, boolean doNotAskAgain) {
						ToastHelper.INSTANCE.shortToast(context,"请打开权限后再使用");
						XXPermissions.gotoPermissionSettings(context);
						// The splash closes after opening the settings page, so the user has to
						// relaunch the app after granting.
						finish();
					}
				});
	}

	private void initView() {
		ImageView splashImage = findView(R.id.iv_welcome);
		String adImageUrl = UserDataCache.getSingle().getAdImageUrl();
		if (!TextUtils.isEmpty(adImageUrl)) {
			// The cached value has the form "image,link" (written by loadAdImage), so index 0 is
			// the image and index 1 is the optional click target.
			String[] array = adImageUrl.split(",");
			ImageLoader.getInstance().displayImage(array[0], splashImage, SplashActivity.adOptions);

			splashImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The click is ignored when there is no link part, for example "img," or a
						// value without a comma.
						if (array.length == 2 && !TextUtils.isEmpty(array[1])) {
							WebViewActivity.startBrowser(context, array[1]);
						}
					}catch (Exception e){
						e.printStackTrace();
					}
				}
			});
		}
		initData();
	}
	private void init() {
		// 判定是否登录过
		if (!isFirstIn) {
			if (UserDataCache.getSingle().getIsLogin()) {
				// 跳转到MainActivity
				mHandler.sendEmptyMessageDelayed(GO_HOME, 0);
			} else {
				// 跳转登录页
				mHandler.sendEmptyMessageDelayed(GO_LOGIN, 0);
			}
		} else {
			// 跳转引导页
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, 0);
		}
	}

	// 加载广告
	private void loadAdImage() {
		Map<String, String> map = new HashMap<>();
		map.put("username", UserDataCache.getSingle().getAccount());
		map.put("password", UserDataCache.getSingle().getPassword());
		HttpRequest.getSingle().post("apisc/loadadsimg", map, HashMap.class, new HttpCallBackListener<HashMap>() {
			@Override
			public void onBack(HttpResult<HashMap> result) {
				if (result.errcode == 0) {
					HashMap data = result.data;
					// String.valueOf turns a missing key into the text "null", which is what gets
					// cached.
					String adsImg = String.valueOf(data.get("adsimg"));
					String adsImgUrl = String.valueOf(data.get("adsimg_url"));
					// 缓存每次更新
					UserDataCache.getSingle().setAdImageUrl(adsImg+","+adsImgUrl);
					// 预加载广告图片
					ImageLoader.getInstance().loadImage(adsImg, null);
				}
			}
		});

	}

	private void initData() {
		loadAdImage();
		//开启通讯录服务
		startService(new Intent(this,ContactService.class));
		requestGetPush("android", AppInfoUtil.getInstance().getPackageName());
		// Navigation is queued with zero delay and is not tied to the ad, push or contact requests
		// started above.
		init();
	}

	private void goHome() {
		startActivity(new Intent(context, MainActivity.class));
		finish();
	}

	private void goGuide() {
		startActivity(new Intent(context, GuideActivity.class));
		finish();
	}

	private void goLogin() {
		startActivity(new Intent(context, LoginActivity.class));
		finish();
	}
    //获取百度推送配置并启动推送
    public void requestGetPush(String os, String packageName) {
        if (UserDataCache.getSingle().getAccount() != null) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("os", os);
            map.put("package_name", packageName);
            HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/getpush", map, context,
                    GetPushBean.class, new INetListenner() {
                        @Override
                        public void onResult(IBaseModel iBaseModel) {
                            if (iBaseModel instanceof HttpResultNew) {
                                HttpResultNew hrn = (HttpResultNew) iBaseModel;
                                // Push starts only when the response flag is 1, the code is 200
                                // and data is present.
                                if (hrn.what == 1) {
                                    if (hrn.getErrcode() == 200 && hrn.getData() != null) {
                                        GetPushBean data = (GetPushBean) hrn.getData();
                                        PushManager.startWork(context, 0, data.getPush_appid());
									}
                                }
                            }
                        }
                    }, 1, true);
        }
    }

	/**
	 * 首次启动时的协议弹框
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "SetTextI18n" })
	private void agreementDialog() {

		agreementDialog = new CustomDialog(context, R.layout.dialog_agreement);
		agreementDialog.setGravity(Gravity.CENTER);
		// The dialog cannot be dismissed by back or outside taps; the user must choose agree or
		// disagree.
		agreementDialog.setCancelable(false);
		agreementDialog.show();
		TextView contentView = (TextView) agreementDialog.getView(R.id.agreeContent);

		String contentText = "感谢您对" + getString(R.string.app_name) + "的信任与支持！\n" +
				"我们依据最新的监管要求更新了" + getString(R.string.app_name) + "《用户使用协议》及《隐私权政策》，\n" +
				"特向您说明如下：\n" +
				"1.为了向您提供商品优惠推荐功能，我们会收集、使用必要的信息；\n" +
				"2.基于您的授权我们可能会获取位置等信息，您可以拒绝或稍后取消；\n" +
				"3.未经您的同意，我们不会从第三方获取、共享或向其提供您的隐私信息；";

		// 《用户使用协议》与《隐私权政策》在正文中的位置
		int tkStart = 26 + 2 * getString(R.string.app_name).length();
		// The offsets assume the exact wording of contentText: "感谢您对" (4) plus "的信任与支持！\n" (8)
		// plus "我们依据最新的监管要求更新了" (14) gives 26, plus the app name twice. With a 4-character name,
		// 《用户使用协议》 spans 34 to 42 and 《隐私权政策》 spans 43 to 50. Any edit to the text before or
		// inside the titles means recounting these numbers.
		int tkEnd = tkStart + 8;
		// Skips the single "及" between the two titles.
		int yinStart = tkEnd + 1;
		// 《隐私权政策》 is 7 characters including both brackets, and 《用户使用协议》 is 8.
		int yinEnd = yinStart + 7;

		SpannableString spannableString = new SpannableString(contentText);
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_color));
		ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_color));
		spannableString.setSpan(foregroundColorSpan, tkStart, tkEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(foregroundColorSpan2, yinStart, yinEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// 点击事件
		MyClickableSpan myClickableSpan = new MyClickableSpan(context, getString(R.string.home_url) + "wap/rule/aid/" + getString(R.string.appid) + "/type/login");
		MyClickableSpan myClickableSpan2 = new MyClickableSpan(context, getString(R.string.home_url) + "wap/rule/aid/" + getString(R.string.appid) + "/type/private");

		// Each span carries both a colour span and a clickable span over the same range, so the
		// colour and the click area stay aligned.
		spannableString.setSpan(myClickableSpan, tkStart, tkEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(myClickableSpan2, yinStart, yinEnd, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		//设置点击事件
		contentView.setMovementMethod(LinkMovementMethod.getInstance());
		//设置点击后的颜色为透明，否则会一直出现高亮
		contentView.setHighlightColor(Color.TRANSPARENT);
		contentView.setText(spannableString);

		agreementDialog.setOnItemClickListener(R.id.agreeBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				agreementDialog.dismiss();
				SharedPreferences.Editor edit = preferences.edit();
				//存入数据
				edit.putBoolean("isFirstShow", false);
				edit.apply();
				// Permissions are requested only after consent is stored, and that stored flag
				// skips the dialog on later launches.
				requestPermissions();
			}
		});
		agreementDialog.setOnItemClickListener(R.id.disagreeBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Dismissing on destroy keeps a showing dialog from outliving the activity window.
			// Exceptions during teardown are swallowed.
			if (agreementDialog != null && agreementDialog.isShowing()) {
				agreementDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
