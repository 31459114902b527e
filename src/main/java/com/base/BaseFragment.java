package com.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

/**
 * Kotlin 页面的 Fragment 基类：加载 getLayout() 后依次调用 initView、setListener、initData
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    /**
     * getLayout() 加载出的根布局
     */
    protected View mainView;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // mContext stays null until the fragment is attached.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to container itself.
        mainView = inflater.inflate(getLayout(), container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after onCreateView has set mainView, so findView works in them.
        initView();
        setListener();
        initData();
    }

    public abstract int getLayout();

    public abstract void initView();

    public abstract void setListener();

    public abstract void initData();

    /**
     * 宿主页面传来的数据
     */
    public void transmitData(Map map) {
    }

    public FragmentActivity mBaseActivity() {
        return getActivity();
    }

    /**
     * 传入的参数，没有时为空的 Bundle
     */
    public Bundle arguments() {
        Bundle bundle = getArguments();
        // Without arguments each call returns a new empty Bundle, so writes to it are not kept.
        return bundle == null ? new Bundle() : bundle;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // Before onCreateView, mainView is null and this throws.
        return (V) mainView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    /**
     * 透明状态栏，标题栏下移状态栏的高度
     */
    public void setImmersionBar(Activity activity, View titleLayout) {
        // Uses the same offset tag as BaseActivity, so a title view is shifted only once.
        BaseActivity.immersionBar(activity, titleLayout);
    }
}
