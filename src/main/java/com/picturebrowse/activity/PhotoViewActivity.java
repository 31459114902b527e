package com.picturebrowse.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bralavik.bean.CreateShareBean;
import com.bralevo.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览：左右滑动查看大图，点击图片关闭
 * extras: Bundle "dataList" (ArrayList<CreateShareBean>), int "currentPosition"
 */
public class PhotoViewActivity extends AppCompatActivity {

    private final List<CreateShareBean> dataList = new ArrayList<>();
    private TextView indexText;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        Bundle bundle = getIntent().getExtras();
        // The instanceof check also rejects a missing entry, since getSerializable gives null.
        // Elements are cast unchecked as CreateShareBean.
        if (bundle != null && bundle.getSerializable("dataList") instanceof List) {
            dataList.addAll((List<CreateShareBean>) bundle.getSerializable("dataList"));
        }
        int currentPosition = getIntent().getIntExtra("currentPosition", 0);
        // A negative or too-large position falls back to 0. With an empty list the pager has no
        // pages and the index text stays empty.
        if (currentPosition < 0 || currentPosition >= dataList.size()) {
            currentPosition = 0;
        }

        indexText = findViewById(R.id.indexText);
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new PhotoPagerAdapter());
        // The listener is added before setCurrentItem. The explicit showIndex below covers
        // position 0, where no page change fires.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        viewPager.setCurrentItem(currentPosition);
        showIndex(currentPosition);
    }

    private void showIndex(int position) {
        // Shows "3/5" for the third of five photos, and nothing for an empty list.
        indexText.setText(dataList.isEmpty() ? "" : (position + 1) + "/" + dataList.size());
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its ImageView itself, so an identity comparison is enough.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PhotoViewActivity.this).load(dataList.get(position).getImage()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the same ImageView that instantiateItem returned, so pages that leave the
            // range are freed.
            container.removeView((View) object);
        }
    }
}
