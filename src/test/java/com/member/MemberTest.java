package com.member;

import static com.bralevo.testing.Await.post;
import static com.bralevo.testing.Screens.layout;
import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.bean.MessageEvent;
import com.beltara.activity.WithdrawTypeActivity;
import com.bralevo.R;
import com.bralevo.activity.AlipayEditActivity;
import com.bralevo.activity.WithdrawalLogActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.server.BackendServer;
import com.bralevo.server.Order;
import com.bralevo.server.User;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Session;
import com.google.gson.JsonObject;
import com.member.activity.MemberActivity;
import com.member.activity.MemberMyTeamActivity;
import com.member.activity.MemberWithdrawActivity;
import com.member.activity.MyIncomeActivity;
import com.member.activity.OpenMemberActivity;
import com.member.bean.CreateOrderBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import raltero.gxfc2015.xin99.com.wxapi.WXEntryActivity;
import raltero.gxfc2015.xin99.com.wxapi.WXPayEntryActivity;

/**
 * Membership (upgrade and pay, income, withdraw, my team) against the backend
 * stand-in, with the user logged in as the login chain leaves UserDataCache and the agent config
 * of the seed (brand_caidan "4": tab 4 is the member centre). Each screen is started the way the
 * member centre starts it (no extras). The team is built with the tests' own calls on the
 * stand-in: users whose inviter is the user, memberships paid with BackendServer.markOrderPaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MemberTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() throws Exception {
        UserDataCache cache = Session.logInWithAgent(PHONE, PASSWORD);
        Session.unitNames();
        // The member centre is tab 4 only under this agent config, so a seed without brand_caidan
        // "4" fails here instead of in every test.
        assertEquals("4", cache.getMzAgent().brand_caidan);
        // The default EventBus outlives a single test, so a sticky "refresh" left by an earlier
        // test could otherwise satisfy the check on the pay result screen.
        EventBus.getDefault().removeAllStickyEvents();
    }

    // ---------------------------------------------------------------- upgrade and pay

    @Test
    public void memberCentreOffersTheUpgradeAndShowsTheGradeOncePaid() {
        // No extras, as the tab host starts it; the back button is expected to stay hidden, as
        // asserted below.
        ActivityController<MemberActivity> controller =
                Robolectric.buildActivity(MemberActivity.class, new Intent()).setup(); // as tab 4 hosts it
        MemberActivity centre = controller.get();
        Await.until(() -> {
            layout(centre);
            TextView name = centre.findViewById(R.id.openMemberName);
            return name != null && "推广会员".equals(name.getText().toString())
                    && centre.findViewById(R.id.memberTopLayout).getVisibility() == View.GONE;
        });
        assertEquals(View.VISIBLE, centre.findViewById(R.id.openMemberTopLayout).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.memberTopLayout).getVisibility());
        assertEquals("¥99.00", text(centre, raltero.gxfc2015.xin99.com.R.id.memberPriceText));
        assertEquals(View.GONE, centre.findViewById(R.id.backLayout).getVisibility());

        centre.findViewById(raltero.gxfc2015.xin99.com.R.id.openMemberBtn).performClick();
        Intent open = shadowOf(centre).getNextStartedActivity();
        assertEquals(OpenMemberActivity.class.getName(), open.getComponent().getClassName());

        // paid there and confirmed by the provider; back on the centre it shows the grade
        payMembership(PHONE, PASSWORD);
        // The membership is paid behind the screen's back. Only coming back to the front can make
        // the centre show the grade, and the wait below depends on that reload.
        controller.pause().stop().restart().resume();
        Await.until(() -> {
            layout(centre);
            return centre.findViewById(R.id.memberTopLayout).getVisibility() == View.VISIBLE
                    && "会员".equals(text(centre, R.id.userGradeText));
        });
        assertEquals(View.GONE, centre.findViewById(R.id.openMemberTopLayout).getVisibility());
        // After the user's own payment the gap to the next grade is still the full requirement,
        // because the team is empty.
        assertEquals("还差直推3单+团队10单即可升级为推广会员", text(centre, R.id.memberMessageText));
        assertEquals("会员", text(centre, R.id.currentGradeText));
        assertEquals("推广会员", text(centre, R.id.nextGradeText));

        centre.findViewById(R.id.myIncomeLayout).performClick();
        assertEquals(MyIncomeActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        centre.findViewById(R.id.myTeamLayout).performClick();
        assertEquals(MemberMyTeamActivity.class.getName(),
                shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upgradeStaysUnpaidUntilTheStandInMarksTheOrderPaid() {
        OpenMemberActivity open = start(OpenMemberActivity.class, new Intent());
        Await.until(() -> "¥99.00".equals(text(open, R.id.priceText)));
        assertEquals("成为会员", text(open, R.id.centerText));

        // WeChat Pay (chosen by default): the order is made, WeChat is not installed, nothing is paid
        open.findViewById(R.id.payBtn).performClick();
        // The click only creates the order. Its WeChat half cannot complete, so the order stays
        // unpaid.
        Await.until(() -> memberOrders().size() == 1);
        Order weChatOrder = memberOrders().get(0);
        assertEquals("0", weChatOrder.data.get("pay_type").getAsString());
        assertFalse(weChatOrder.paid);

        // Alipay: the SDK can't reach Alipay here, the app says the payment failed
        open.findViewById(R.id.aliPayLayout).performClick();
        open.findViewById(R.id.payBtn).performClick();
        // The Alipay SDK tries to reach its service before it gives up, so this wait is far longer
        // than the default.
        Await.until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 30_000, "the Alipay answer");
        assertEquals(2, memberOrders().size());
        // Orders come newest first: the Alipay order (pay_type "1") is ahead of the WeChat one
        // (pay_type "0").
        assertEquals("1", memberOrders().get(0).data.get("pay_type").getAsString());
        for (Order o : memberOrders()) assertFalse(o.paid);
        assertEquals(0, BackendServer.user(PHONE).level);
        // An own grade id of "0" means userinfo still reports no grade while both orders are
        // unpaid.
        assertEquals("0", userInfo(PHONE).get("own").getAsJsonObject().get("id").getAsString());

        // the provider confirms the WeChat order, and WeChat (the host's part) comes back to the
        // app's pay result screen, which tells the member centre to reload
        assertTrue(BackendServer.markOrderPaid(weChatOrder.id));
        assertEquals(1, BackendServer.user(PHONE).level);
        // Cleared again so that the sticky event checked below can only come from
        // WXPayEntryActivity.
        EventBus.getDefault().removeAllStickyEvents();
        String app = BaseApplication.appContext.getPackageName(); // WeChat answers <package>.wxapi.*
        // WeChat addresses its answer to <package>.wxapi.WXPayEntryActivity. If the manifest does
        // not declare it under the app's own package, the answer never arrives.
        assertNotNull(BaseApplication.appContext.getPackageManager().resolveActivity(
                new Intent().setClassName(app, app + ".wxapi.WXPayEntryActivity"), 0));
        // errCode 0 is the paid answer.
        WXPayEntryActivity result = start(WXPayEntryActivity.class, weChatPayAnswer(0));
        assertEquals("支付结果", text(result, R.id.title));
        assertEquals("支付成功。", text(result, R.id.alert_message));
        assertEquals("refresh", EventBus.getDefault().getStickyEvent(MessageEvent.class).getMessage());
        JsonObject info = userInfo(PHONE);
        assertEquals("会员", info.get("own").getAsJsonObject().get("name").getAsString());
        assertEquals("推广会员", info.get("next").getAsJsonObject().get("name").getAsString());
    }

    // ---------------------------------------------------------------- income

    @Test
    public void incomeShowsTheCommissionsOfTheTeamAndFiltersThemByDate() {
        buildTeam();
        MyIncomeActivity income = start(MyIncomeActivity.class, new Intent());
        // The header row counts as one item.
        Await.until(() -> rows(income).getAdapter().getItemCount() == 3); // header + 2 commissions
        layout(income);
        // B paid: 30% of 99 = 29.70 direct; C (B's member) paid: 10% = 9.90 team + 5% = 4.95 same grade
        // (the totals come with the profit answer, which may arrive after the list)
        Await.until(() -> "44.55".equals(text(income, R.id.withdrawText)));
        assertEquals("44.55", text(income, R.id.allMoney));
        assertEquals("我的收益", text(income, R.id.centerText));
        // Child 0 is the header. C's commission is newest because buildTeam pays B before C.
        View newest = rows(income).getChildAt(1);
        assertEquals("13800000002", ((TextView) newest.findViewById(R.id.userNameText)).getText().toString());
        assertEquals("¥9.90", ((TextView) newest.findViewById(R.id.indirectText)).getText().toString());
        assertEquals("¥4.95", ((TextView) newest.findViewById(R.id.equalText)).getText().toString());
        View older = rows(income).getChildAt(2);
        assertEquals("13800000001", ((TextView) older.findViewById(R.id.userNameText)).getText().toString());
        assertEquals("¥29.70", ((TextView) older.findViewById(R.id.directText)).getText().toString());

        // 筛选: start date moved a year on, then 筛选 in the picker: nothing in that range
        income.findViewById(R.id.rightLayout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        NumberPicker year = (NumberPicker) find(picker.getWindow().getDecorView(), NumberPicker.class);
        // NumberPicker.setValue does not notify the change listener, so the listener is called
        // directly, as a scroll would.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), year.getValue() + 1);
        String nextYear = String.valueOf(year.getValue());
        picker.findViewById(R.id.screen_btn).performClick();
        // Only the header remains: no commission falls in a range starting a year ahead.
        Await.until(() -> rows(income).getAdapter().getItemCount() == 1);
        assertFalse(picker.isShowing());
        assertTrue(((TextView) picker.findViewById(R.id.start_time_text)).getText().toString().startsWith(nextYear));
    }

    // ---------------------------------------------------------------- withdraw

    @Test
    public void withdrawalToABoundAlipayAccountLowersTheBalanceAndIsLogged() throws Exception {
        buildTeam();
        MemberWithdrawActivity withdraw = openWithdraw();
        assertEquals("点击添加提现方式", text(withdraw, R.id.withdrawTypeText));

        // 选择提现方式 → bind Alipay
        withdraw.findViewById(R.id.chooseLayout).performClick();
        Intent chooseIntent = shadowOf(withdraw).getNextStartedActivityForResult().intent;
        ActivityController<WithdrawTypeActivity> typeController =
                Robolectric.buildActivity(WithdrawTypeActivity.class, chooseIntent).setup();
        WithdrawTypeActivity type = typeController.get();
        Await.until(() -> "还未绑定支付宝账户".equals(text(type, R.id.aliPayAccountText)));
        assertEquals("还未授权绑定微信账户", text(type, R.id.weChatAccountText));

        // WeChat sign-in: the WeChat app is not here, nothing is bound
        type.findViewById(R.id.weChatBindBtn).performClick();
        // Runs whatever the click posted to the main looper before checking that no bind request
        // went out.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(BackendServer.requests().contains("apisy/setopenid"));

        type.findViewById(R.id.aliPayBindBtn).performClick();
        Intent editIntent = shadowOf(type).getNextStartedActivityForResult().intent;
        assertEquals(AlipayEditActivity.class.getName(), editIntent.getComponent().getClassName());
        // Stopped, as it would be under the edit screen, so that the restart below makes it reload
        // the bound account.
        typeController.pause().stop();
        AlipayEditActivity edit = start(AlipayEditActivity.class, editIntent);
        // The count covers every share/banklist request of the test, including those from the
        // screens opened before.
        Await.until(() -> BackendServer.requests().stream().filter("share/banklist"::equals).count() >= 3);
        ((EditText) edit.findViewById(R.id.et_alipay_account)).setText("zhang@example.com");
        ((EditText) edit.findViewById(R.id.et_real_name)).setText("张三");
        edit.findViewById(R.id.submit).performClick();
        // The screen finishes only after a successful add.
        Await.until(edit::isFinishing);
        assertEquals("添加成功。", ShadowToast.getTextOfLatestToast());
        List<JsonObject> accounts = BackendServer.store().list(PHONE, "bank");
        assertEquals(1, accounts.size());
        assertEquals("支付宝", accounts.get(0).get("bank_openadd").getAsString());

        // Coming back to the front must reload the account, or the button would still read as
        // unbound.
        typeController.restart().resume();
        Await.until(() -> "修改".equals(text(type, R.id.aliPayBindBtn)));
        assertTrue(text(type, R.id.aliPayAccountText).contains("张三"));
        type.findViewById(R.id.aliPayBindLayout).performClick();
        // Choosing the bound account finishes the type screen with a result rather than starting
        // anything.
        assertTrue(type.isFinishing());
        // back on the same withdrawal page, the account just bound is the one to withdraw to
        shadowOf(withdraw).receiveResult(chooseIntent, shadowOf(type).getResultCode(), shadowOf(type).getResultIntent());
        Await.until(() -> "zhang@example.com".equals(text(withdraw, R.id.accountNameText)));
        assertEquals("支付宝", text(withdraw, R.id.withdrawTypeText));
        // the balance (apisy/profit) and the fee rate (apisy/goods) have reached the screen too
        Field rate = MemberWithdrawActivity.class.getDeclaredField("getServiceCharge");
        rate.setAccessible(true);
        Await.until(() -> {
            try {
                return !text(withdraw, R.id.balanceText).isEmpty() && rate.getDouble(withdraw) > 0;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ((EditText) withdraw.findViewById(R.id.inputMoney)).setText("20");
        // 20 × 2% = 0.4, and 20 − 0.4 = 19.6.
        assertEquals("-¥0.4", text(withdraw, R.id.serviceChargeText)); // fee 2%
        assertEquals("19.6", text(withdraw, R.id.finalMoneyText));
        withdraw.findViewById(R.id.sureBtn).performClick();
        Await.until(withdraw::isFinishing);
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        // 44.55 − 20 = 24.55 left to withdraw. The accumulated income stays at 44.55.
        assertEquals("24.55", profit().get("ktxje").getAsString());
        assertEquals("44.55", profit().get("ljsr").getAsString());

        // 提现记录
        withdraw.findViewById(R.id.withdrawRecordBtn).performClick();
        Intent logIntent = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(WithdrawalLogActivity.class.getName(), logIntent.getComponent().getClassName());
        WithdrawalLogActivity log = start(WithdrawalLogActivity.class, logIntent);
        ListView list = log.findViewById(R.id.lv_withdrawal_log);
        Await.until(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The log shows the amount and the fee with two decimals, unlike the withdrawal screen.
        assertEquals("¥20.00（手续费¥0.40）", ((TextView) row.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("支付宝 zhang@example.com", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
        assertEquals("审核中", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
    }

    @Test
    public void withdrawalAboveTheBalanceIsRefused() {
        buildTeam();
        bindAlipay();
        MemberWithdrawActivity withdraw = openWithdraw();
        Await.until(() -> "支付宝".equals(text(withdraw, R.id.withdrawTypeText)));
        EditText money = withdraw.findViewById(R.id.inputMoney);
        // 50 exceeds the 44.55 balance. The screen refuses it as it is typed and clears the field.
        money.setText("50");
        assertEquals("您的可提现金额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("", money.getText().toString());
        withdraw.findViewById(R.id.sureBtn).performClick();
        // With an empty amount, the hint itself is what the screen toasts.
        assertEquals(money.getHint().toString(), ShadowToast.getTextOfLatestToast());
        assertFalse(withdraw.isFinishing());

        // the stand-in refuses it too
        Map<String, String> params = Session.account(PHONE, PASSWORD);
        params.put("withdraw_money", "50");
        params.put("bind_payment_id", BackendServer.store().list(PHONE, "bank").get(0).get("id").getAsString());
        // Posted directly so the server-side rule is checked without the screen's own guard in the
        // way.
        HttpResult<Object> answer = post("apisy/applywithdraw", params, Object.class);
        assertEquals("您的可提现金额不足", answer.errmsg);
        assertTrue(BackendServer.store().list(PHONE, "withdraw").isEmpty());
        assertEquals("44.55", profit().get("ktxje").getAsString());
    }

    @Test
    public void withdrawalWithoutABoundAccountIsRefused() {
        buildTeam();
        MemberWithdrawActivity withdraw = openWithdraw();
        assertEquals("点击添加提现方式", text(withdraw, R.id.withdrawTypeText));
        ((EditText) withdraw.findViewById(R.id.inputMoney)).setText("10");
        withdraw.findViewById(R.id.sureBtn).performClick();
        // Nothing is bound, so the request must not go out and the balance stays at 44.55.
        Await.until(() -> "请先添加提现方式".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(withdraw.isFinishing());
        assertTrue(BackendServer.store().list(PHONE, "withdraw").isEmpty());
        assertEquals("44.55", profit().get("ktxje").getAsString());
    }

    @Test
    public void weChatSignInAnswerAfterARestartClosesTheWeChatScreen() {
        // WeChat answers the sign-in after the app's process was restarted: no bind is waiting
        // (the SDK swallows what its handler throws, so a throw would leave the screen open)
        WXEntryActivity.weChatCallback = null;
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "wx-code";
        WXEntryActivity entry = start(WXEntryActivity.class, weChatAnswer(granted, ConstantsAPI.COMMAND_SENDAUTH));
        // The screen must finish even with no bind waiting.
        assertTrue(entry.isFinishing());
        assertFalse(BackendServer.requests().contains("apisy/setopenid"));
    }

    @Test
    public void withdrawalAmountTypedFromTheDecimalPointIsTaken() {
        buildTeam();
        MemberWithdrawActivity withdraw = openWithdraw();
        EditText money = withdraw.findViewById(R.id.inputMoney);
        money.setText(".");
        // An amount that begins with the decimal point must be kept as typed and must not close
        // the screen.
        money.append("5");
        assertEquals(".5", money.getText().toString());
        assertFalse(withdraw.isFinishing());
    }

    // ---------------------------------------------------------------- my team

    @Test
    public void myTeamCountsAndListsDirectAndTeamMembers() {
        buildTeam();
        MemberMyTeamActivity team = start(MemberMyTeamActivity.class, new Intent());
        // Everyone below the user: B, C and D.
        Await.until(() -> "3".equals(text(team, R.id.teamDataOne)));
        assertEquals("我的团队", text(team, R.id.centerText));
        assertEquals("2", text(team, R.id.teamDataTwo));   // B, D
        assertEquals("1", text(team, R.id.teamDataThree)); // C
        assertEquals("1", text(team, R.id.teamDataFour));  // B paid
        assertEquals("1", text(team, R.id.teamDataFive));  // C paid

        ViewPager pager = team.findViewById(R.id.viewPager);
        // Fragment 0 holds the direct members. Fragment 1 only exists once the pager has moved to
        // it.
        Fragment direct = team.getSupportFragmentManager().getFragments().get(0);
        RecyclerView directRows = direct.requireView().findViewById(R.id.recyclerView);
        Await.until(() -> directRows.getAdapter().getItemCount() == 2);
        layout(team);
        // Newest first: D, who joined after B, is on top.
        assertEquals("13800000003", rowText(directRows, 0, raltero.gxfc2015.xin99.com.R.id.userNameText));
        assertEquals("普通用户", rowText(directRows, 0, R.id.memberName));
        assertEquals("13800000001", rowText(directRows, 1, raltero.gxfc2015.xin99.com.R.id.userNameText));
        assertEquals("会员", rowText(directRows, 1, R.id.memberName));

        // 团队成员: the members' own members, phone masked
        pager.setCurrentItem(1);
        // Lets the pager create the second page before its fragment is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment whole = team.getSupportFragmentManager().getFragments().get(1);
        RecyclerView teamRows = whole.requireView().findViewById(R.id.recyclerView);
        Await.until(() -> teamRows.getAdapter().getItemCount() == 1);
        layout(team);
        // Team members are shown with the middle four digits masked: 13800000002 → 138****0002.
        assertEquals("138****0002", rowText(teamRows, 0, raltero.gxfc2015.xin99.com.R.id.userNameText));
    }

    @Test
    public void myTeamsNextPageIsAddedBelowTheFirst() {
        // Eleven direct members (…10 to …20). The first page shows 10, and the next one adds the
        // last.
        for (int i = 10; i <= 20; i++) member("138000000" + i, PHONE, false);
        MemberMyTeamActivity team = start(MemberMyTeamActivity.class, new Intent());
        Fragment direct = team.getSupportFragmentManager().getFragments().get(0);
        RecyclerView directRows = direct.requireView().findViewById(R.id.recyclerView);
        Await.until(() -> directRows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) direct.requireView().findViewById(R.id.refreshLayout)).autoLoadMore();
        Await.until(() -> directRows.getAdapter().getItemCount() == 11);
    }

    // ---------------------------------------------------------------- helpers

    /**
     * The user is a member; B (invited by the user) and C (invited by B) paid their membership, D
     * (invited by the user) did not.
     */
    private static void buildTeam() {
        // The order matters. The user must be a member to earn, and B must pay before C so that
        // C's commission is the newest.
        payMembership(PHONE, PASSWORD);
        member("13800000001", PHONE, true);
        member("13800000002", "13800000001", true);
        member("13800000003", PHONE, false);
    }

    private static void member(String phone, String inviter, boolean paid) {
        User u = BackendServer.store().addUser(phone, "111111");
        u.inviter = inviter;
        // Uses the same password the user was created with.
        if (paid) payMembership(phone, "111111");
    }

    /** What WeChat sends back to the app's WXPayEntryActivity after a payment (errCode 0 = paid). */
    private static Intent weChatPayAnswer(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        return weChatAnswer(resp, ConstantsAPI.COMMAND_PAY_BY_WX);
    }

    /** What WeChat sends back to the app's wxapi activity: the answer and its command type. */
    private static Intent weChatAnswer(BaseResp resp, int commandType) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp?appid=" + BaseApplication.appContext.getString(R.string.wx_appid);
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        String wechat = "com.tencent.mm";
        // The checksum extra is computed from the same content, SDK version and package as the
        // extras beside it. A change to one of them must reach both places.
        Intent intent = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, wechat))
                .putExtra("_wxapi_command_type", commandType);
        return intent;
    }

    /** A membership order made through apisy/createorder, then paid by the test's own call. */
    private static void payMembership(String phone, String password) {
        Map<String, String> params = Session.account(phone, password);
        params.put("pay_type", "1");
        params.put("goods_id", "1");
        HttpResult<CreateOrderBean> order = post("apisy/createorder", params, CreateOrderBean.class);
        // The server's errmsg is the failure message, so a refused order says why.
        assertEquals(order.errmsg, 0, order.errcode);
        // The order is paid only through this call. False means the order was not marked paid.
        assertTrue(BackendServer.markOrderPaid(order.data.getId()));
    }

    private static void bindAlipay() {
        Map<String, String> params = Session.account(PHONE, PASSWORD);
        params.put("bank_card", "zhang@example.com");
        params.put("bank_account", "张三");
        params.put("bank_openadd", "支付宝");
        params.put("bankid", "0");
        assertEquals(0, post("share/addbank", params, Object.class).errcode);
    }

    /** 我的收益 → 提现, as the income page opens it once it knows there is money to withdraw. */
    private MemberWithdrawActivity openWithdraw() {
        MyIncomeActivity income = start(MyIncomeActivity.class, new Intent());
        // The income page starts the withdrawal only once it knows the profit, so the list and the
        // apisy/profit answer are both waited for.
        Await.until(() -> rows(income).getAdapter().getItemCount() >= 1
                && BackendServer.requests().contains("apisy/profit"));
        layout(income);
        Await.until(() -> !text(income, R.id.withdrawText).isEmpty());
        income.findViewById(R.id.withdrawBtn).performClick();
        Intent intent = shadowOf(income).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(MemberWithdrawActivity.class.getName(), intent.getComponent().getClassName());
        MemberWithdrawActivity withdraw = start(MemberWithdrawActivity.class, intent);
        Await.until(() -> !text(withdraw, R.id.balanceText).isEmpty()
                && !text(withdraw, R.id.withdrawTypeText).isEmpty());
        return withdraw;
    }

    private static List<Order> memberOrders() {
        return BackendServer.store().orders(PHONE, "member");
    }

    private static JsonObject userInfo(String phone) {
        return com.google.gson.JsonParser.parseString(
                post("apisy/userinfo", Session.account(phone, PASSWORD), Object.class).text).getAsJsonObject();
    }

    private static JsonObject profit() {
        return com.google.gson.JsonParser.parseString(
                post("apisy/profit", Session.account(PHONE, PASSWORD), Object.class).text).getAsJsonObject();
    }

    private static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static String rowText(RecyclerView rows, int position, int id) {
        // getChildAt counts laid-out rows, so positions are valid only after layout() and for rows
        // that fit on screen.
        return ((TextView) rows.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search. It returns the first match or null.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
