/*
 * Keeps login data in the private "user_cache" SharedPreferences file, with lazily parsed
 * in-memory copies of the user info, agent, business info and WeChat config. Every setter writes
 * through one shared editor and commits at once. Object getters check the memory copy first, then
 * parse stored JSON with fastjson, and otherwise fall back to an empty bean. refreshData posts the
 * stored account and password to apisc/querydata, saves the reply as the new user info and
 * broadcasts UPDATE_LOGIN_DATA.
 */
package com.bralevo.data.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.login.bean.GetMzAgentBean;

import java.util.HashMap;

public class UserDataCache {
	// 存更新登录信息的广播事件
	public final static String UPDATE_LOGIN_DATA = "update_login_data";
	// 用户登录信息
	public UserLoginBean userInfo;
	// 密云代理
	public GetMzAgentBean mzAgent;

	private BusinessLoginInfo info;

	private static UserDataCache instance;
	/**
	 * One editor reused by every setter; commit writes to disk synchronously before returning.
	 */
	private SharedPreferences.Editor editor;
	private static SharedPreferences cache;
	private final static String FILE_NAME = "user_cache";
	//user info account 账号
	private final static String KEY_ACCOUNT = "account";
	//广告图
	private final static String KEY_AD_IMAGE_URL = "adimage_url";
	private final static String KEY_MZACCOUNT = "mzaccount";
	private final static String KEY_MZPASSWORD = "mzpassword";
	private final static String KEY_MZLOGININFO = "mzlogininfo";
	private final static String KEY_PASSWORD = "password";
	private final static String KEY_USERINFO = "user_info";

	private UserDataCache(Context context){
		cache = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		editor = cache.edit();
	}

	/**
	 * Builds the instance on the first call, so BaseApplication.appContext must already be set by
	 * then.
	 */
	public static UserDataCache getSingle(){
		if (instance == null){
			instance = new UserDataCache(BaseApplication.appContext);
		}
		return instance;
	}

	public UserLoginBean getUserInfo(){
		if (userInfo == null){
			String userJson = cache.getString(KEY_USERINFO, null);
			if (!TextUtils.isEmpty(userJson)){
				// Parsed once; later calls return this same object until setUserInfo replaces it.
				// Its call-background image is also copied into the default preferences under
				// "callimg".
				userInfo = JSON.parseObject(userJson, UserLoginBean.class);
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
				sp.edit().putString("callimg", userInfo.app.callimg).commit();
			}else {
				// Nothing stored yet: an empty bean is returned but not saved, so its dataver
				// stays "0".
				userInfo = new UserLoginBean();
			}
		}
		return userInfo;
	}

	public void setUserInfo(UserLoginBean data, String content){
		this.userInfo = data;
		// Saves the raw response text rather than serializing data, so the saved JSON and the
		// memory object differ if the caller changed data; data and data.app must not be null.
		editor.putString(KEY_USERINFO, content);
		editor.commit();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);
		sp.edit().putString("callimg", data.app.callimg).commit();
	}

	public GetMzAgentBean getMzAgent(){
		if (mzAgent == null){
			// Same lookup as user info, but under the literal key "mzAgent" and with no "callimg"
			// copy.
			String agentJson = cache.getString("mzAgent", null);
			if (!TextUtils.isEmpty(agentJson)){
				mzAgent = JSON.parseObject(agentJson, GetMzAgentBean.class);
			}else {
				mzAgent = new GetMzAgentBean();
			}
		}
		return mzAgent;
	}

	public void setMzAgent(GetMzAgentBean data, String content){
		this.mzAgent = data;
		editor.putString("mzAgent", content);
		editor.commit();
	}

	public String getAccount(){
		return cache.getString(KEY_ACCOUNT, "");
	}

	public void setAccount(String account){
		editor.putString(KEY_ACCOUNT, account);
		editor.commit();
	}

	public boolean getIsLogin(){
		return cache.getBoolean("isLogin", false);
	}

	public void setIsLogin(boolean isLogin){
		editor.putBoolean("isLogin", isLogin);
		editor.commit();
	}

	public String getAdImageUrl(){
		return cache.getString(KEY_AD_IMAGE_URL, "");
	}

	public void setAdImageUrl(String imageUrl){
		editor.putString(KEY_AD_IMAGE_URL, imageUrl);
		editor.commit();
	}

	public String getPassword(){
		// Defaults to "1" when nothing is stored, so refreshData run before any setPassword sends
		// "1" as the password.
		return cache.getString(KEY_PASSWORD, "1");
	}

	public void setPassword(String password){
		editor.putString(KEY_PASSWORD, password);
		editor.commit();
	}

	public String getMzAccount(){
		return cache.getString(KEY_MZACCOUNT, "");
	}

	public void setMzAccount(String mzAccount){
		editor.putString(KEY_MZACCOUNT, mzAccount);
		editor.commit();
	}

	public void setMzPassword(String mzPassword){
		editor.putString(KEY_MZPASSWORD, mzPassword);
		editor.commit();
	}

	public String getMzPassword(){
		return cache.getString(KEY_MZPASSWORD, "");
	}

	public void setBusinessLoginInfo(BusinessLoginInfo info){
		// Null is ignored, leaving the memory copy and the stored JSON unchanged.
		if (info != null){
			this.info = info;
			editor.putString(KEY_MZLOGININFO, JSON.toJSONString(info));
			editor.commit();
		}
	}

	public BusinessLoginInfo getBusinessLoginInfo(){
		if (info == null){
			String infoJson = cache.getString(KEY_MZLOGININFO, "");
			if (!TextUtils.isEmpty(infoJson)){
				info = JSON.parseObject(infoJson, BusinessLoginInfo.class);
			}else {
				info = new BusinessLoginInfo();
			}
		}
		return info;
	}
	
	public String getGoldText(){
		return cache.getString("gold", "");
	}

	public void setGoldText(String gold){
		editor.putString("gold", gold);
		editor.commit();
	}
	public String getBalanceText(){
		return cache.getString("balance", "");
	}

	public void setBalanceText(String balance){
		editor.putString("balance", balance);
		editor.commit();
	}

	public void clearAll(){
		// Removes only the account entry; the login flag, passwords, stored beans and memory
		// copies stay.
		editor.remove(KEY_ACCOUNT).commit();
	}


	public void refreshData(final Activity activity){
		this.refreshData(activity, null);
	}

	public void refreshData(final Activity activity, final HttpCallBackListener<UserLoginBean> oklistener){
		
		HashMap<String, String> infos = new HashMap<>();
		infos.put("username", getAccount());
		infos.put("password", getPassword());
		infos.put("mode", "0");
		try{
			// If loading the cached user info throws, the catch below sends dataver as an empty
			// string.
			infos.put("dataver", UserDataCache.getSingle().getUserInfo().dataver);
		}catch (Exception e){
			e.printStackTrace();
			infos.put("dataver", "");
		}
		HttpRequest.getSingle().post("apisc/querydata", infos, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>(){

			@Override
			public void onBack(HttpResult<UserLoginBean> result){
				// errcode 0 replaces the cached user info and notifies receivers through the
				// activity's broadcast; errcode 2 shows the server message; any other code changes
				// nothing.
				if (result.errcode == 0){
					UserLoginBean userInfo = result.data;
					setUserInfo(userInfo, result.text);
					Intent intent = new Intent(UPDATE_LOGIN_DATA);
					activity.sendBroadcast(intent);
				}else if (result.errcode == 2){
					ToastUtil.show(result.errmsg);
				}
				// Runs for every result code, after the cache update, so the listener already sees
				// the new user info.
				if (oklistener != null){
					oklistener.onBack(result);
				}
				
			}
		});

	}
	
	
	private WXConfig wxConfig;
	private static final String KEY_WX_CONFIG = "wx_config";

	/**
	 * 存储微信登录配置数据
	 */
	public void setWXConfig(WXConfig data){
		// Null is ignored, so a stored config can't be cleared through this method.
		if (data != null){
			wxConfig = data;
			editor.putString(KEY_WX_CONFIG, JSON.toJSONString(data));
			editor.commit();
		}
	}
	
	/**
	 * 获取微信登录配置数据
	 */
	public WXConfig getWXConfig(){
		if (wxConfig == null){
			String infoJson = cache.getString(KEY_WX_CONFIG, "");
			if (!TextUtils.isEmpty(infoJson)){
				wxConfig = JSON.parseObject(infoJson, WXConfig.class);
			}
		}
		// Unlike the other object getters, returns null when no config has been stored.
		return wxConfig;
	}
}
