package com.bralevo.activity;

import android.os.Bundle;

import com.bralavik.bean.CreateShareBean;
import com.bralevo.data.bean.FriendDynicBean;
import com.picturebrowse.activity.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态大图浏览：extras "image_urls"（List<FriendDynicBean.files>）、"image_index"，交给 PhotoViewActivity 显示
 */
public class ImageBrowserActivity extends PhotoViewActivity {

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Turns the extras into the ones PhotoViewActivity reads; this must happen before
        // super.onCreate.
        ArrayList<CreateShareBean> dataList = new ArrayList<>();
        Object urls = getIntent().getSerializableExtra("image_urls");
        // A missing or other-typed extra gives an empty list.
        if (urls instanceof List) {
            for (FriendDynicBean.files file : (List<FriendDynicBean.files>) urls) {
                CreateShareBean bean = new CreateShareBean();
                bean.image = file.img_phone;
                dataList.add(bean);
            }
        }
        getIntent().putExtra("dataList", dataList);
        // Without "image_index" the browser opens at the first image.
        getIntent().putExtra("currentPosition", getIntent().getIntExtra("image_index", 0));
        super.onCreate(savedInstanceState);
    }
}
