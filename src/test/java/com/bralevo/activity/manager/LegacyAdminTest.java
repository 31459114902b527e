/*
 * Runs the merchant screens against BackendServer's store and checks what they leave there. Setup
 * has the customer account claim a coupon through apisc/getcoupon, then writes the merchant
 * agent's credentials into a freshly reset UserDataCache. Three tests drive
 * ConsumptionCouponActivity with a typed code, a scanned and confirmed code, and an unknown code,
 * then re-read the coupon's used flag from the store. Two more tests submit the shop application
 * form under a logged-in session and check that the new-dynamic form's photo grid shows its add
 * picture.
 */
package com.bralevo.activity.manager;

import static com.bralevo.testing.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Screens;
import com.bralevo.testing.Session;
import com.google.gson.JsonObject;
import com.zbar.zxing.QrCodeActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The old merchant admin: a merchant redeems a customer's coupon by its code, typed or scanned;
 * a user applies for a shop; a merchant opens the form of a new dynamic.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyAdminTest {

    /**
     * The customer account that claims the coupon; AGENT and AGENT_PASSWORD below are the merchant
     * credentials the setup puts into the cache.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";
    private static final String AGENT = "13800000001";
    private static final String AGENT_PASSWORD = "mz123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * The coupon as the store listed it right after the claim; tests take its code from here but
     * query the store again for the used flag after redeeming.
     */
    private JsonObject coupon;

    /**
     * The order matters: the coupon must exist before any test types its code, and used must start
     * at "0" so a redeem test can see it turn to "1". The backend's errmsg is the assertion
     * message, so a refused claim says why.
     */
    @Before
    public void aCustomerHoldsACouponAndTheMerchantIsLoggedIn() throws Exception {
        Map<String, String> params = Session.account(PHONE, PASSWORD);
        params.put("coupon_key", "cp_free");
        HttpResult<String> got = Await.post("apisc/getcoupon", params, String.class);
        assertEquals(got.errmsg, 0, got.errcode);
        // Takes the first coupon of the account; later assertions read index 0 again and rely on
        // it being this coupon.
        coupon = BackendServer.store().list(PHONE, "coupons").get(0);
        assertEquals("0", coupon.get("used").getAsString());

        // Clears the private static singleton by reflection so the getSingle() calls below do not
        // reuse a cache left in the static field by an earlier test in the same JVM.
        Field instance = UserDataCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The merchant account and password the coupon screens run with in these tests.
        UserDataCache.getSingle().setMzAccount(AGENT);
        UserDataCache.getSingle().setMzPassword(AGENT_PASSWORD);
    }

    private static ConsumptionCouponActivity open() {
        return start(ConsumptionCouponActivity.class, new Intent());
    }

    /**
     * Polls for up to 10 000 ms until the latest dialog's standard android.R.id.message view shows
     * exactly the given text. The null checks cover the time before any dialog is shown and
     * dialogs without a message view; the last argument names the wait for the failure message.
     */
    private static void awaitDialog(String message) {
        Await.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView text = d == null ? null : d.findViewById(android.R.id.message);
            return text != null && message.equals(text.getText().toString());
        }, 10_000, "dialog \"" + message + "\"");
    }

    @Test
    public void aTypedCodeRedeemsTheCoupon() {
        ConsumptionCouponActivity screen = open();
        ((EditText) screen.findViewById(R.id.couponId)).setText(coupon.get("code").getAsString());
        // The answer comes back asynchronously, so the test waits for the success dialog before
        // reading the store.
        screen.findViewById(R.id.toConsumption).performClick();
        awaitDialog("消费成功");
        // The store is queried again: used has gone from "0" to "1".
        assertEquals("1", BackendServer.store().list(PHONE, "coupons").get(0).get("used").getAsString());
    }

    @Test
    public void aScannedCodeRedeemsTheCouponOnceConfirmed() {
        ConsumptionCouponActivity screen = open();
        screen.findViewById(R.id.toQrcode).performClick();
        // The scan button starts QrCodeActivity for a result; keeping this request lets the result
        // be routed back with its request code.
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(QrCodeActivity.class.getName(), scan.intent.getComponent().getClassName());

        // the scanner stand-in hands back the text of the customer's QR code
        Intent qrIntent = new Intent(scan.intent).putExtra("text", "code:" + coupon.get("code").getAsString());
        // Runs the scanner screen with the code text as its extra, then taps its 确定 button so it
        // sets its result. The button is found by its shown text, and get(0) fails the test if
        // none is found.
        Activity qr = Robolectric.buildActivity(QrCodeActivity.class, qrIntent).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        qr.getWindow().getDecorView().findViewsWithText(buttons, "确定", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        // Delivers the scanner's result code and intent to the coupon screen, as returning from
        // the scanner would.
        shadowOf(screen).receiveResult(scan.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());

        // Unlike the typed path, a scanned code first raises a confirmation AlertDialog, and the
        // coupon is only redeemed after its positive button is tapped.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitDialog("消费成功");
        assertEquals("1", BackendServer.store().list(PHONE, "coupons").get(0).get("used").getAsString());
    }

    @Test
    public void anUnknownCodeIsRefused() {
        ConsumptionCouponActivity screen = open();
        ((EditText) screen.findViewById(R.id.couponId)).setText("NOSUCHCODE");
        screen.findViewById(R.id.toConsumption).performClick();
        awaitDialog("优惠券不存在");
        // The customer's coupon stays at "0": a refused code changes nothing in the store.
        assertEquals("0", BackendServer.store().list(PHONE, "coupons").get(0).get("used").getAsString());
    }

    @Test
    public void aShopApplicationIsFiledUnderTheLoggedInAccount() throws Exception {
        // The customer is logged in first; the application is then found in that same account's
        // applyagent list, which is what ties it to the logged-in user.
        Session.logIn(PHONE, PASSWORD);
        BusinessesAD form = start(BusinessesAD.class, new Intent());
        ((EditText) form.findViewById(R.id.editbusinesses)).setText("街角小店");
        ((EditText) form.findViewById(R.id.editcontacts)).setText("张三");
        ((EditText) form.findViewById(R.id.editcontactsphone)).setText("13900000000");
        ((EditText) form.findViewById(R.id.editadress)).setText("长安街1号");
        form.findViewById(R.id.confirmapply).performClick();
        // Submitting ends with the form finishing, so the wait lets the submission complete before
        // the store is read.
        Await.until(form::isFinishing);
        assertEquals("街角小店", BackendServer.store().list(PHONE, "applyagent").get(0).get("name").getAsString());
    }

    @Test
    public void theNewDynamicFormShowsItsAddPicture() {
        WriteDynamicActivity form = start(WriteDynamicActivity.class, new Intent());
        GridView photos = form.findViewById(R.id.gv_photo);
        // The grid has no child views until layout, so layout must run before getChildAt(0).
        Screens.layout(form);
        ImageView add = photos.getChildAt(0).findViewById(R.id.item_photo_image);
        // The drawable may be set after layout, so the test polls for it instead of asserting at
        // once.
        Await.until(() -> add.getDrawable() != null);
    }
}
