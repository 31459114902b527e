package com.renbeno;

import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.R;
import com.bralevo.activity.MyCouponDetailActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.server.BackendServer;
import com.bralevo.server.Order;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Screens;
import com.bralevo.testing.Session;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renbeno.activity.MerchantDetailsActivity;
import com.renbeno.activity.NearbyMerchantCouponDetailsActivity;
import com.renbeno.activity.NearbyMerchantMyCouponActivity;
import com.renbeno.activity.NearbyMerchantOneActivity;
import com.renbeno.activity.NearbyMerchantTwoActivity;
import com.renbeno.activity.RenbeNoListActivity;
import com.renbeno.fragment.MerchantItemFragment;
import com.renbeno.fragment.NearbyMerchantCouponOneFragment;
import com.renbeno.fragment.NearbyMerchantMyCouponFragment;
import com.share.activity.ExtensionActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Merchants, coupons and promotion (store page and merchant lists, receive/buy a coupon and
 * my coupons, promote a coupon) against the backend stand-in. The seed's agent is turned into a
 * merchant agent (brand_caidan "6": tab 4 is NearbyMerchantOneActivity) through the stand-in's Java
 * API before the login chain reads it; the store page is started as tab 4 hosts it (no extras).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MerchantTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logInAsUserOfAMerchantAgent() throws Exception {
        // The agent is changed and stored back before the login below, so the agent the login
        // chain caches already has brand_caidan "6".
        JsonObject agent = BackendServer.store().seedObject("agent");
        agent.addProperty("brand_caidan", "6");
        BackendServer.store().setSeed("agent", agent);

        UserDataCache cache = Session.logInWithAgent(PHONE, PASSWORD);
        // This fails early if the cached agent lacks the edit. Otherwise the store-page tests
        // below would fail for an unrelated reason.
        assertEquals("6", cache.getMzAgent().brand_caidan);
    }

    // ---------------------------------------------------------------- store page and merchant lists

    @Test
    public void storePageShowsTheAgentsMerchantAndItsButtonListsMerchantsByCategory() {
        // The empty Intent matches how tab 4 starts this screen, with no extras.
        NearbyMerchantOneActivity one = start(NearbyMerchantOneActivity.class, new Intent());
        // The merchant fields fill in only when the answer arrives, so the test waits on the name
        // before asserting the rest.
        Await.until(() -> "联盟旗舰店".equals(text(one, R.id.merchantNameText)));
        assertEquals("01088886666", text(one, R.id.merchantCallNumber));
        assertEquals("北京市朝阳区建国路88号", text(one, R.id.addressTextView));
        // recommended coupons of the merchant, and the four tabs
        assertEquals(3, adapterCount(one.findViewById(R.id.couponRecyclerViewOne)));
        ViewPager pages = one.findViewById(R.id.viewPager);
        assertEquals(4, pages.getAdapter().getCount());
        assertEquals("优惠券", String.valueOf(pages.getAdapter().getPageTitle(1)));

        // the "附近商家" button (mzacctnear) opens the merchant list
        layout(one);
        RecyclerView buttons = one.findViewById(R.id.btnRecyclerView);
        assertEquals("附近商家", ((TextView) buttons.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString());
        buttons.getChildAt(0).performClick();
        // getNextStartedActivity removes the intent it returns. A second call yields the next
        // started activity, or null.
        Intent next = shadowOf(one).getNextStartedActivity();
        assertEquals(RenbeNoListActivity.class.getName(), next.getComponent().getClassName());

        RenbeNoListActivity list = start(RenbeNoListActivity.class, next);
        // merchantList is null until the pager has an adapter and page 0's fragment has a view, so
        // the null check must come first.
        Await.until(() -> merchantList(list, 0) != null && adapterCount(merchantList(list, 0)) == 2);
        layout(list);
        RecyclerView merchants = merchantList(list, 0);
        assertEquals("联盟旗舰店", ((TextView) merchants.getChildAt(0).findViewById(R.id.merchant_name)).getText().toString());
        merchants.getChildAt(1).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(MerchantDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The merchant id travels as a String extra.
        assertEquals("2", details.getStringExtra("id"));

        MerchantDetailsActivity shop = start(MerchantDetailsActivity.class, details);
        Await.until(() -> "老街面馆".equals(text(shop, R.id.merchantNameText)));
    }

    @Test
    public void aCategoryWithoutMerchantsShowsAnEmptyList() {
        RenbeNoListActivity list = start(RenbeNoListActivity.class, new Intent());
        ViewPager pages = list.findViewById(R.id.nearby_businesses_list_view_pager);
        // The pager gets its adapter only once the categories arrive, here three of them.
        Await.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
        assertEquals("休闲娱乐", String.valueOf(pages.getAdapter().getPageTitle(2)));
        pages.setCurrentItem(2);
        // This waits for more than the first list request, and for page 2's fragment to have a
        // view.
        Await.until(() -> requestsOf("need5/NewMzacctlist") >= 2 && merchantList(list, 2) != null);
        // The wait ends when the list shows no rows or a further request has gone out, whichever
        // comes first, so it does not run to its limit.
        Await.until(() -> requestsOf("need5/NewMzacctlist") >= 3 || adapterCount(merchantList(list, 2)) == 0);
        assertEquals(0, adapterCount(merchantList(list, 2)));
    }

    @Test
    public void leavingTheStorePageBeforeItsListsArriveDoesNotCrash() {
        // setup() runs create, start and resume, so the pager exists before the tab switch.
        ActivityController<NearbyMerchantOneActivity> store = Robolectric.buildActivity(NearbyMerchantOneActivity.class).setup();
        ViewPager pages = store.get().findViewById(R.id.viewPager);
        Await.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        // the coupon tab: it and the tabs beside it ask for their lists, and the user leaves before the answers
        pages.setCurrentItem(1);
        store.destroy();
        // Both requests must have gone out before the wait below, so their answers reach an
        // already destroyed screen.
        Await.until(() -> requestsOf("need5/commodityofstore") >= 1 && requestsOf("need5/activity") >= 1);
        // The test passes if delivering those late answers throws nothing.
        settle();
    }

    @Test
    public void leavingTheMerchantListBeforeItsCategoriesArriveDoesNotCrash() {
        // the user leaves before the categories arrive
        Robolectric.buildActivity(NearbyMerchantTwoActivity.class).create().start().destroy();
        Await.until(() -> requestsOf("need5/class") >= 1);
        settle();
    }

    // ---------------------------------------------------------------- receive/buy a coupon and my coupons

    @Test
    public void aFreeCouponIsReceivedAndShownInMyCoupons() {
        NearbyMerchantOneActivity one = start(NearbyMerchantOneActivity.class, new Intent());
        Await.until(() -> adapterCount(one.findViewById(R.id.couponRecyclerViewOne)) == 3);
        layout(one);
        RecyclerView coupons = one.findViewById(R.id.couponRecyclerViewOne);
        coupons.getChildAt(0).performClick();
        Intent open = shadowOf(one).getNextStartedActivity();
        // The first recommended row is the free coupon.
        assertEquals("cp_free", open.getStringExtra("couponKey"));

        NearbyMerchantCouponDetailsActivity detail = start(NearbyMerchantCouponDetailsActivity.class, open);
        Await.until(() -> "免费领取".equals(text(detail, R.id.getCouponBtn)));
        assertEquals("满100减20代金券", text(detail, R.id.couponTitleText));
        // The seed has 10 received and 90 left. Receiving one raises receive_num to 11 (checked
        // below).
        assertEquals("已领10张，仅剩90张", text(detail, R.id.couponNumberText));
        detail.findViewById(R.id.getCouponBtn).performClick();
        // The result dialog shows only after the answer, so the store is read after it appears.
        Await.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(1, BackendServer.store().list(PHONE, "coupons").size());
        // receive_num is stored as a string: 10 becomes "11".
        assertEquals("11", coupon("cp_free").get("receive_num").getAsString());

        // "我的券" in the result dialog
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        result.findViewById(R.id.toMyCoupon).performClick();
        Intent mine = shadowOf(detail).getNextStartedActivity();
        assertEquals(NearbyMerchantMyCouponActivity.class.getName(), mine.getComponent().getClassName());
        NearbyMerchantMyCouponActivity myCoupons = start(NearbyMerchantMyCouponActivity.class, mine);
        Await.until(() -> firstFragment(myCoupons, NearbyMerchantMyCouponFragment.class) != null
                && adapterCount(fragmentList(firstFragment(myCoupons, NearbyMerchantMyCouponFragment.class))) == 1);
        layout(myCoupons);
        RecyclerView rows = fragmentList(firstFragment(myCoupons, NearbyMerchantMyCouponFragment.class));
        rows.getChildAt(0).findViewById(raltero.gxfc2015.xin99.com.R.id.rootTopLayout).performClick();
        Intent detailOfMine = shadowOf(myCoupons).getNextStartedActivity();
        assertEquals(MyCouponDetailActivity.class.getName(), detailOfMine.getComponent().getClassName());

        MyCouponDetailActivity owned = start(MyCouponDetailActivity.class, detailOfMine);
        // The code is made by the server on receipt, so the expected text is read back from the
        // store.
        String code = BackendServer.store().list(PHONE, "coupons").get(0).get("code").getAsString();
        Await.until(() -> ("券码：" + code).equals(text(owned, R.id.couponCodeText)));
        assertEquals("满100减20代金券", text(owned, R.id.couponTitleText));
    }

    @Test
    public void aBoughtCouponStaysUnpaidUntilTheOrderIsPaid() {
        NearbyMerchantCouponDetailsActivity detail = start(NearbyMerchantCouponDetailsActivity.class,
                new Intent().putExtra("couponKey", "cp_buy"));
        // A paid coupon shows its price on the button instead of 免费领取.
        Await.until(() -> "¥9.9 立即购买".equals(text(detail, R.id.getCouponBtn)));
        detail.findViewById(R.id.getCouponBtn).performClick();
        // The order exists before any payment.
        Await.until(() -> BackendServer.store().orders(PHONE, "coupon").size() == 1);
        Order order = BackendServer.store().orders(PHONE, "coupon").get(0);
        // the order goes to Alipay, which can't be reached here: no success dialog
        Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 30_000, "the Alipay answer");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(order.paid);
        // Creating the order alone grants no coupon.
        assertTrue(BackendServer.store().list(PHONE, "coupons").isEmpty());

        // Marking the order paid on the server grants the coupon, with no step in the app.
        assertTrue(BackendServer.markOrderPaid(order.id));
        assertEquals(1, BackendServer.store().list(PHONE, "coupons").size());
    }

    @Test
    public void aSoldOutCouponIsRefused() {
        NearbyMerchantCouponDetailsActivity detail = start(NearbyMerchantCouponDetailsActivity.class,
                new Intent().putExtra("couponKey", "cp_soldout"));
        // Sold out here means receive_num 5 with none left.
        Await.until(() -> "已抢光".equals(text(detail, R.id.getCouponBtn)));
        assertEquals("已领5张，仅剩0张", text(detail, R.id.couponNumberText));
        detail.findViewById(R.id.getCouponBtn).performClick();
        // Each step is null-checked because the latest dialog may be another one without
        // contentText.
        Await.until(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.contentText) != null
                && "优惠券已领完".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.contentText)).getText().toString()));
        assertTrue(BackendServer.store().list(PHONE, "coupons").isEmpty());
        // A refused claim leaves receive_num at 5.
        assertEquals("5", coupon("cp_soldout").get("receive_num").getAsString());
    }

    @Test
    public void leavingMyCouponsBeforeTheListsArriveDoesNotCrash() {
        ActivityController<NearbyMerchantMyCouponActivity> mine = Robolectric.buildActivity(NearbyMerchantMyCouponActivity.class).setup();
        ((ViewPager) mine.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        // The full pause, stop, destroy sequence runs before the three mycoupon answers arrive.
        mine.pause().stop().destroy();
        Await.until(() -> requestsOf("apisc/mycoupon") >= 3);
        settle();
    }

    // ---------------------------------------------------------------- promote a coupon

    @Test
    public void promotingACouponMakesItsQrImageAndSharesThroughWeChat() {
        // Granted on the application before the share screen starts, so its storage permission
        // check passes.
        shadowOf(RuntimeEnvironmentHolder.app()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NearbyMerchantOneActivity one = start(NearbyMerchantOneActivity.class, new Intent());
        ViewPager pages = one.findViewById(R.id.viewPager);
        Await.until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 4);
        pages.setCurrentItem(1);
        Await.until(() -> firstFragment(one, NearbyMerchantCouponOneFragment.class) != null
                && adapterCount(couponList(one)) == 3);
        layout(one);
        couponList(one).getChildAt(0).findViewById(R.id.shareTextView).performClick();
        Intent promote = shadowOf(one).getNextStartedActivity();
        assertEquals(ExtensionActivity.class.getName(), promote.getComponent().getClassName());
        assertEquals("cp_free", promote.getStringExtra("couponKey"));

        ExtensionActivity extension = start(ExtensionActivity.class, promote);
        // The image name holds the coupon key, the image index (1) and the phone. The second image
        // below gives index 2.
        Await.until(() -> extension.getGetImageUrl().endsWith("share_qr_cp_free_1_" + PHONE + ".png"));
        assertEquals("领券立减，快来一起省钱", text(extension, R.id.balanceText));
        assertEquals(2, adapterCount(extension.findViewById(R.id.recyclerView)));

        // the second image: a new QR image
        layout(extension);
        ((RecyclerView) extension.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        Await.until(() -> extension.getGetImageUrl().endsWith("share_qr_cp_free_2_" + PHONE + ".png"));

        // share to a WeChat friend: WeChat is not installed here
        extension.findViewById(R.id.confirmTextView).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.share_wechat).performClick();
        // No such app is installed under Robolectric, so the share ends in this toast.
        Await.until(() -> "未安装微信或者微信版本太低".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- helpers

    /** The application, for granting permissions. */
    private static final class RuntimeEnvironmentHolder {
        static android.app.Application app() {
            return org.robolectric.RuntimeEnvironment.getApplication();
        }
    }

    /**
     * This reads the seed directly, first match by coupon_key. An unknown key fails the test with
     * its name.
     */
    private static JsonObject coupon(String key) {
        for (JsonElement e : BackendServer.store().seed("merchant_coupons").getAsJsonArray()) {
            if (key.equals(e.getAsJsonObject().get("coupon_key").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError("no coupon " + key);
    }

    /** Runs the answers that arrive within about half a second. */
    private static void settle() {
        // A one-element array because the lambda can only capture effectively final locals. The
        // condition is false for the first 25 polls, so pending work keeps running that long.
        int[] rounds = {0};
        Await.until(() -> ++rounds[0] > 25);
    }

    private static int requestsOf(String path) {
        int n = 0;
        // This is an exact match on the recorded path, so one with a query or prefix is not
        // counted.
        for (String r : BackendServer.requests()) if (r.equals(path)) n++;
        return n;
    }

    /**
     * This returns the list of the fragment the adapter gives for index, compared by identity. It
     * is null until that fragment is attached and has a view.
     */
    private static RecyclerView merchantList(FragmentActivity activity, int index) {
        List<MerchantItemFragment> found = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MerchantItemFragment) found.add((MerchantItemFragment) f);
        }
        ViewPager pages = activity.findViewById(R.id.nearby_businesses_list_view_pager);
        Fragment current = null;
        for (MerchantItemFragment f : found) {
            if (pages.getAdapter() != null && ((androidx.fragment.app.FragmentStatePagerAdapter) pages.getAdapter()).getItem(index) == f) current = f;
        }
        return current == null || current.getView() == null ? null
                : (RecyclerView) current.getView().findViewById(R.id.merchant_item_recycler_view);
    }

    private static RecyclerView couponList(FragmentActivity activity) {
        Fragment f = firstFragment(activity, NearbyMerchantCouponOneFragment.class);
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.couponRecyclerView);
    }

    private static RecyclerView fragmentList(Fragment f) {
        return f == null || f.getView() == null ? null : (RecyclerView) f.getView().findViewById(R.id.recyclerView);
    }

    /**
     * This returns the first match in the fragment manager's order, or null.
     */
    private static <F extends Fragment> F firstFragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /**
     * -1 (no list yet) is kept apart from 0 (an empty list).
     */
    private static int adapterCount(View view) {
        if (!(view instanceof RecyclerView) || ((RecyclerView) view).getAdapter() == null) return -1;
        return ((RecyclerView) view).getAdapter().getItemCount();
    }

    /** Lays the window out, as the next frame would. */
    private static void layout(Activity activity) {
        Screens.layout(activity, 4000);
    }
}
