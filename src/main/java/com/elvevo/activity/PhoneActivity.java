package com.elvevo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralevo.R;
import com.utils.ToastHelper;

/**
 * Stand-in for the VoIP call screen (the VoIP calling service is not rebuilt): shows who would be
 * called, and hangs up. Started by PhoneHelper.phone with the extras "call_name" and "call_number".
 */
public class PhoneActivity extends Activity {

    /** The screen while it is open (WXEntryActivity hands it the WeChat code to bind). */
    @SuppressLint("StaticFieldLeak")
    public static PhoneActivity phoneActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the last created screen.
        phoneActivity = this;
        setContentView(R.layout.activity_phone);
        String name = getIntent().getStringExtra("call_name");
        // A missing extra gives null, which the TextView shows as empty.
        String number = getIntent().getStringExtra("call_number");
        ((TextView) findViewById(R.id.callNameText)).setText(name);
        ((TextView) findViewById(R.id.callNumberText)).setText(number);
        ((TextView) findViewById(R.id.callStateText)).setText("网络电话服务不可用");
        findViewById(R.id.hangUpBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Binding WeChat to the calling account belongs to the VoIP service, which is not here.
     */
    public void requestBindWx(String unionId) {
        // Only a notice is shown; nothing is bound.
        ToastHelper.INSTANCE.shortToast(this, "网络电话服务不可用");
    }

    @Override
    protected void onDestroy() {
        // Cleared only if still this screen, so a newer one opened in the meantime keeps its
        // reference.
        if (phoneActivity == this) {
            phoneActivity = null;
        }
        super.onDestroy();
    }
}
