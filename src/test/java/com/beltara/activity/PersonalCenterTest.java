package com.beltara.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevo.R;
import com.bralevo.ShopHttpBaseParams;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.google.gson.JsonObject;
import com.login.bean.GetMzAgentBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The personal centre's jobs (J28-J31, J36) against the backend stand-in, with the user logged in
 * as the login chain leaves UserDataCache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PersonalCenterTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() throws Exception {
        HttpRequest.getSingle().setHttpBaseParams(new ShopHttpBaseParams());
        // a fresh cache on this test's application (the singleton outlives the previous test's)
        Field instance = UserDataCache.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        UserDataCache cache = UserDataCache.getSingle();
        Map<String, String> params = new HashMap<>();
        params.put("username", PHONE);
        params.put("password", PASSWORD);
        HttpResult<UserLoginBean> login = post("api/loginbynamebypass", params, UserLoginBean.class);
        assertEquals(login.errmsg, 0, login.errcode);
        cache.setUserInfo(login.data, login.text);
        cache.setAccount(PHONE);
        cache.setPassword(PASSWORD);
        HttpResult<GetMzAgentBean> agent = post("need4/getmzagent", params, GetMzAgentBean.class);
        cache.setMzAgent(agent.data, agent.text);
        cache.setGoldText("金币");
        cache.setBalanceText("话费");
        cache.setIsLogin(true);
    }

    // ---------------------------------------------------------------- J29 customer service

    @Test
    public void customerServiceShowsTheAgentsContactsCopiesAndDials() {
        CustomerHotActivity screen = start(CustomerHotActivity.class, new Intent());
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
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }

    // ---------------------------------------------------------------- J30 feedback

    @Test
    public void writtenFeedbackIsListedWithTheReply() {
        ActivityController<FeedBackListActivity> listController =
                Robolectric.buildActivity(FeedBackListActivity.class, new Intent()).setup();
        FeedBackListActivity list = listController.get();
        Await.until(() -> BackendServer.requests().contains("apisc/FeedBacklist"));
        Await.until(() -> !isRefreshing(list));
        assertEquals(0, rows(list).getAdapter().getItemCount());

        // "我要反馈"
        assertEquals("我要反馈", text(list, R.id.rightTextView));
        list.findViewById(R.id.rightLayout).performClick();
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), write.getComponent().getClassName());
        listController.pause().stop();

        FeedBackActivity feedBack = start(FeedBackActivity.class, write);
        ((EditText) feedBack.findViewById(R.id.et_feedmsg)).setText("兑换的商品什么时候发货？");
        feedBack.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();
        Await.until(feedBack::isFinishing);
        assertEquals("问题反馈提交成功", ShadowToast.getTextOfLatestToast());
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
        assertEquals(stored.get(0).get("id").getAsString(), thread.getStringExtra("id"));
        FeedBackListItemActivity item = start(FeedBackListItemActivity.class, thread);
        Await.until(() -> text(item, R.id.contentTextView).startsWith("我的反馈："));
        assertEquals("我的反馈：兑换的商品什么时候发货？", text(item, R.id.contentTextView));
        RecyclerView replies = item.findViewById(R.id.recyclerView);
        Await.until(() -> replies.getAdapter().getItemCount() == 3); // header, one reply, footer
        layout(item);
        TextView reply = replies.getChildAt(1).findViewById(R.id.contentTextView);
        assertEquals("系统回复：感谢您的反馈，我们已收到，会尽快处理。", reply.getText().toString());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedBackActivity feedBack = start(FeedBackActivity.class, new Intent());
        feedBack.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请将问题与意见反馈补充完整", ShadowToast.getTextOfLatestToast());
        assertFalse(feedBack.isFinishing());
        assertFalse(BackendServer.requests().contains("apisc/feedback"));
        assertTrue(BackendServer.store().list(PHONE, "feedback").isEmpty());
    }

    // ---------------------------------------------------------------- helpers

    private static <T> HttpResult<T> post(String path, Map<String, String> params, Class<?> clazz) {
        AtomicReference<HttpResult<T>> answer = new AtomicReference<>();
        HttpRequest.getSingle().post(path, params, clazz, new HttpCallBackListener<T>() {
            @Override
            public void onBack(HttpResult<T> result) {
                answer.set(result);
            }
        });
        Await.until(() -> answer.get() != null);
        return answer.get();
    }

    private static <A extends Activity> A start(Class<A> cls, Intent intent) {
        intent.setClassName(BaseApplication.appContext, cls.getName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    private static boolean isRefreshing(Activity activity) {
        return ((com.scwang.smartrefresh.layout.SmartRefreshLayout) activity.findViewById(R.id.refreshLayout))
                .isRefreshing();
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
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }
}
