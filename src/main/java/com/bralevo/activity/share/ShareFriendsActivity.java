/*
 * Shows a swipeable carousel of promotion posters fetched from the server and lets the user share
 * the one on screen. onCreate starts requestGetPoster and registers the WeChat API. The response
 * fills posterList, and initViewPager binds that list to a ShareFriendsAdapter and enables the
 * three share buttons. onPageSelected keeps currentPosition on the visible page, and onClick uses
 * it to pick the poster id for requestGetSharePoster, which fetches a rendered share image. Scenes
 * 1 and 2 send that image through share to a WeChat chat or the timeline, while scene 3 opens
 * FaceShareActivity with its URL.
 */
package com.bralevo.activity.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.jaeger.library.StatusBarUtil;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.solbevel.common.ScaleTransformer;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.bralavik.bean.GetPosterBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.ColorHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;

public class ShareFriendsActivity extends BaseActivity implements View.OnClickListener {

    private ViewPager viewPager;
    /**
     * Share buttons for scenes 1, 2 and 3; their click listeners are attached only in
     * initViewPager, so taps before the poster list arrives do nothing.
     */
    private LinearLayout to_wechat, to_frineds, to_face;
    /**
     * The same list instance is handed to the adapter as its data, and onClick indexes it with
     * currentPosition.
     */
    private List<GetPosterBean> posterList = new ArrayList<>();
    private ShareFriendsAdapter adapter;
    private IWXAPI iWxApi;
    /**
     * Index of the selected carousel page, starting at 0; only onPageSelected changes it.
     */
    private int currentPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friends);

        StatusBarUtil.setColor(this, ColorHelper.INSTANCE.getColor(this, R.color.main_color), 0);
        addBackListener();
        setMidTitle("我要推广");
        viewPager = (ViewPager) findView(R.id.share_friends_view_pager);
        to_wechat = (LinearLayout) findView(R.id.share_friends_to_wechat);
        to_frineds = (LinearLayout) findView(R.id.share_friends_to_frineds);
        to_face = (LinearLayout) findView(R.id.share_friends_to_face);

        // The request is asynchronous, so the pager and button listeners are set up later in its
        // callback.
        requestGetPoster();

        //微信平台注册
        iWxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        // Registration must happen before share calls sendReq, using the same app id the API
        // object was created with.
        iWxApi.registerApp(getString(R.string.wx_appid));
    }

    private void requestGetPoster() {
        Map<String, String> parameters = new HashMap<>();
        // Account and password from UserDataCache go as form fields, the same pair
        // requestGetSharePoster sends.
        parameters.put("username", UserDataCache.getSingle().getAccount());
        parameters.put("password", UserDataCache.getSingle().getPassword());

        HttpRequest.getSingle().post("need3/getposter", parameters, GetPosterBean.class, new HttpCallBackListener<List<GetPosterBean>>() {

            @Override
            public void onBack(HttpResult<List<GetPosterBean>> t) {
                // errcode 0 means success; any other code shows the server's errmsg as a toast.
                // With errcode 0 but null data nothing is set up, and the buttons stay without
                // listeners.
                if (t.errcode == 0) {
                    if (t.data != null) {
                        posterList.clear();
                        // The response is copied into a temporary list and then appended. An empty
                        // response leaves posterList empty, but initViewPager still runs, so the
                        // buttons get listeners and onClick returns early.
                        List<GetPosterBean> item = new ArrayList<>();
                        item.clear();
                        item.addAll(t.data);
                        if (item.size() > 0) {
                            posterList.addAll(item);
                        }
                        initViewPager(posterList);
                    }
                } else {
                    ToastUtil.show(t.errmsg);
                }
            }
        });
    }

    private void initViewPager(List<GetPosterBean> data) {
        adapter = new ShareFriendsAdapter(context, data);
        // ScaleTransformer is applied to every page as it scrolls; false keeps the normal child
        // drawing order.
        viewPager.setPageTransformer(false, new ScaleTransformer());
        // Keeps up to two pages on each side of the current one instantiated.
        viewPager.setOffscreenPageLimit(2);
        // A 40 dp gap between pages, converted to pixels for the current screen density.
        viewPager.setPageMargin(DensityUtil.dip2px(40));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping to the third poster sets this to 2, so a following share uses
                // posterList.get(2).id.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(adapter);
        to_wechat.setOnClickListener(this);
        to_frineds.setOnClickListener(this);
        to_face.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No poster loaded, nothing to share
        if (posterList.isEmpty()) {
            return;
        }

        // Scene type 1 shares to a WeChat chat, 2 to the timeline, and 3 opens FaceShareActivity.
        if (v == to_wechat) {
            requestGetSharePoster(posterList.get(currentPosition).id, 1);
        }

        if (v == to_frineds) {
            requestGetSharePoster(posterList.get(currentPosition).id, 2);
        }

        if (v == to_face) {
            requestGetSharePoster(posterList.get(currentPosition).id, 3);
        }
    }

    /**
     * 获取分享生成后的图片
     */
    private void requestGetSharePoster(String id, final int sceneType) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("username", UserDataCache.getSingle().getAccount());
        parameters.put("password", UserDataCache.getSingle().getPassword());
        parameters.put("poster_id", id);

        // The reply is parsed into a single GetSharePosterBean rather than a list. sceneType is
        // final so this callback can read it.
        HttpRequest.getSingle().post("need3/getshareposter", parameters, GetSharePosterBean.class, new HttpCallBackListener<GetSharePosterBean>() {

            @Override
            public void onBack(HttpResult<GetSharePosterBean> t) {
                if (t.errcode == 0) {
                    if (t.data != null) {
                        GetSharePosterBean bean = t.data;
                        if (bean != null) {
                            // poster_img is the image URL in all three branches; a scene type
                            // other than 1 to 3 does nothing.
                            if (1 == sceneType) {
                                share(true, bean.poster_img);
                            } else if (2 == sceneType) {
                                share(false, bean.poster_img);
                            } else if (3 == sceneType) {
                                Intent intent = new Intent(context, FaceShareActivity.class);
                                intent.putExtra("image_url", bean.poster_img);
                                startActivity(intent);
                            }
                        }
                    }
                } else {
                    ToastUtil.show(t.errmsg);
                }
            }
        });
    }

    /**
     * 分享图像内容
     *
     * @param imageUrl 图片地址
     */
    private void share(final boolean isWeChat, String imageUrl) {
        // The check comes before the download, so without WeChat installed only the toast appears
        // and no image is fetched.
        if (iWxApi.isWXAppInstalled()) {
            RequestOptions options = new RequestOptions()
                    .dontAnimate();

            // Glide downloads the image as a Bitmap in the background. The WeChat request is built
            // only in onResourceReady, so a failed load sends nothing.
            Glide.with(context).asBitmap().load(imageUrl).apply(options).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // 创建WXImageObject对象
                    WXImageObject imageObj = new WXImageObject(resource);

                    // 创建WXMediaMessage对象
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObj;

                    // 创建缩略图
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 150, 150, true);
                    msg.setThumbImage(thumbBmp);

                    // 创建Req
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The same fixed transaction tag is used for every image share.
                    req.transaction = "img";
                    req.message = msg;

                    // 设置发送到微信
                    if (isWeChat) {
                        // isWeChat true targets a chat session (scene 1); false targets the
                        // timeline (scene 2).
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                    } else {
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    }

                    // 调用api接口发送消息到微信
                    iWxApi.sendReq(req);
                }
            });

        } else {
            Toast.makeText(context, "未安装微信或者微信版本太低", Toast.LENGTH_SHORT).show();
        }
    }
}
