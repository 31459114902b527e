/*
 * Application subclass that sets up process-wide defaults and third-party services at startup. The
 * static block runs when the class loads, before onCreate. It registers default pull-to-refresh
 * header and footer factories and builds the shared shopOption image settings. onCreate then
 * initialises xUtils, stores the application context in mContext, and configures crash reporting
 * with a channel and user ID. It then wires HTTP base parameters, push, location upload, other
 * SDKs and ShakeHttp, and starts the X5 WebView core last. lat, lng, mContext and shopOption are
 * static fields shared with the rest of the app.
 */
package com.bralevo;

import android.content.Context;

import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.util.AppInfoUtil;
import com.bralevo.lib.util.Log;
import com.renbeno.util.GaoDeMapUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.sydatix.ShakeHttp;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.utils.JingDongHelper;

import java.util.HashMap;

import org.xutils.x;

public class JmApp extends BaseApplication {

    static {
        // Registering here ensures the factory is in place before any SmartRefreshLayout is
        // created. Each call sets that layout's primary colours and returns a new water-drop
        // header.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //全局设置
                layout.setPrimaryColorsId(R.color.gray_67, android.R.color.white);
                return new WaterDropHeader(context);
            }
        });

        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });


        // Assigned before the field declaration below, which is legal because static initialisers
        // run in source order.
        shopOption = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shop_ico)
                .showImageForEmptyUri(R.drawable.shop_ico)
                .showImageOnFail(R.drawable.shop_ico)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    /**
     * Both start empty and are not assigned anywhere in this class.
     */
    public static String lat = "";
    public static String lng = "";
    /**
     * Stays null until onCreate runs.
     */
    public static Context mContext;
    /**
     * Has no initialiser, so the value built in the static block survives. Adding "= null" here
     * would wipe it.
     */
    public static DisplayImageOptions shopOption;

    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(false);
        mContext = this;

        // 异常捕捉
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        // The channel is package, app name and app ID joined by underscores, e.g. "a.b_Shop_7".
        strategy.setAppChannel(getPackageName() + "_" + getString(R.string.app_name) + "_"
                + AppInfoUtil.getInstance().getAppId());  //设置渠道
        // appContext comes from BaseApplication. The third argument is Bugly's debug flag, taken
        // from the log setting.
        CrashReport.initCrashReport(appContext, "YOUR_BUGLY_APP_ID", Log.isDisAbledLog(),strategy);  //初始化SDK
        // The account is read from the cache once at launch, so a later login does not change this
        // ID.
        CrashReport.setUserId(UserDataCache.getSingle().getAccount() + "_" +
                                AppInfoUtil.getInstance().getAppId());  //设置用户ID
        // Every request made through the HttpRequest singleton gets these base parameters.
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());
        ModuleManager.getInstance().getPush().appCreateInit(this); //推送初始化
        GaoDeMapUtil.getInstance().uploadLocation(this);//上传地址
        JingDongHelper.getInstance().initJDSdk(this,getString(R.string.jdAppKey),getString(R.string.jdKeySecret));  //京东SDK初始化

        // 配置ShakeHttp请求环境及信息
        ShakeHttp.Companion.setHost(getString(R.string.tk_url));
        ShakeHttp.Companion.setAppId(getString(R.string.diy4));  //验证
        ShakeHttp.Companion.setAppKey(getString(R.string.diy5)); //验证
        initX5();  //初始化X5 WebView

    }
    
    


    /**
     * The TBS settings map has to be applied before initX5Environment. Both callbacks are left
     * empty, so startup does not wait on or react to the result.
     */
    private void initX5() {

        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {

            }

            @Override
            public void onViewInitFinished(boolean b) {
            }
        });

        // If the core is not ready yet, a preload is started.
        if (!QbSdk.isTbsCoreInited()) {
            QbSdk.preInit(getApplicationContext(), null);
        }
    }
}
