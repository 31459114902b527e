package com.bralevo.activity.manager;

import static com.bralevo.testing.Screens.dialogWith;
import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.text;
import static com.bralevo.testing.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Session;
import com.beltara.activity.MerchantEntryActivity;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Merchant login and air recharge, merchant entry, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

    /**
     * The customer whose balance is recharged.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";
    /**
     * The merchant who logs in and performs the recharge.
     */
    private static final String AGENT = "13800000001";
    private static final String AGENT_PASSWORD = "mz123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Every test runs logged in as the customer. The merchant login happens inside the test.
     */
    @Before
    public void logIn() throws Exception {
        Session.logIn(PHONE, PASSWORD);
    }

    @Test
    public void merchantLogsInAndRechargesAUser() {
        ManagerStoreLoginActivity login = start(ManagerStoreLoginActivity.class, new Intent());
        type(login, R.id.sotre_phone, AGENT);
        type(login, R.id.store_password, AGENT_PASSWORD);
        login.findViewById(R.id.store_login).performClick();
        // A successful login finishes the login screen, so the test waits for that before reading
        // the started activity.
        Await.until(login::isFinishing);
        Intent manager = shadowOf(login).getNextStartedActivity();
        assertEquals(MerchantManagerActivity.class.getName(), manager.getComponent().getClassName());
        // The id of the logged-in merchant is cached after the login.
        assertEquals("501", UserDataCache.getSingle().getBusinessLoginInfo().id);

        BigDecimal before = BackendServer.user(PHONE).balance;
        AirRechargeActivity recharge = start(AirRechargeActivity.class, new Intent());
        type(recharge, R.id.inputPhoneView, PHONE);
        type(recharge, R.id.inputMoneyView, "50");
        recharge.findViewById(R.id.confirmTextView).performClick();
        // the prompt "确定为…充值50元": confirm
        android.app.Dialog prompt = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        prompt.findViewById(R.id.confirmTextView).performClick();
        Await.until(() -> BackendServer.requests().contains("apisc/moneyPay"));
        // The balance updates after the request, so the test waits for a change first.
        Await.until(() -> BackendServer.user(PHONE).balance.compareTo(before) != 0);
        // compareTo ignores scale, so 50 and 50.00 count as equal.
        assertEquals(0, before.add(new BigDecimal("50")).compareTo(BackendServer.user(PHONE).balance));
        // After a successful recharge the amount field is cleared.
        Await.until(() -> ((EditText) recharge.findViewById(R.id.inputMoneyView)).getText().length() == 0);
    }

    @Test
    public void aWrongMerchantPasswordIsRefused() {
        ManagerStoreLoginActivity login = start(ManagerStoreLoginActivity.class, new Intent());
        type(login, R.id.sotre_phone, AGENT);
        type(login, R.id.store_password, "wrong");
        login.findViewById(R.id.store_login).performClick();
        // String.valueOf turns the null returned when no toast exists into "null", which never
        // matches.
        Await.until(() -> "商家账号或密码错误".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused login leaves the screen open.
        assertTrue(!login.isFinishing());
    }

    @Test
    public void anApplicationIsSentAndItsStateShown() {
        MerchantEntryActivity entry = start(MerchantEntryActivity.class, new Intent());
        // The screen first loads any existing application; that same load fills the fields, as the
        // second opening shows. Waiting first keeps it from overwriting the typed values.
        Await.until(() -> BackendServer.requests().contains("need3/mzjoininfo"));
        type(entry, R.id.inputShopName, "小林面馆");
        type(entry, R.id.inputPhoneText, "13911112222");
        type(entry, R.id.inputShopAddress, "人民路 8 号");
        type(entry, R.id.inputShopService, "手工拉面");
        entry.findViewById(R.id.confirmTextView).performClick();
        // The application is stored under the customer's account.
        Await.until(() -> !BackendServer.store().list(PHONE, "mzjoin").isEmpty());
        List<JsonObject> stored = BackendServer.store().list(PHONE, "mzjoin");
        assertEquals("小林面馆", stored.get(0).get("title").getAsString());
        assertEquals("13911112222", stored.get(0).get("mobile").getAsString());
        Await.until(() -> dialogWith(R.id.contentTextView) != null);
        assertEquals("提交成功，请等待审核", text(dialogWith(R.id.contentTextView).getWindow().getDecorView(), R.id.contentTextView));

        // opened again, the screen shows what was filed
        MerchantEntryActivity again = start(MerchantEntryActivity.class, new Intent());
        // On reopening, the fields are filled from the stored application.
        Await.until(() -> "小林面馆".equals(((TextView) again.findViewById(R.id.inputShopName)).getText().toString()));
        assertEquals("人民路 8 号", ((TextView) again.findViewById(R.id.inputShopAddress)).getText().toString());
    }
}
