/*
 * Presents a share sheet that sends a link to a WeChat chat, WeChat Moments or QQ. onCreate
 * registers with the WeChat API, creates the Tencent instance and builds the title, description
 * and URL from resources and the "share_img" and "share_url" extras. onClick then routes each
 * tapped row. WeChat shares build a webpage message whose thumbnail comes from the image loader's
 * disk cache, flattened onto white. QQ shares pass a Bundle to the Tencent SDK on the main
 * handler, and the results that come back through onActivityResult are only logged.
 */
package com.bralevo.activity.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.util.BitmapUtil;
import com.bralevo.lib.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends Activity implements View.OnClickListener {

    private ImageView imgFriend;
    private ImageView imgPengyouquan;

    private LinearLayout rltFriend;
    private LinearLayout rltPengyouquan;
    private LinearLayout qq_layout;
    private RelativeLayout rltAll;

    private Button btnCancel;
    private IWXAPI wxApi;
    private Tencent mTencent;
    private String shareTitle = "";
    private String shareDesc = "";
    private String shareImgUrl = "";
    private String shareUrl = "";
    private Resources resources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_activity_share);
        resources = getResources();

        // The API is created and registered with the same app id from resources before any share
        // can be sent.
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        wxApi.registerApp(getString(R.string.wx_appid));

        imgFriend = (ImageView) findViewById(R.id.share_friend);
        imgPengyouquan = (ImageView) findViewById(R.id.share_pengyouquan);
        rltFriend = (LinearLayout) findViewById(R.id.lytWeixinFriend);
        rltPengyouquan = (LinearLayout) findViewById(R.id.lytPengyouquan);
        qq_layout = (LinearLayout) findViewById(R.id.share_qq_layout);
        btnCancel = (Button) findViewById(R.id.share_cancel);
        rltAll = (RelativeLayout) findViewById(R.id.rltAllshare);

        rltFriend.setOnClickListener(this);
        rltPengyouquan.setOnClickListener(this);
        qq_layout.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        rltAll.setOnClickListener(this);

        shareTitle = resources.getString(R.string.app_name);

        shareImgUrl = getIntent().getStringExtra("share_img");
        shareUrl = getIntent().getStringExtra("share_url");
        // The description uses the raw extra, before the fallback URL below is applied.
        shareDesc = "【分享】 分享内容：我用" + resources.getString(R.string.app_name) + "打电话不仅好用还能发财,你也赶快加入吧,百万富翁不是梦!" + shareUrl;

        // A missing or empty share_url falls back to a fixed URL for the shared link.
        if (TextUtils.isEmpty(shareUrl)) {
            shareUrl = "https://www.baidu.com/";
        }

        if (mTencent == null) {
            mTencent = Tencent.createInstance(this.getString(R.string.tencent_appids),
                    getApplicationContext());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lytWeixinFriend:
                imgFriend.setImageDrawable(getResources().getDrawable(R.drawable.share_weixin_active));
                // Flag 0 targets a chat. If WeChat's package is not installed, a toast is shown
                // and the store listing is opened instead; any failure to open it, such as having
                // no store app, is caught and printed.
                if (isAvilible(ShareActivity.this, "com.tencent.mm")) {
                    wechatShare(0);
                } else {
                    try {
                        ToastUtil.show("手机未安装微信");
                        Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.lytPengyouquan:
                imgPengyouquan.setImageDrawable(getResources().getDrawable(R.drawable.share_pengyouquan_active));
                if (isAvilible(ShareActivity.this, "com.tencent.mm")) {
                    // Flag 1 targets the timeline, with the same fallback as the chat case.
                    wechatShare(1);
                } else {
                    try {
                        ToastUtil.show("手机未安装微信");
                        Uri uri = Uri.parse("market://details?id=com.tencent.mm");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.share_qq_layout:
                qqShare();
                break;
            case R.id.rltAllshare:
                // Tapping the surrounding layout closes the sheet the same way the cancel button
                // does.
                finish();
                break;
            case R.id.share_cancel:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Flag 0 sends to a chat with the app name as title, and flag 1 sends to the timeline with the
     * description as title. Any other value leaves the title unset and still goes to the timeline,
     * because the scene test only checks for 0.
     */
    private void wechatShare(int flag) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);

        if (flag == 1) {
            msg.title = shareDesc;
        } else if (flag == 0) {
            msg.title = shareTitle;
        }
        msg.description = shareDesc;

        Bitmap thumb = null;
        try {

            // The thumbnail exists only if the image loader has already cached shareImgUrl on
            // disk; otherwise, or on any exception in this block, the launcher icon is used
            // instead.
            File file = ImageLoader.getInstance().getDiskCache().get(shareImgUrl);
            if (file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
                thumb = changeColor(bitmap);
                // Only the cached image goes through BitmapUtil's compress with 96 by 96
                // arguments; the launcher icon is sent at its decoded size.
                thumb = BitmapUtil.getSingle().compress(thumb, 96, 96, 32);
            } else {
                Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
                thumb = changeColor(bitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_launcher);
            thumb = changeColor(bitmap);
        }

        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

        wxApi.sendReq(req);
    }

    /**
     * Returns a new opaque ARGB_8888 bitmap with every pixel blended onto white, reading row by
     * row so that index k equals row times width plus column; a null input returns null.
     */
    public static Bitmap changeColor(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int bmpWidth = bitmap.getWidth();
        int bmpHeight = bitmap.getHeight();
        int[] pixels = new int[bmpWidth * bmpHeight];
        int pixel;
        int k = 0;
        for (int i = 0; i < bmpHeight; i++) {
            for (int j = 0; j < bmpWidth; j++) {
                pixel = bitmap.getPixel(j, i);
                pixels[k++] = getMixtureWhite(pixel);
            }
        }
        return Bitmap.createBitmap(pixels, bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
    }

    private static int getMixtureWhite(int pixel) {
        int alpha, red, green, blue, r, g, b;
        alpha = Color.alpha(pixel);
        red = Color.red(pixel);
        green = Color.green(pixel);
        blue = Color.blue(pixel);
        r = getSingleMixtureWhite(red, alpha);
        g = getSingleMixtureWhite(green, alpha);
        b = getSingleMixtureWhite(blue, alpha);
        return Color.rgb(r, g, b);
    }

    /**
     * Blends one channel over white in integer arithmetic as color*alpha/255 + (255-alpha): color
     * 200 at alpha 128 gives 100 + 127 = 227, alpha 0 gives white (255) and alpha 255 returns the
     * color unchanged.
     */
    private static int getSingleMixtureWhite(int color, int alpha) {
        int newColor;
        newColor = color * alpha / 255 + 255 - alpha;
        return newColor > 255 ? 255 : newColor;
    }


    /**
     * Collects the names of all installed packages and checks for membership; a null package list
     * yields false.
     */
    private boolean isAvilible(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        List<String> pName = new ArrayList<String>();
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                pName.add(pn);
            }
        }
        return pName.contains(packageName);
    }

    /**
     * The summary comes from the cached user info's recommend_msg, which the log line also reads;
     * the title, app name and flag are fixed strings.
     */
    private void qqShare() {
        Log.i("data===", "===shareUrl===" + shareUrl);
        Log.i("data===", "===msg===" + UserDataCache.getSingle().getUserInfo().app.recommend_msg);
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "分享");

//        分享时显示的简要描述
        params.putString("summary", UserDataCache.getSingle().getUserInfo().app.recommend_msg);

//        分享后点击分享内容跳转的URL
        params.putString("targetUrl", shareUrl);

//        分享图片的URL
        params.putString("imageUrl", shareImgUrl);

//        应用名称
        params.putString("appName", "测试应用");

        params.putString("cflag", "其它附加功能");

        doShareToQQ(params);
    }


    private void doShareToQQ(final Bundle params) {
        // QQ分享要在主线程做
        ThreadManager.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // A null Tencent instance skips the share without any message.
                if (null != mTencent) {
                    mTencent.shareToQQ(ShareActivity.this, params, qqShareListener);
                }
            }
        });
    }

    //    QQ分享结果回调
    IUiListener qqShareListener = new IUiListener() {
        // Each callback of this listener only writes to the log; nothing is shown and the activity
        // stays open.
        @Override
        public void onCancel() {
            Log.i("data===", "onCancel: ");
        }

        @Override
        public void onComplete(Object response) {
            Log.i("data===", "onComplete: " + response.toString());
        }

        @Override
        public void onError(UiError e) {
            Log.i("data===", "onError: " + e.errorMessage);
        }

    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Tencent SDK with the share listener. For request 10100
        // with one of the three listed result codes, the data is also passed to handleResultData
        // with that same listener.
        Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);

        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, qqShareListener);
            }
        }
    }

}
