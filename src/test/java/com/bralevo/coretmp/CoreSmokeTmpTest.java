package com.bralevo.coretmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.custom.CustomDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CoreSmokeTmpTest {

    public static class Screen extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TextView tv = new TextView(this);
            tv.setId(View.generateViewId());
            tv.setText("content");
            setContentView(tv);
            addBackListener();
            setMidTitle("标题");
            showProgressDialog("loading");
        }
    }

    @Test
    public void titleBarAndDialog() {
        Screen s = Robolectric.buildActivity(Screen.class).setup().get();
        TextView mid = s.findView(R.id.base_title_mid);
        assertEquals("标题", mid.getText().toString());
        View back = s.findView(R.id.base_title_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        s.cancelProgressDialog();
        CustomDialog d = new CustomDialog(s, R.layout.dialog_progress);
        d.setGravity(Gravity.BOTTOM);
        d.show();
        d.setText(R.id.progressText, "x");
        assertEquals("x", d.getText(R.id.progressText));
        back.performClick();
        assertTrue(s.isFinishing());
    }
}
