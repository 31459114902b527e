/*
 * Shows a single-column list of coupons handed in by the host and lets the user open a coupon's
 * detail screen or claim it. The host passes the list through transmitDatas, which appends it to
 * dataList; initData then builds the adapter over that list. A claim posts the coupon_key with the
 * cached account and password to apisc/getcoupon. On success it shows a dialog that can jump to
 * NearbyMerchantMyCouponActivity or just close.
 */
package com.renbeno.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.activity.CouponDetailActivity;
import com.renbeno.activity.NearbyMerchantMyCouponActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;
import com.renbeno.adapter.MerchantCouponAdapter;
import com.renbeno.bean.CouponBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 优惠券选择
public class MerchantCouponFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView recyclerView;
    private MerchantCouponAdapter adapter;

    /**
     * Both the adapter and the click handler index into this list by adapter position. Only
     * transmitDatas adds to it and nothing clears it, so a second call appends the same coupons
     * again.
     */
    private List<CouponBean> dataList = new ArrayList<>();


    @Override
    public int getResouceLayoutId() {
        return R.layout.fragment_merchant_coupon;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.merchant_coupon_recycler_view);

        // A grid with a span count of 1 lays items out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        setListener();
    }

    @Override
    public void initData() {
        setAdapter();

        // transmitDatas never notifies, so this call is what shows coupons that arrived before the
        // adapter was built.
        adapter.notifyDataSetChanged();
    }

    // 数据初始赋值
    @Override
    public void transmitDatas(Object intent) {
        super.transmitDatas(intent);

        if (intent != null) {
            // The cast to List is unchecked and its elements are taken as CouponBean. A value that
            // is not a List throws ClassCastException, which is only printed, and dataList stays
            // unchanged.
            try {
                // 获取的数据,重新添加到当前界面
                dataList.addAll((List) intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void setAdapter() {

        adapter = new MerchantCouponAdapter(dataList);
        recyclerView.setAdapter(adapter);

        // Dispatches on the clicked child view's id; a click on any other child id does nothing.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 查看明细
                if (view.getId() == R.id.merchant_coupon_detail) {
                    Intent intent = new Intent(getActivity(), CouponDetailActivity.class);
                    // CouponDetailActivity receives the coupon_key under the extra name coupon_id.
                    intent.putExtra("coupon_id", dataList.get(position).coupon_key);
                    startActivity(intent);
                }
                // 领取
                if (view.getId() == R.id.merchant_coupon_receive) {
                    sumbitData(dataList.get(position).coupon_key);
                }
            }
        });

    }

    /**
     * The response body is requested as String and never read; only errcode decides the outcome. A
     * value of 0 opens the result dialog, and any other value toasts errmsg.
     */
    private void sumbitData(String coupon_key) {

        Map<String, String> params = new HashMap<>();
        params.put("username", UserDataCache.getSingle().getAccount());
        params.put("password", UserDataCache.getSingle().getPassword());
        params.put("coupon_key", coupon_key);

        HttpRequest.getSingle().post("apisc/getcoupon", params, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                if (result.errcode == 0) {
                    showGetCouponResult();
                } else {
                    ToastUtil.show(result.errmsg);
                }
            }
        });
    }

    // 提示获取结果

    private void showGetCouponResult() {

        // The dialog is created before the listeners so that both click handlers can dismiss this
        // same instance.
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_getcoupon_result, null);
        view.findViewById(R.id.toMyCoupon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the coupon-holding screen and then closes the dialog; the other button
                // only closes it, leaving the user on this list.
                startActivity(new Intent(getActivity(), NearbyMerchantMyCouponActivity.class));
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.toCouponList).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
    }

    @Override
    public void onActivityFragmentResult(String result) {

    }

    @Override
    public void onCustomClick(View view) {

    }

    @Override
    public void onClick(View v) {

    }

    private void setListener() {
    }

}
