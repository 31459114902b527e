package com.bralavik.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralavik.adapter.CreateShareAdapter;
import com.bralavik.bean.CreateShareBean;
import com.bralavik.bean.GetShareBean;
import com.share.utils.WeChatShareHelper;
import com.utils.TaoShopHelper;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Collections;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_share);

        setTopTitle("创建分享");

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

        // Without the info extra shareBean stays null, so initData shows nothing and onClick
        // ignores every tap.
        shareBean = (GetShareBean) getIntent().getSerializableExtra("info");
        initData();
    }

    private void initData() {
        if (shareBean == null) {
            return;
        }
        titleText.setText(shareBean.getTitle());
        // With old_price "99" and end_price "79" this reads "<shop name>价¥99  券后价¥79", two spaces
        // before the coupon price.
        priceText.setText(TaoShopHelper.INSTANCE.getShopAppName(shareBean.getItem_type()) + "价¥" + shareBean.getOld_price()
                + "  券后价¥" + shareBean.getEnd_price());
        contentText.setText(getShareText());

        imageList.clear();
        // A null images list leaves the grid empty, and sharing then always asks the user to pick
        // an image.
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
                    // Several images may be checked at once; sharing still sends only the first
                    // checked one in list order.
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
        // Content and clipboard are joined by one newline only when both are non-empty; either one
        // alone comes back unchanged, and both empty gives an empty text.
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

    /**
     * First checked image in list order, or null when none is checked.
     */
    private CreateShareBean getCheckedImage() {
        for (CreateShareBean bean : imageList) {
            if (bean.isChecked()) {
                return bean;
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (shareBean == null) {
            return;
        }
        if (v == copyText) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(getShareText());
            ToastHelper.INSTANCE.shortToast(context, "文案已复制");
        }
        if (v == toWeChat || v == toFriends) {
            CreateShareBean image = getCheckedImage();
            // An image with an empty address counts as not chosen.
            if (image == null || TextUtils.isEmpty(image.getImage())) {
                ToastHelper.INSTANCE.shortToast(context, "请选择要分享的图片");
                return;
            }
            // 文案先复制好，分享后在微信里粘贴
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(getShareText());
            // 微信一次只能分享一张图片：选中的第一张
            ArrayList<CreateShareBean> images = new ArrayList<>(Collections.singletonList(image));
            if (v == toWeChat) {
                WeChatShareHelper.INSTANCE.shareCommodityImagesToWeChat(context, images);
            } else {
                WeChatShareHelper.INSTANCE.shareCommodityImagesToFriends(context, images);
            }
        }
    }
}
