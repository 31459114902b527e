/*
 * Displays one merchant post passed in as a serialized FriendDynicBean: avatar, name, formatted
 * time, location, text, like count and images. The text, location and image sections are hidden
 * when their data is empty. The delete view shows only when the post's user_id equals the
 * logged-in account. Images are laid out by count: one image is shown alone at a size taken from
 * its bitmap, two or four go into a two-column grid, and any other count into a three-column grid
 * of square cells of side wh. Tapping an image opens ImageBrowserActivity at that index with the
 * full file list.
 */
package com.bralevo.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.view.MyGridView;
import com.bralevo.data.bean.FriendDynicBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseAdapter;
import com.bralevo.lib.util.ScreenUtility;
import com.bralevo.lib.util.TimeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

public class BusinessDynamicDetailsActivity extends BaseActivity implements View.OnClickListener {
    public static final String Details="details";
    private FriendDynicBean bean;
    private ImageView only_one_image;
    private ImageView avatarIcon;
    private TextView tv_name, tv_time, tv_msg;
    private View rl_info, linear_location;
    private MyGridView gvImages;
    private TestGridViewAdapter nearByInfoImgsAdapter;
    private View rl3,rl4;
    /**
     * Side length in pixels of each square grid cell, computed once in onCreate before initview
     * uses it. For example, with a screen width of 1080 and dip2px(99) returning 297, wh is (1080
     * - 297) / 3 = 261 under integer division.
     */
    private int wh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_dynic_details);
        addBackListener();
        setMidTitle("动态详情");
         bean = (FriendDynicBean) getIntent().getSerializableExtra(Details);
        wh = (ScreenUtility.getInstance().getScreenWidth() - ScreenUtility.getInstance().dip2px(99)) / 3;
        initview();
    }

    private void initview() {
        findViewById(R.id.lin_pop);
        View friend_delete = findViewById(R.id.friend_delete);
        findViewById(R.id.iv_parise);
        TextView friend_parise = (TextView) findViewById(R.id.friend_parise);
        only_one_image = (ImageView) findViewById(R.id.only_one_image);
        avatarIcon = (ImageView) findViewById(R.id.friend_headericons);
        tv_name = (TextView) findViewById(R.id.friend_name);
        tv_time = (TextView) findViewById(R.id.friend_time);
        TextView friend_location = (TextView) findViewById(R.id.friend_location);
        tv_msg = (TextView) findViewById(R.id.friend_msg);
        rl_info = findViewById(R.id.rl_info);
        linear_location = findViewById(R.id.linear_location);
        rl4 = findViewById(R.id.rl4);
        findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);
        gvImages = (MyGridView) findViewById(R.id.gv_images);
        gvImages.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });

        friend_parise.setText(bean.praise_num + "人赞");
        tv_name.setText(bean.nickname);
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        // created is treated as seconds and multiplied by 1000 to get milliseconds, then formatted
        // as month-day hour:minute.
        String time = TimeUtil.getTime(Long.valueOf(bean.created)*1000, sdf);
        tv_time.setText(time);
        friend_location.setText(bean.location);
        tv_msg.setText(bean.msg);
        ImageLoader.getInstance().displayImage(bean.avatar, avatarIcon);

        // Any non-empty file list shows the image section; initInfoImages chooses the layout for
        // the exact count.
        if (bean.files.size() > 0) {
            rl4.setVisibility(View.VISIBLE);
            initInfoImages();
        } else {
            rl4.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(bean.msg)) {
            rl3.setVisibility(View.GONE);
        } else {
            rl3.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(bean.location)) {
            linear_location.setVisibility(View.GONE);
        } else {
            linear_location.setVisibility(View.VISIBLE);
        }

        // Compares the cached account string with the post's user_id, so delete is offered only on
        // the user's own posts.
        if (UserDataCache.getSingle().getAccount().equals(bean.user_id)) {
            friend_delete.setVisibility(View.VISIBLE);
        } else {
            friend_delete.setVisibility(View.GONE);
        }

        only_one_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LookBigImage(0);//点击图片浏览大图
            }
        });
    }

    private void initInfoImages() {
        // w stays 0 for a single image; the grid is GONE then, so its zero width takes no space.
        int w = 0;
        int count = bean.files.size();
        if (count == 1) {
            gvImages.setVisibility(View.GONE);
            only_one_image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadImage(bean.files.get(0).thumbnails_phone, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) only_one_image.getLayoutParams();
                    // The bitmap's pixel dimensions go through dip2px, so the single image is
                    // sized as if its pixels were dp values. The layout params change only after
                    // loading finishes.
                    params.width = ScreenUtility.getInstance().dip2px(loadedImage.getWidth());
                    params.height = ScreenUtility.getInstance().dip2px(loadedImage.getHeight());
                    only_one_image.setLayoutParams(params);
                    only_one_image.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    super.onLoadingStarted(imageUri, view);
                }
            });
            gvImages.setVisibility(View.GONE);
        } else if (count == 2 || count == 4) {
            // Two or four images use two columns with one gap. With wh 261 and dip2px(2) returning
            // 6, the grid is 261 * 2 + 6 = 528 wide.
            w = wh * 2 + ScreenUtility.getInstance().dip2px(2);
            gvImages.setNumColumns(2);
            gvImages.setVisibility(View.VISIBLE);
            only_one_image.setVisibility(View.GONE);
        } else {
            // Three, five or more images use three columns with two gaps. With the same numbers
            // the width is 261 * 3 + 6 * 2 = 795.
            w = wh * 3 + ScreenUtility.getInstance().dip2px(2) * 2;
            gvImages.setNumColumns(3);
            gvImages.setVisibility(View.VISIBLE);
            only_one_image.setVisibility(View.GONE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
               w, RelativeLayout.LayoutParams.WRAP_CONTENT);
        gvImages.setLayoutParams(params);

        nearByInfoImgsAdapter = new TestGridViewAdapter(this, bean.files);
        gvImages.setAdapter(nearByInfoImgsAdapter);

        gvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position equals the index in bean.files, so it is passed unchanged as
                // the viewer's start index.
                LookBigImage(position);
            }
        });
    }

    private void LookBigImage(int position) {
        Intent intent = new Intent(this, ImageBrowserActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("image_index", position);
        // The cast requires the runtime list in bean.files to be Serializable; otherwise it throws
        // ClassCastException.
        bundle.putSerializable("image_urls", (Serializable) bean.files);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.only_one_image) {
            LookBigImage(0);
        }
    }

    /**
     * Grid adapter over the post's files. Each cell loads thumbnails_phone and is forced to a wh
     * by wh square, which matches the grid widths computed in initInfoImages.
     */
    class TestGridViewAdapter extends BaseAdapter<FriendDynicBean.files> {


        TestGridViewAdapter(Context context, List<FriendDynicBean.files> list) {
            super(context, list);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled views are reused; only their image and layout params are reset.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_image_gridview, null);
            }
            ImageView imageView = (ImageView) ViewHolder.getViewID(view, raltero.gxfc2015.xin99.com.R.id.imageView);
            ImageLoader.getInstance().displayImage(list.get(i).thumbnails_phone, imageView);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(wh, wh);
            view.setLayoutParams(params);
            return view;
        }
    }
}
