package com.bralavik.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralavik.adapter.CreateShareAdapter;
import com.bralavik.bean.CreateShareBean;
import com.bralavik.bean.GetShareBean;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.utils.StatusBarUtil;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建分享：选分享的商品图片，复制分享文案（含淘口令），分享到微信好友或朋友圈
 */
public class CreateShareActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText, priceText, contentText;
    private TextView copyText;
    private LinearLayout toWeChat, toFriends;
    private RecyclerView recyclerView;
    private CreateShareAdapter adapter;
    private List<CreateShareBean> imageList = new ArrayList<>();
    private GetShareBean shareBean;
    private IWXAPI iWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_share);

        ((LinearLayout) findView(raltero.gxfc2015.xin99.com.R.id.rootTopLayout)).setBackground(ContextCompat.getDrawable(this, R.mipmap.common_title_image_bg));
        StatusBarUtil.setTransparentForWindow(this);
        LinearLayout backLayout = (LinearLayout) findView(raltero.gxfc2015.xin99.com.R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        backLayout.setOnClickListener(this);
        TextView titleTextView = (TextView) findView(raltero.gxfc2015.xin99.com.R.id.centerTextView);
        titleTextView.setText("创建分享");

        titleText = (TextView) findView(R.id.create_share_title);
        priceText = (TextView) findView(R.id.create_share_price);
        contentText = (TextView) findView(R.id.create_share_content);
        copyText = (TextView) findView(R.id.create_share_copy);
        toWeChat = (LinearLayout) findView(R.id.create_share_to_wechat);
        toFriends = (LinearLayout) findView(R.id.create_share_to_friends);
        recyclerView = (RecyclerView) findView(R.id.create_share_recycler_view);
        copyText.setOnClickListener(this);
        toWeChat.setOnClickListener(this);
        toFriends.setOnClickListener(this);

        //微信平台注册
        iWxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid), true);
        iWxApi.registerApp(getString(R.string.wx_appid));

        shareBean = (GetShareBean) getIntent().getSerializableExtra("info");
        initData();
    }

    private void initData() {
        if (shareBean == null) {
            return;
        }
        titleText.setText(shareBean.getTitle());
        priceText.setText(TaoShopHelper.INSTANCE.getShopAppName(shareBean.getItem_type()) + "价¥" + shareBean.getOld_price()
                + "  券后价¥" + shareBean.getEnd_price());
        contentText.setText(getShareText());

        imageList.clear();
        if (shareBean.getImages() != null) {
            for (int i = 0; i < shareBean.getImages().size(); i++) {
                CreateShareBean bean = new CreateShareBean();
                bean.setImage(shareBean.getImages().get(i));
                // 默认选中第一张
                bean.setChecked(i == 0);
                imageList.add(bean);
            }
        }
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new CreateShareAdapter(imageList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.check_image) {
                    imageList.get(position).setChecked(!imageList.get(position).isChecked());
                    adapter.notifyItemChanged(position);
                }
            }
        });
    }

    /**
     * 分享文案：商品文案，后面跟着淘口令
     */
    private String getShareText() {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(shareBean.getContent())) {
            text.append(shareBean.getContent());
        }
        if (!TextUtils.isEmpty(shareBean.getClipboard())) {
            if (text.length() > 0) {
                text.append("\n");
            }
            text.append(shareBean.getClipboard());
        }
        return text.toString();
    }

    private String getCheckedImage() {
        for (CreateShareBean bean : imageList) {
            if (bean.isChecked()) {
                return bean.getImage();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == raltero.gxfc2015.xin99.com.R.id.backLayout) {
            finish();
        }
        if (shareBean == null) {
            return;
        }
        if (v == copyText) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(getShareText());
            ToastHelper.INSTANCE.shortToast(context, "文案已复制");
        }
        if (v == toWeChat || v == toFriends) {
            String image = getCheckedImage();
            if (TextUtils.isEmpty(image)) {
                ToastHelper.INSTANCE.shortToast(context, "请选择要分享的图片");
                return;
            }
            // 文案先复制好，分享后在微信里粘贴
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(getShareText());
            share(v == toWeChat, image);
        }
    }

    /**
     * 分享图片到微信
     */
    private void share(final boolean isWeChat, String imageUrl) {
        if (iWxApi.isWXAppInstalled()) {
            Glide.with(context).asBitmap().load(imageUrl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    WXImageObject imageObj = new WXImageObject(resource);
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imageObj;
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(resource, 150, 150, true);
                    msg.setThumbImage(thumbBmp);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = "img";
                    req.message = msg;
                    req.scene = isWeChat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    iWxApi.sendReq(req);
                }
            });
        } else {
            Toast.makeText(context, "未安装微信或者微信版本太低", Toast.LENGTH_SHORT).show();
        }
    }
}
