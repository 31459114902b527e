package com.bralevo.lib.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * An image banner: pages of images loaded from addresses, a row of dots for the current page,
 * clicks reported with the page's position, and automatic paging while the cycle runs
 * (startImageCycle / pushImageCycle).
 */
public class MyViewPagerBanners extends FrameLayout {

    /** Click on a banner image. */
    public interface PagerBannersListener {
        void onImageClick(int position, View imageView);
    }

    /**
     * Time between automatic page changes, and before the first one.
     */
    private static final long CYCLE_DELAY_MS = 3000;

    private final ViewPager viewPager;
    private final LinearLayout dotsLayout;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> imageUrls = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private PagerBannersListener listener;
    private boolean cycling;

    private final Runnable cycleTask = new Runnable() {
        @Override
        public void run() {
            // The task is not posted again here, so once the cycle is off or fewer than two images
            // remain, only startImageCycle resumes it.
            if (!cycling || imageUrls.size() < 2) {
                return;
            }
            // Wraps from the last page to the first: with 4 images, item 3 goes to (3 + 1) % 4 =
            // 0, animated back across the pages.
            viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUrls.size(), true);
            // Posts itself again, so one post keeps the cycle going.
            handler.postDelayed(this, CYCLE_DELAY_MS);
        }
    };

    public MyViewPagerBanners(Context context) {
        this(context, null);
    }

    public MyViewPagerBanners(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        // Added before the dots, so the FrameLayout draws the dots over the images.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dotsLayout = new LinearLayout(context);
        dotsLayout.setOrientation(LinearLayout.HORIZONTAL);
        dotsLayout.setGravity(Gravity.CENTER);
        LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM);
        dotsParams.bottomMargin = dp(8);
        addView(dotsLayout, dotsParams);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The dots follow every page change, whether by swipe or by the cycle.
                selectDot(position);
            }
        });
    }

    /**
     * Shows one page per address; the listener gets the clicked page's position.
     */
    public void setImageResources(List<String> urls, PagerBannersListener listener) {
        this.listener = listener;
        imageUrls.clear();
        if (urls != null) {
            // The addresses are copied, so later changes to the caller's list do not reach the
            // pager.
            imageUrls.addAll(urls);
        }
        // Dots are rebuilt so there is exactly one per page; selectDot relies on that count.
        dotsLayout.removeAllViews();
        dots.clear();
        for (int i = 0; i < imageUrls.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
            params.leftMargin = dp(3);
            params.rightMargin = dp(3);
            dotsLayout.addView(dot, params);
            dots.add(dot);
        }
        // With zero or one image there is no row of dots.
        dotsLayout.setVisibility(imageUrls.size() > 1 ? VISIBLE : GONE);
        // A new adapter makes the pager build every page from the new list; notifyDataSetChanged
        // alone keeps existing pages with the default getItemPosition.
        viewPager.setAdapter(new BannerAdapter());
        viewPager.setCurrentItem(0, false);
        // Marks the first dot directly instead of waiting for a page change event.
        selectDot(0);
    }

    /** Starts (or restarts) paging automatically. */
    public void startImageCycle() {
        cycling = true;
        // Removing first keeps repeated calls from running several chains, which would page faster
        // than CYCLE_DELAY_MS.
        handler.removeCallbacks(cycleTask);
        handler.postDelayed(cycleTask, CYCLE_DELAY_MS);
    }

    /** Stops the automatic paging. */
    public void pushImageCycle() {
        cycling = false;
        handler.removeCallbacks(cycleTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending task is removed; cycling stays set, and after reattaching
        // startImageCycle has to be called again.
        handler.removeCallbacks(cycleTask);
        super.onDetachedFromWindow();
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.size(); i++) {
            // A new oval per dot on each call: white for the current page, white at alpha 0x80 for
            // the others.
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
            dots.get(i).setBackground(shape);
        }
    }

    private int dp(float value) {
        // Same rounding as ScreenUtility.dip2px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page object is its ImageView.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A new ImageView for every page; views are not reused after destroyItem.
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The position is fixed at creation; it stays valid because the adapter is
                        // replaced whenever the list changes.
                        listener.onImageClick(position, imageView);
                    }
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Loading with the application context ties Glide's request to the application
            // lifecycle instead of the activity's.
            Glide.with(getContext().getApplicationContext()).load(imageUrls.get(position)).into(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
