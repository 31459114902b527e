package com.bralevo.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.Map;

/**
 * Base of the Java fragments: inflates getResouceLayoutId(), then calls initView() and
 * initData(). The host hands data over with transmitData / transmitDatas / dataTransmission.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    protected View rootView;

    public abstract int getResouceLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * A result the host activity passes on to the fragment.
     */
    public abstract void onActivityFragmentResult(String requestCode);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set before onCreateView, so initView and initData can use mContext.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        // Passing true would add it twice.
        rootView = inflater.inflate(getResouceLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs first, so the views are found before initData fills them.
        initView();
        initData();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        // Null until onCreateView has run.
        return rootView == null ? null : (V) rootView.findViewById(id);
    }

    /** Data from the host, as a map. */
    public void transmitData(Map map) {
    }

    /** Data from the host, as one object. */
    public void transmitDatas(Object data) {
    }

    /** Data from the host, as one object. */
    public void dataTransmission(Object data) {
    }

    /** Click hook of the subclasses. */
    public void onCustomClick(View clickView) {
    }
}
