/*
 * Feedback screen: sets up a custom title bar, then handles the confirm tap. The tap checks
 * connectivity and non-empty text, then posts the text with the account's username and password to
 * apisc/feedback. A progress dialog covers the request. Success replaces the message with a fixed
 * one and closes the screen, and the message is toasted in both outcomes.
 */
package com.bralevo.activity.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.NetworkInfoUtil;
import com.bralevo.lib.util.ToastUtil;
import com.utils.StatusBarUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈界面
 */

public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

    private TextView confirmTextView;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.freebacklayout);

        // Title-bar views are looked up through the raltero.gxfc2015.xin99.com.R class, while the
        // layout and the input field use com.bralevo.R.
        LinearLayout  rootTopLayout =   (LinearLayout)findView(raltero.gxfc2015.xin99.com.R.id.rootTopLayout);
        rootTopLayout.setBackground(ContextCompat.getDrawable(this,R.mipmap.common_title_image_bg));
        StatusBarUtil.setTransparentForWindow(this);
        LinearLayout  backLayout =   (LinearLayout)findView(raltero.gxfc2015.xin99.com.R.id.backLayout);
        backLayout.setVisibility(View.VISIBLE);
        TextView centerTextView =  (TextView)findView(raltero.gxfc2015.xin99.com.R.id.centerTextView);
        centerTextView.setText("我要反馈");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmTextView = (TextView)findView(raltero.gxfc2015.xin99.com.R.id.confirmTextView);
        editText = (EditText)findView(R.id.et_feedmsg);
        confirmTextView.setOnClickListener(this);

    }




    @Override
    public void onClick(View v) {
            if(v.getId() == raltero.gxfc2015.xin99.com.R.id.confirmTextView){

                // Network is checked before content, so an offline user sees the network message
                // even when the field is empty.
                if(NetworkInfoUtil.isAvailable()){
                    // Only an exactly empty string is rejected; text made only of spaces is
                    // submitted.
                    if(!"".equals(editText.getText().toString())){
                        feedBack(editText.getText().toString());
                    }else{
                        ToastUtil.show("请将问题与意见反馈补充完整");
                    }
                }else{
                    ToastUtil.show("请先检查网络在重试");
                }

            }
    }

    private void feedBack(String content){
        Map<String,String> map = new HashMap<>();
        map.put("username", UserDataCache.getSingle().getAccount());
        map.put("password", UserDataCache.getSingle().getPassword());
        map.put("content", content);
        // The dialog is shown after the parameters are built and closed first thing in onBack.
        showProgressDialog("正在提交问题反馈......");
        HttpRequest.getSingle().post("apisc/feedback", map, String.class, new HttpCallBackListener() {
            @Override
            public void onBack(HttpResult result) {
                cancelProgressDialog();
                if(result.errcode ==0){
                    result.errmsg = "问题反馈提交成功";
                    // Only success closes the screen; on failure it stays open with the text
                    // intact for a retry.
                    FeedBackActivity.this.finish();
                }
                ToastUtil.show(result.errmsg);
            }
        });
    }
}
