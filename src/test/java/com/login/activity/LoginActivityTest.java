package com.login.activity;

import static com.bralevo.testing.Screens.dialogWith;
import static com.bralevo.testing.Screens.text;
import static com.bralevo.testing.Screens.type;
import static com.login.activity.StartFlow.click;
import static com.login.activity.StartFlow.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;
import com.beltara.activity.PersonalCenterActivity;
import com.bralevo.R;
import com.bralevo.activity.MainActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.server.BackendServer;
import com.bralevo.server.User;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.member.activity.MemberActivity;
import com.nornero.activity.TaoZheShopActivity;
import com.quaderia.activity.QuadeRiaActivity;
import com.webview.activity.WebViewActivity;
import com.zenrilix.activity.ZenriLixActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Log in and register, from the login screen the start opens; and their refusals. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13800138000"; // seed user, password 123456

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void logInRunsTheSessionChainAndOpensMain() {
        LoginActivity login = StartFlow.openLogin();
        type(login, R.id.inputPhoneView, PHONE);
        type(login, R.id.inputPwdView, "123456");
        click(login, R.id.confirmTextView);

        // Waits for the login chain to finish, then takes the Intent it started.
        Intent main = awaitStarted(login);
        assertEquals("com.bralevo.activity.MainActivity", main.getComponent().getClassName());
        assertTrue(UserDataCache.getSingle().getIsLogin());
        assertEquals(PHONE, UserDataCache.getSingle().getAccount());
        assertEquals("金币", UserDataCache.getSingle().getGoldText());
        // brand_caidan "4" from the seed agent decides what tab 4 holds.
        assertEquals("4", UserDataCache.getSingle().getMzAgent().brand_caidan);
        // the tk token the server issued to this user and device
        assertEquals(BackendServer.user(PHONE).token, PreferenceUtils.getPrefString(login, "token", ""));
        assertEquals("手机,零食,洗衣液", PreferenceUtils.getPrefString(login, "hot_search", ""));

        // the main screen: five tabs with their screens, tab 4 as brand_caidan "4" says, tab 1 selected
        MainActivity home = StartFlow.open(main, MainActivity.class);
        ShadowTabHost tabs = shadowOf(home.getTabHost());
        // Tabs are added asynchronously; the fifth tab's spec is awaited before all five are
        // checked.
        Await.until(() -> tabs.getSpecByTag("个人中心") != null);
        assertEquals(TaoZheShopActivity.class.getName(), tabScreen(tabs, "拨号"));
        assertEquals(ZenriLixActivity.class.getName(), tabScreen(tabs, "淘商城"));
        assertEquals(QuadeRiaActivity.class.getName(), tabScreen(tabs, "品牌精选"));
        assertEquals(MemberActivity.class.getName(), tabScreen(tabs, "发现"));
        assertEquals(PersonalCenterActivity.class.getName(), tabScreen(tabs, "个人中心"));
        // Tab 1 is selected at first; clicking bottomLayoutFive moves to the fifth.
        assertEquals("拨号", home.getTabHost().getCurrentTabTag());
        // The fourth tab's label reads 会员 though its tag is 发现.
        assertEquals("会员", text(home, R.id.bottomTextFour));
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomLayout).getVisibility());
        click(home, R.id.bottomLayoutFive);
        assertEquals("个人中心", home.getTabHost().getCurrentTabTag());

        // the home pop (url_type "1") opens its page
        Await.until(() -> dialogWith(R.id.titleTextView) != null);
        dialogWith(R.id.titleTextView).findViewById(R.id.titleTextView).performClick();
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // A pop of url_type "1" opens HOME_URL + wap/page/pop in WebViewActivity.
        assertEquals(BackendServer.HOME_URL + "wap/page/pop", page.getStringExtra("url"));
    }

    private static String tabScreen(ShadowTabHost tabs, String tag) {
        return shadowOf(tabs.getSpecByTag(tag)).getContentAsIntent().getComponent().getClassName();
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginActivity login = StartFlow.openLogin();
        type(login, R.id.inputPhoneView, PHONE);
        type(login, R.id.inputPwdView, "654321");
        click(login, R.id.confirmTextView);

        // String.valueOf makes the latest toast text a String for equals.
        Await.until(() -> "密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.isFinishing());
        assertFalse(UserDataCache.getSingle().getIsLogin());
        // A refused login never reaches the session chain's tk/api/getconfig.
        assertFalse(BackendServer.requests().contains("tk/api/getconfig"));
    }

    @Test
    public void emptyPhoneIsNotSent() {
        LoginActivity login = StartFlow.openLogin();
        type(login, R.id.inputPwdView, "123456");
        click(login, R.id.confirmTextView);

        EditText phone = login.findViewById(R.id.inputPhoneView);
        // The toast repeats the empty phone field's hint.
        assertEquals(phone.getHint().toString(), ShadowToast.getTextOfLatestToast());
        // With no phone, no login request leaves the app.
        assertFalse(BackendServer.requests().contains("api/loginbynamebypass"));
    }

    @Test
    public void registerWithSmsCodeCreatesTheAccountAndLogsIn() {
        LoginActivity login = StartFlow.openLogin();
        click(login, R.id.registerTextView);
        assertEquals(View.VISIBLE, login.findViewById(R.id.codeLayout).getVisibility()); // sms_mode "1"
        type(login, R.id.inputPhoneView, "13900001111");
        click(login, R.id.getCodeView);
        String code = awaitCode("13900001111");
        type(login, R.id.inputCodeView, code);
        type(login, R.id.inputPwdView, "abc123");
        type(login, R.id.confirmPwdView, "abc123");
        click(login, R.id.checkBox);
        click(login, R.id.confirmTextView);

        Intent main = awaitStarted(login);
        assertEquals("com.bralevo.activity.MainActivity", main.getComponent().getClassName());
        User user = BackendServer.user("13900001111");
        assertNotNull(user);
        assertEquals("abc123", user.password);
        assertEquals("13900001111", UserDataCache.getSingle().getAccount());
    }

    @Test
    public void registerWithWrongSmsCodeIsRefused() {
        LoginActivity login = StartFlow.openLogin();
        click(login, R.id.registerTextView);
        type(login, R.id.inputPhoneView, "13900002222");
        click(login, R.id.getCodeView);
        String code = awaitCode("13900002222");
        // A code that surely differs from the sent one: 111111 if the sent code is 000000, else
        // 000000.
        type(login, R.id.inputCodeView, code.equals("000000") ? "111111" : "000000");
        type(login, R.id.inputPwdView, "abc123");
        type(login, R.id.confirmPwdView, "abc123");
        click(login, R.id.checkBox);
        click(login, R.id.confirmTextView);

        Await.until(() -> "验证码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused registration creates no user.
        assertNull(BackendServer.user("13900002222"));
        assertFalse(login.isFinishing());
    }

    static String awaitCode(String phone) {
        // Waits first for the server to issue the code, then for the sent toast, so the send has
        // finished before the code is typed.
        Await.until(() -> BackendServer.lastSmsCode(phone) != null);
        Await.until(() -> "验证码已发送".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        return BackendServer.lastSmsCode(phone);
    }

    private static Intent awaitStarted(LoginActivity login) {
        // The login chain gets 15 s, since it runs several requests before the login screen
        // finishes.
        Await.until(login::isFinishing, 15_000, "the login chain");
        Intent next = nextStarted();
        // Fails here if login finished without starting another screen.
        assertNotNull(next);
        return next;
    }
}
