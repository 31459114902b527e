/*
 * Shows one image, taken from the "image_url" extra, scaled by Glide to fit within the device's
 * full screen size.
 */
package com.bralevo.activity.share;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bralevo.R;
import com.bralevo.activity.BaseActivity;

/**
 * 面对面分享
 */
public class FaceShareActivity extends BaseActivity {

    private ImageView share_image;
    private String urlPath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_share);
        addBackListener();
        setMidTitle("面对面分享");
        share_image = (ImageView) findView(R.id.face_share_image);

        // The extra replaces the empty default only when it holds text, so an absent extra leaves
        // Glide loading an empty path.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("image_url"))) {
            urlPath = getIntent().getStringExtra("image_url");
        }
        // override sets the target to the display's pixel width and height, and fitCenter keeps
        // the aspect ratio inside that box.
        RequestOptions options = new RequestOptions().fitCenter()
                .override(Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        Glide.with(context).load(urlPath).apply(options).into(share_image);

    }


}
