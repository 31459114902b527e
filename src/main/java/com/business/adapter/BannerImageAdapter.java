/*
 * Binds banner beans into rows of the item_banner_image layout. The image loads from ico with
 * Glide and is resized to the full screen width at a 5:2 ratio. The bean's url is shown as the row
 * text.
 */
package com.business.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.business.bean.MzBannerBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bralevo.R;
import com.bralevo.data.GlobalData;

import java.util.List;

public class BannerImageAdapter extends BaseQuickAdapter<MzBannerBean,BaseViewHolder>{
    public BannerImageAdapter(@Nullable List<MzBannerBean> data) {
        super(R.layout.item_banner_image,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MzBannerBean item) {
        ImageView imageView = helper.getView(raltero.gxfc2015.xin99.com.R.id.imageView);
        Glide.with(mContext).load(item.ico).into(imageView);
        // The new params copy the view's current ones, then width and height are overwritten.
        // Height is width times 2 divided by 5 in integer math, so a 1080 px screen gives 432 px
        // and 1081 gives 432 too.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageView.getLayoutParams());
        layoutParams.width= GlobalData.getInstance().screenData.getScreenWidth();
        layoutParams.height=GlobalData.getInstance().screenData.getScreenWidth()*2/5;
        imageView.setLayoutParams(layoutParams);
        // The url string is displayed as plain text here. It is not opened.
        helper.setText(R.id.textView,item.url);
    }
}
