package com.renbeno.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.util.ToastUtil;
import com.renbeno.util.GaoDeMapUtil;

/**
 * 选择所在位置：返回 "address"（RESULT_OK）
 */
public class MapActivity extends BaseActivity {

    private EditText addressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        addBackListener();
        setMidTitle("选择位置");

        addressEdit = findView(R.id.addressEdit);
        TextView locationText = findView(R.id.locationText);
        // 当前定位（经度,纬度），未定位时为空
        String location = GaoDeMapUtil.getInstance().getLocation();
        locationText.setText(TextUtils.isEmpty(location) ? "正在定位..." : "当前位置：" + location);
        GaoDeMapUtil.getInstance().uploadLocation(this);

        findView(R.id.confirmBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an entry of only spaces counts as empty and is refused.
                String address = addressEdit.getText().toString().trim();
                if (TextUtils.isEmpty(address)) {
                    ToastUtil.show("请输入地址");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("address", address);
                // RESULT_OK with "address" is set only here, after a non-empty address is
                // confirmed.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }
}
