/*
 * Supplies the poster carousel's pages. Each page inflates item_share_friends and loads the
 * poster's img_url into its ImageView with Glide. The list is kept by reference, so getCount
 * follows its current size. Each page view serves as its own key object, which isViewFromObject
 * compares by identity and destroyItem removes from the container.
 */
package com.bralevo.activity.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralavik.bean.GetPosterBean;

import java.util.List;

public class ShareFriendsAdapter extends PagerAdapter {

    private Context context;
    private List<GetPosterBean> dataList;

    public ShareFriendsAdapter(Context context, List<GetPosterBean> data) {
        this.context = context;
        this.dataList = data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, then added to the pager container below.
        View itemView = View.inflate(context, R.layout.item_share_friends, null);
        ImageView iv = itemView.findViewById(R.id.iv);

        if (dataList.size() > 0) {
            Glide.with(context).load(dataList.get(position).img_url).into(iv);
        }

        container.addView(itemView);
        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
