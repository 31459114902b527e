package com.bralevo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushManager;

/**
 * The app's pluggable modules: push (Baidu push) and dial-call (VoIP calling).
 */
public class ModuleManager {

    /** Push module, set up when the app starts. */
    public interface PushModule {
        void appCreateInit(Application application);
    }

    /** Dial-call module, following the main screen's lifecycle. */
    public interface DialCallModule {
        void onCreate(Bundle savedInstanceState, Activity activity);

        void onNewIntent(Intent intent, Class<?> mainClass);
    }

    /**
     * Created on the first getInstance call, with no locking.
     */
    private static ModuleManager instance;

    private final PushModule push = new BaiduPushModule();
    /**
     * onCreate and onNewIntent of this module do nothing.
     */
    private final DialCallModule dialCall = new DialCallStandIn();

    public static ModuleManager getInstance() {
        if (instance == null) {
            instance = new ModuleManager();
        }
        return instance;
    }

    public PushModule getPush() {
        return push;
    }

    public DialCallModule getDialCall() {
        return dialCall;
    }

    /**
     * Starts Baidu push with the api key of the manifest's "api_key" meta-data, when there is one
     * (the splash screen starts it again with the key the backend gives).
     */
    static class BaiduPushModule implements PushModule {
        // PushConstants.LOGIN_TYPE_API_KEY
        private static final int LOGIN_TYPE_API_KEY = 0;

        @Override
        public void appCreateInit(Application application) {
            // Stays null when the package or its meta-data cannot be read, and push is then not
            // started here.
            String apiKey = null;
            try {
                ApplicationInfo info = application.getPackageManager()
                        .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    apiKey = info.metaData.getString("api_key");
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            // An empty or absent key skips the start, leaving it to the later start with the
            // backend's key.
            if (!TextUtils.isEmpty(apiKey)) {
                PushManager.startWork(application, LOGIN_TYPE_API_KEY, apiKey);
            }
        }
    }

    /**
     * Stand-in for the VoIP dial-call module, which is not part of this build: it does nothing.
     */
    static class DialCallStandIn implements DialCallModule {
        @Override
        public void onCreate(Bundle savedInstanceState, Activity activity) {
        }

        @Override
        public void onNewIntent(Intent intent, Class<?> mainClass) {
        }
    }
}
