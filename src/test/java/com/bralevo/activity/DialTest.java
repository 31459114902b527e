package com.bralevo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.bralevo.R;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.elvevo.activity.PhoneActivity;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J32 dialing: DialActivity as the personal centre opens it (no extras), the keypad of its call
 * record page.
 */
@RunWith(RobolectricTestRunner.class)
public class DialTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() throws Exception {
        Field instance = UserDataCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Map<String, String> params = new HashMap<>();
        params.put("username", PHONE);
        params.put("password", PASSWORD);
        AtomicReference<HttpResult<UserLoginBean>> login = new AtomicReference<>();
        HttpRequest.getSingle().post("api/loginbynamebypass", params, UserLoginBean.class,
                new HttpCallBackListener<UserLoginBean>() {
                    @Override
                    public void onBack(HttpResult<UserLoginBean> result) {
                        login.set(result);
                    }
                });
        Await.until(() -> login.get() != null);
        assertEquals(login.get().errmsg, 0, login.get().errcode);
        UserDataCache cache = UserDataCache.getSingle();
        cache.setUserInfo(login.get().data, login.get().text);
        cache.setAccount(PHONE);
        cache.setPassword(PASSWORD);
        cache.setIsLogin(true);
    }

    private DialActivity openDial() {
        Intent intent = new Intent();
        intent.setClassName(BaseApplication.appContext, DialActivity.class.getName());
        return Robolectric.buildActivity(DialActivity.class, intent).setup().get();
    }

    /** Types digits on the keypad: position p is digit p+1, position 10 is 0. */
    private static void type(DialActivity dial, String number) {
        GridView keypad = dial.findViewById(R.id.gv_dia);
        for (char c : number.toCharArray()) {
            int position = c == '0' ? 10 : c - '1';
            keypad.performItemClick(null, position, position);
        }
    }

    @Test
    public void aTypedNumberOpensTheCallScreenWithIt() {
        DialActivity dial = openDial();
        type(dial, "13912345678");
        assertEquals("13912345678", ((EditText) dial.findViewById(R.id.edite_text)).getText().toString());

        dial.findViewById(R.id.call_record_calls).performClick();
        Intent call = shadowOf(dial).getNextStartedActivity();
        assertEquals(PhoneActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("13912345678", call.getStringExtra("call_number"));
        // the field is cleared after the call
        assertEquals("", ((EditText) dial.findViewById(R.id.edite_text)).getText().toString());
    }

    @Test
    public void anEmptyNumberIsNotCalled() {
        DialActivity dial = openDial();
        dial.findViewById(R.id.call_record_calls).performClick();
        assertEquals("请输入拨打的电话号码", ShadowToast.getTextOfLatestToast());
        // only the permission request of the call log may have started, not the call screen
        for (Intent started = shadowOf(dial).getNextStartedActivity(); started != null;
                started = shadowOf(dial).getNextStartedActivity()) {
            assertNull(started.getComponent());
        }
    }
}
