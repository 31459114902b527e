package com.lanbefen.activity;

import static com.bralevo.testing.Screens.type;
import static com.login.activity.StartFlow.click;
import static com.login.activity.StartFlow.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import com.bralevo.R;
import com.bralevo.server.BackendServer;
import com.bralevo.server.Store;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.login.activity.LoginActivity;
import com.login.activity.StartFlow;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recharge with a prepaid card, from the login screen's "recharge". */
@RunWith(RobolectricTestRunner.class)
public class RechargeCenterActivityTest {

    private static final String PHONE = "13800138000"; // seed user, balance 100, gold 50

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void rechargeWithACardAddsItsValue() {
        // Value 50 and gold 20: balance 100 + 50 = 150 and gold 50 + 20 = 70, the figures the
        // prompt shows below.
        BackendServer.addRechargeCard("88000001", "card-pass", "50", "20");
        RechargeCenterActivity recharge = openRecharge();
        fill(recharge, "88000001", "card-pass");

        Dialog prompt = awaitPrompt(recharge);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.successLayout).getVisibility());
        assertEquals("50.00", text(prompt, R.id.rechargeBalanceText));
        assertEquals("150.00", text(prompt, R.id.userBalanceText));
        assertEquals("70.00", text(prompt, R.id.userGoldText));
        // The server's balance must match too, in the two-decimal form Store.money gives.
        assertEquals("150.00", Store.money(BackendServer.user(PHONE).balance));
        // The confirm button's id comes from a different R class.
        prompt.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();
        assertTrue(recharge.isFinishing());
    }

    @Test
    public void unknownCardIsRefused() {
        RechargeCenterActivity recharge = openRecharge();
        fill(recharge, "88000009", "guess");

        Dialog prompt = awaitPrompt(recharge);
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.failTextView).getVisibility());
        assertEquals("卡号或密码错误", text(prompt, R.id.failTextView));
        // A refused card leaves the balance at the seed 100.
        assertEquals("100.00", Store.money(BackendServer.user(PHONE).balance));
    }

    private static RechargeCenterActivity openRecharge() {
        LoginActivity login = StartFlow.openLogin();
        click(login, R.id.rechargeTextView);
        return StartFlow.open(nextStarted(), RechargeCenterActivity.class);
    }

    private static void fill(RechargeCenterActivity recharge, String card, String pass) {
        type(recharge, R.id.inputPhoneView, PHONE);
        type(recharge, R.id.inputCardView, card);
        type(recharge, R.id.inputPwdView, pass);
        // click toggles the checkbox, so this ticks it only if it starts unticked.
        click(recharge, R.id.checkBox);
        click(recharge, R.id.confirmTextView);
    }

    private static Dialog awaitPrompt(RechargeCenterActivity recharge) {
        // Success and failure use the same dialog, told apart by which layout is visible;
        // requiring successLayout skips any other dialog shown first.
        Await.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.successLayout) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
