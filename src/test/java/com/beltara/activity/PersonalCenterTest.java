package com.beltara.activity;

import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import baselibrary.karision.com.baselibrary.utils.PreferenceUtils;

import com.bralevo.R;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Screens;
import com.bralevo.testing.Session;
import com.google.gson.JsonObject;
import com.webview.activity.WebViewActivity;

import java.math.BigDecimal;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal centre's jobs against the backend stand-in, with the user logged in
 * as the login chain leaves UserDataCache; each job starts from PersonalCenterActivity (tab 5).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /**
     * The phone number is also the user name: the centre shows it and puts it into the web-page
     * urls checked below.
     */
    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void setUp() throws Exception {
        // Every test starts logged in. Tests that change the seeded userdata call logIn again so
        // the cache picks up the change.
        logIn();
    }

    /** What the login chain leaves in UserDataCache (LoginActivity's requests, answered by the stand-in). */
    private static void logIn() throws Exception {
        Session.logInWithAgent(PHONE, PASSWORD);
        Session.unitNames();
    }

    // ---------------------------------------------------------------- personal centre

    @Test
    public void centreShowsProfileBalancesBannersAndOpensItsPages() {
        PersonalCenterActivity centre = start(PersonalCenterActivity.class, new Intent());
        // The profile arrives through an asynchronous request; the name is shown only after the
        // answer.
        Await.until(() -> PHONE.contentEquals(text(centre, R.id.userNameText)));
        // Balances are shown with two decimals.
        assertEquals("100.00", text(centre, R.id.voucherTextView));
        assertEquals("50.00", text(centre, R.id.exchangeTextView));
        assertEquals("话费", text(centre, R.id.voucherTitleText));
        assertEquals("金币", text(centre, R.id.exchangeTitleText));
        // INVISIBLE, not GONE, while dial is not open; dialEntryIsShownWhenTheUserHasDialOpen
        // checks the other case.
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.telephoneLayout).getVisibility());
        // requests() lists the paths the backend has received.
        assertTrue(BackendServer.requests().contains("apisc/querydata"));

        // banners: a web page, an exchange-shop item
        ViewGroup pager = (ViewGroup) ((ViewGroup) centre.findViewById(R.id.bannerView)).getChildAt(0);
        // The first child of bannerView is the ViewPager. Its adapter is set only after the banner
        // answer arrives.
        Await.until(() -> ((androidx.viewpager.widget.ViewPager) pager).getAdapter() != null
                && ((androidx.viewpager.widget.ViewPager) pager).getAdapter().getCount() == 3);
        // Pager pages get child views only after a layout pass, so the clicks need it.
        layout(centre);
        pager.getChildAt(0).performClick();
        // Each assertStarted takes the next started intent, so the checks must follow the click
        // order.
        assertStarted(centre, WebViewActivity.class, "url", BackendServer.HOME_URL + "wap/page/centerbanner");
        pager.getChildAt(1).performClick();
        assertStarted(centre, com.zenrilix.activity.ZenriLixCommodityDetailActivity.class, "itemId", "1");

        // the web pages it opens
        String appid = centre.getString(R.string.appid);
        centre.findViewById(R.id.rechargeCenterLayout).performClick();
        assertStarted(centre, WebViewActivity.class, "url",
                BackendServer.HOME_URL + "yh/payment?username=" + PHONE + "&imei=00000&appid=" + appid);
        centre.findViewById(R.id.userAgreementLayout).performClick();
        assertStarted(centre, WebViewActivity.class, "url", BackendServer.HOME_URL + "wap/rule/aid/" + appid + "/type/login");
        centre.findViewById(R.id.privacyPolicyLayout).performClick();
        assertStarted(centre, WebViewActivity.class, "url", BackendServer.HOME_URL + "wap/rule/aid/" + appid + "/type/private");
        centre.findViewById(R.id.instructionsLayout).performClick();
        assertStarted(centre, WebViewActivity.class, "url", BackendServer.HOME_URL + "sm/index/u/" + PHONE + "/aid/" + appid);
        centre.findViewById(R.id.receivingAddressLayout).performClick();
        Intent address = shadowOf(centre).getNextStartedActivity();
        // Only the prefix is checked, because the sign part at the end is not fixed here.
        assertTrue(address.getStringExtra("url"), address.getStringExtra("url").startsWith(
                BackendServer.HOME_URL + "sync/address/aid/" + appid + "/username/" + PHONE + "/sign/"));

        // order shortcuts: exchange shop by default, then the brand shop
        centre.findViewById(R.id.allOrderLayout).performClick();
        assertStarted(centre, com.zenrilix.activity.ZenriLixOrderActivity.class, "currentPosition", "0");
        // choiceShopText switches the order shortcuts to the brand shop before twoOrderLayout is
        // clicked.
        centre.findViewById(R.id.choiceShopText).performClick();
        centre.findViewById(R.id.twoOrderLayout).performClick();
        assertStarted(centre, com.quaderia.activity.ChoiceShopOrderActivity.class, "currentPosition", "2");

    }

    @Test
    public void balancesShowTheAnswerOfAPullAndOfAReturn() {
        // The controller is kept so the lifecycle can be driven later to act out a return to the
        // centre.
        ActivityController<PersonalCenterActivity> controller = Robolectric.buildActivity(PersonalCenterActivity.class).setup();
        PersonalCenterActivity centre = controller.get();
        Await.until(() -> "100.00".contentEquals(text(centre, R.id.voucherTextView)));

        // a recharge made on the payment page, then a pull down
        BackendServer.user(PHONE).balance = new BigDecimal("150");
        layout(centre);
        View pull = centre.findViewById(R.id.refreshLayout);
        // A drag from y 100 down to y 1300, i.e. 1200 px, at x 200, then release. This triggers
        // pull-to-refresh on refreshLayout.
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 1300},
                {MotionEvent.ACTION_UP, 1300}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 200, e[1], 0));
        }
        // Refreshing right after the release shows the drag started it, not some later request.
        assertTrue(isRefreshing(centre));
        Await.until(() -> !isRefreshing(centre));
        assertEquals("150.00", text(centre, R.id.voucherTextView));

        // coming back to the centre
        BackendServer.user(PHONE).gold = new BigDecimal("80");
        // Replays leaving and coming back. The gold change must show without any pull.
        controller.pause().stop().restart().start().resume();
        Await.until(() -> "80.00".contentEquals(text(centre, R.id.exchangeTextView)));
    }

    @Test
    public void dialEntryIsShownWhenTheUserHasDialOpen() throws Exception {
        // The changed userdata only reaches the cache through the following logIn.
        JsonObject userdata = BackendServer.store().seedObject("userdata");
        userdata.addProperty("dial_open", "1");
        BackendServer.store().setSeed("userdata", userdata);
        logIn();
        PersonalCenterActivity centre = start(PersonalCenterActivity.class, new Intent());
        Await.until(() -> PHONE.contentEquals(text(centre, R.id.userNameText)));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.telephoneLayout).getVisibility());
        centre.findViewById(R.id.telephoneLayout).performClick();
        // A null extra means only the started class is checked.
        assertStarted(centre, com.bralevo.activity.DialActivity.class, null, null);
    }

    @Test
    public void logoutReturnsToTheLoginScreen() {
        PersonalCenterActivity centre = start(PersonalCenterActivity.class, new Intent());
        centre.findViewById(R.id.loginOutText).performClick();
        Intent next = shadowOf(centre).getNextStartedActivity();
        assertEquals("com.login.activity.LoginActivity", next.getComponent().getClassName());
        // Logout clears the login state and finishes the centre.
        assertFalse(UserDataCache.getSingle().getIsLogin());
        assertTrue(centre.isFinishing());
    }

    // ---------------------------------------------------------------- system messages

    @Test
    public void systemMessagesShowTheirReadStateAndOpenTheirTargets() {
        // MainActivity keeps the id of the last pop it showed (the seed's pop "1")
        PreferenceUtils.setPrefString(BaseApplication.appContext, "isRed", "1");
        PersonalCenterActivity centre = start(PersonalCenterActivity.class, new Intent());
        centre.findViewById(R.id.sysMessageLayout).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), open.getComponent().getClassName());

        SystemMessageActivity messages = start(SystemMessageActivity.class, open);
        // The adapter count is ready before rows have views; layout follows.
        Await.until(() -> rows(messages).getAdapter().getItemCount() == 4);
        layout(messages);
        RecyclerView list = rows(messages);
        // Row 0 is read and row 3 unread, matching the "isRed" value set above.
        assertEquals("品牌精选新品上架", rowText(list, 0, R.id.contentText));
        assertEquals("已读", rowText(list, 0, R.id.timeText));
        assertEquals("新人福利", rowText(list, 3, R.id.contentText));
        assertEquals("未读", rowText(list, 3, R.id.timeText));

        // Each message opens a different screen, with the item id, coupon key or url as its extra.
        list.getChildAt(0).performClick();
        assertStarted(messages, com.quaderia.activity.VolumeDetailsActivity.class, "itemId", "1");
        list.getChildAt(1).performClick();
        assertStarted(messages, com.zenrilix.activity.ZenriLixCommodityDetailActivity.class, "itemId", "1");
        list.getChildAt(2).performClick();
        assertStarted(messages, com.renbeno.activity.NearbyMerchantCouponDetailsActivity.class, "couponKey", "cp_free");
        list.getChildAt(3).performClick();
        assertStarted(messages, WebViewActivity.class, "url", BackendServer.HOME_URL + "wap/page/pop");
    }

    // ---------------------------------------------------------------- update check

    @Test
    public void updateRowPromptsForANewerVersionAndOpensItsDownload() {
        // the storage permissions, accepted by the user at the start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PersonalCenterActivity centre = start(PersonalCenterActivity.class, new Intent());

        // the stand-in's latest version is the app's own
        centre.findViewById(R.id.softUpdateLayout).performClick();
        // The version check is asynchronous. An up-to-date answer gives only a toast and no
        // dialog.
        Await.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());

        JsonObject newer = new JsonObject();
        // 9999 is taken as newer than the app's own version.
        newer.addProperty("version", 9999);
        // With forced "0" the prompt keeps the negative button, asserted below.
        newer.addProperty("forced", "0");
        newer.addProperty("msg", "新版本：修复已知问题");
        newer.addProperty("url", BackendServer.HOME_URL + "download/bralevo.apk");
        BackendServer.store().setSeed("client_version", newer);
        centre.findViewById(R.id.softUpdateLayout).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本：修复已知问题", ((TextView) prompt.findViewById(android.R.id.message)).getText().toString());
        assertNotNull(prompt.getButton(AlertDialog.BUTTON_NEGATIVE)); // optional: "later" is offered

        // downloading the package is the host's (the browser's) job
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The download start is posted, so the main looper is run before reading the started
        // intent.
        shadowOf(Looper.getMainLooper()).idle();
        Intent download = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(BackendServer.HOME_URL + "download/bralevo.apk", download.getDataString());
    }

    // ---------------------------------------------------------------- customer service

    @Test
    public void customerServiceShowsTheAgentsContactsCopiesAndDials() {
        PersonalCenterActivity centre = start(PersonalCenterActivity.class, new Intent());
        centre.findViewById(R.id.customerHotLayout).performClick();
        CustomerHotActivity screen = start(CustomerHotActivity.class, shadowOf(centre).getNextStartedActivity());
        // The contacts come from the backend, so the test waits for the first one.
        Await.until(() -> "bralevo_kf".contentEquals(text(screen, R.id.weChatText)));
        assertEquals("10000", text(screen, R.id.qqTextView));
        assertEquals("4000000000", text(screen, R.id.phoneTextView));
        assertEquals("专属客服", text(screen, R.id.centerTextView));

        screen.findViewById(R.id.copyWeChat).performClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("bralevo_kf", clipboard.getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.copyQqText).performClick();
        assertEquals("10000", clipboard.getText().toString());

        // the dialer is a host that is not here: the code hands it the number
        screen.findViewById(R.id.callPhoneNumber).performClick();
        // ACTION_DIAL only fills in the number in the dialer and needs no call permission.
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    // ---------------------------------------------------------------- feedback

    @Test
    public void writtenFeedbackIsListedWithTheReply() {
        PersonalCenterActivity centre = start(PersonalCenterActivity.class, new Intent());
        centre.findViewById(R.id.feedBackLayout).performClick();
        ActivityController<FeedBackListActivity> listController =
                Robolectric.buildActivity(FeedBackListActivity.class, shadowOf(centre).getNextStartedActivity()).setup();
        FeedBackListActivity list = listController.get();
        // The list requests on open; it is empty until feedback is written.
        Await.until(() -> BackendServer.requests().contains("apisc/FeedBacklist"));
        Await.until(() -> !isRefreshing(list));
        assertEquals(0, rows(list).getAdapter().getItemCount());

        // "我要反馈"
        assertEquals("我要反馈", text(list, R.id.rightTextView));
        list.findViewById(R.id.rightLayout).performClick();
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), write.getComponent().getClassName());
        // The list is paused and stopped as when the write screen covers it; restart and resume
        // must reload it.
        listController.pause().stop();

        FeedBackActivity feedBack = start(FeedBackActivity.class, write);
        ((EditText) feedBack.findViewById(R.id.et_feedmsg)).setText("兑换的商品什么时候发货？");
        feedBack.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();
        // On success the write screen finishes itself.
        Await.until(feedBack::isFinishing);
        assertEquals("问题反馈提交成功", ShadowToast.getTextOfLatestToast());
        // The store keeps the feedback under the user's phone, exactly one entry with the typed
        // text.
        List<JsonObject> stored = BackendServer.store().list(PHONE, "feedback");
        assertEquals(1, stored.size());
        assertEquals("兑换的商品什么时候发货？", stored.get(0).get("content").getAsString());

        // back on the list, the new feedback is there
        listController.restart().resume();
        Await.until(() -> rows(list).getAdapter().getItemCount() == 1);
        View row = firstRow(list);
        assertEquals("兑换的商品什么时候发货？", ((TextView) row.findViewById(R.id.contentText)).getText().toString());
        assertEquals("我的反馈", ((TextView) row.findViewById(R.id.titleText)).getText().toString());

        row.performClick();
        Intent thread = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedBackListItemActivity.class.getName(), thread.getComponent().getClassName());
        // The row passes the stored feedback's id to the thread screen.
        assertEquals(stored.get(0).get("id").getAsString(), thread.getStringExtra("id"));
        FeedBackListItemActivity item = start(FeedBackListItemActivity.class, thread);
        Await.until(() -> text(item, R.id.contentTextView).startsWith("我的反馈："));
        assertEquals("我的反馈：兑换的商品什么时候发货？", text(item, R.id.contentTextView));
        RecyclerView replies = item.findViewById(R.id.recyclerView);
        Await.until(() -> replies.getAdapter().getItemCount() == 3); // header, one reply, footer
        layout(item);
        // Child 1 is the single reply, between the header and the footer.
        TextView reply = replies.getChildAt(1).findViewById(R.id.contentTextView);
        assertEquals("系统回复：感谢您的反馈，我们已收到，会尽快处理。", reply.getText().toString());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        // Empty text gives a toast, keeps the screen open and sends no request.
        FeedBackActivity feedBack = start(FeedBackActivity.class, new Intent());
        feedBack.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请将问题与意见反馈补充完整", ShadowToast.getTextOfLatestToast());
        assertFalse(feedBack.isFinishing());
        assertFalse(BackendServer.requests().contains("apisc/feedback"));
        assertTrue(BackendServer.store().list(PHONE, "feedback").isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static boolean isRefreshing(Activity activity) {
        return ((com.scwang.smartrefresh.layout.SmartRefreshLayout) activity.findViewById(R.id.refreshLayout))
                .isRefreshing();
    }

    private static void assertStarted(Activity from, Class<?> screen, String extra, String value) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk the starts
        // in order.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started, expected " + screen.getSimpleName(), next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        if (extra != null) assertEquals(value, next.getStringExtra(extra));
    }

    private static String rowText(RecyclerView list, int row, int id) {
        // getChildAt reaches only rows that have views, so the list must be laid out first.
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static View firstRow(Activity activity) {
        layout(activity);
        return rows(activity).getChildAt(0);
    }

    /** Lays the window out, as the next frame would. */
    private static void layout(Activity activity) {
        Screens.layout(activity, 2400);
    }
}
