package com.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.R;
import com.utils.StatusBarUtil;

/**
 * Kotlin 页面的基类：setContentView(getLayoutResource()) 后依次调用 initView、setListener、initData
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected AppCompatActivity mBaseActivity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView and the init hooks so that they can use it.
        mBaseActivity = this;
        // The content view must exist before initView looks views up; listeners are set before
        // initData runs.
        setContentView(getLayoutResource());
        initView();
        setListener();
        initData();
    }

    protected abstract int getLayoutResource();

    protected abstract void initView();

    protected abstract void setListener();

    protected abstract void initData();

    public AppCompatActivity mBaseActivity() {
        return mBaseActivity;
    }

    /**
     * Returns the same field as mBaseActivity().
     */
    public AppCompatActivity getMBaseActivity() {
        return mBaseActivity;
    }

    /**
     * The Kotlin screens use findViewById's result as non-null (as before appcompat marked it
     * @Nullable); a missing id still gives null, and the caller fails where it uses it.
     */
    @NonNull
    @Override
    public <T extends View> T findViewById(int id) {
        return super.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // Unchecked cast: a wrong V fails with ClassCastException where the caller assigns the
        // result.
        return (V) findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    /**
     * 纯色状态栏
     */
    public void setTitleLayoutColor(Activity activity, int color) {
        StatusBarUtil.setColor(activity, color, 0);
    }

    /**
     * 标题栏背景图，透明状态栏
     */
    public void setTitleLayoutImage(View titleLayout, Activity activity, @DrawableRes int id) {
        if (titleLayout != null) {
            titleLayout.setBackgroundResource(id);
        }
        setImmersionBar(activity, titleLayout);
    }

    /**
     * 透明状态栏，标题栏下移状态栏的高度
     */
    public void setImmersionBar(Activity activity, View titleLayout) {
        immersionBar(activity, titleLayout);
    }

    /**
     * Static so BaseFragment can share it; a null activity does nothing.
     */
    static void immersionBar(Activity activity, View titleLayout) {
        if (activity == null) {
            return;
        }
        StatusBarUtil.setTransparentForWindow(activity);
        if (titleLayout != null && titleLayout.getTag(R.id.immersion_bar_offset) == null) {
            // 只加一次，重复调用不会越来越高
            titleLayout.setTag(R.id.immersion_bar_offset, true);
            int height = 0;
            // Platform dimen; when it is not found the height stays 0 and the padding is
            // unchanged.
            int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resId > 0) {
                height = activity.getResources().getDimensionPixelSize(resId);
            }
            // For example a top padding of 10 with a 72 px status bar becomes 82.
            titleLayout.setPadding(titleLayout.getPaddingLeft(), titleLayout.getPaddingTop() + height,
                    titleLayout.getPaddingRight(), titleLayout.getPaddingBottom());
            ViewGroup.LayoutParams params = titleLayout.getLayoutParams();
            // Only a fixed height grows; match_parent and wrap_content are negative and left as
            // they are.
            if (params != null && params.height > 0) {
                params.height += height;
                titleLayout.setLayoutParams(params);
            }
        }
    }
}
