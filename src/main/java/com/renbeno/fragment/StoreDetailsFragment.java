/*
 * Shows a store's information tab: a description, opening hours, hotline, address and a license
 * image. The parent hands the data over as a map or an object before the views are built.
 * transmitDatas caches the strings in fields, and initData later writes those fields to the views.
 * Fields not supplied stay as empty strings.
 */
package com.renbeno.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bralevo.R;
import com.bralevo.fragment.BaseFragment;
import com.renbeno.bean.BusinessInformationBean;

import java.util.Map;

public class StoreDetailsFragment extends BaseFragment implements View.OnClickListener {
    private TextView content_text;
    private TextView time_text;
    private ImageView license_image;
    private TextView storeDetaildHotCallText;
    private TextView storeDetaildAddressText;
    private String getBrandTip = "";
    private String getTime = "";
    private String getLicense = "";
    private String getHotCall = "";
    private String getAddress = "";
    private String getContent = "";
    private BusinessInformationBean businessInformationBean;

    @Override
    public void transmitData(Map map) {
        // Converts the map with BusinessInformationBean.fromMap and passes the result on, so both
        // entry points fill the fields the same way.
        transmitDatas(BusinessInformationBean.fromMap(map));
    }

    @Override
    public void transmitDatas(Object obj) {
        super.transmitDatas(obj);
        // A null object leaves every cached string at its previous value, which is empty at first.
        businessInformationBean = (BusinessInformationBean) obj;
        if (businessInformationBean != null) {
            getBrandTip = businessInformationBean.getSynopsis();
            getTime = businessInformationBean.getTime();
            getContent = businessInformationBean.getContent();
            getLicense = businessInformationBean.getLicense();
            getHotCall = businessInformationBean.getHotcall();
            getAddress = businessInformationBean.getAddress();
        }
    }


    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_store_details;
    }

    @Override
    public void onActivityFragmentResult(String mag) {

    }

    @Override
    public void initView() {
        time_text = findView(R.id.merchant_details_time_text);
        content_text = findView(R.id.merchant_details_content_text);
        license_image = findView(R.id.merchant_details_license_image);
        storeDetaildHotCallText = findView(R.id.storeDetaildHotCallText);
        storeDetaildAddressText = findView(R.id.storeDetaildAddressText);
    }

    @Override
    public void initData() {
        // The description view is filled from the synopsis value read into getBrandTip.
        content_text.setText(getBrandTip);
        time_text.setText(getTime);
        storeDetaildHotCallText.setText(getHotCall);
        storeDetaildAddressText.setText(getAddress);
        // Glide loads getLicense as the license image source. It is empty when no license was
        // provided.
        Glide.with(mContext).load(getLicense).into(license_image);
    }

    @Override
    public void onCustomClick(View clickView) {

    }

    @Override
    public void onClick(View clickView) {

    }
}
