package com.login.utils

import android.app.Activity
import android.content.Intent

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils

import com.bralevo.data.cache.UserDataCache
import com.login.activity.LoginActivity

/**
 * 退出登录: forgets the account and token and opens the login page as the only screen.
 */
fun loginOut(activity: Activity) {
    UserDataCache.getSingle().setIsLogin(false)
    UserDataCache.getSingle().clearAll()
    PreferenceUtils.setPrefString(activity, "token", "")
    val intent = Intent(activity, LoginActivity::class.java)
    // NEW_TASK together with CLEAR_TASK drops every screen of the old session, so back cannot
    // return to a logged-in page.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    activity.startActivity(intent)
    activity.finish()
}
