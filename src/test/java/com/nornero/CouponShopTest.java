package com.nornero;

import static com.bralevo.testing.Screens.dialogWith;
import static com.bralevo.testing.Screens.layout;
import static com.bralevo.testing.Screens.row;
import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralavik.activity.BrowseRecordActivity;
import com.bralavik.activity.CollectionActivity;
import com.bralavik.activity.CommodityDetailActivity;
import com.bralavik.activity.CommodityGridActivity;
import com.bralavik.activity.CreateShareActivity;
import com.bralavik.bean.ItemBean;
import com.bralevo.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.activity.manager.FeedBackActivity;
import com.bralevo.activity.share.FaceShareActivity;
import com.bralevo.activity.share.ShareFriendsActivity;
import com.bralevo.lib.BaseApplication;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Session;
import com.webview.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The coupon shop of tab 1 against the backend stand-in: lists, detail and coupon, the
 * detail's ad pop, share posters and the share screen, favourites (and an empty list),
 * history. The user is logged
 * in as the login chain leaves it: UserDataCache filled, and the tk token, app config and hot words
 * of api/getconfig in the preferences. The favourites and history are started as the personal centre
 * starts them (no extras), the lists and the detail with the extras the shop home passes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class CouponShopTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    private Context app;

    @Before
    public void logIn() throws Exception {
        app = BaseApplication.appContext;
        Session.logInToTheShop(PHONE, PASSWORD);
    }

    // ---------------------------------------------------------------- lists

    @Test
    public void categoryListSortsByPriceAndTogglesGrid() {
        Intent intent = new Intent();
        intent.putExtra("cid", "2");
        intent.putExtra("isShowSubTab", "no");
        CommodityGridActivity grid = start(CommodityGridActivity.class, intent);
        RecyclerView list = grid.findViewById(R.id.recycler_view);
        // Category 2 holds three items in the catalogue.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        grid.findViewById(R.id.two_layout).performClick(); // 价格
        // The second items request is the sorted one. Waiting for it keeps the first, unsorted
        // answer from passing the count.
        Await.until(() -> count("tk/api/items") == 2 && list.getAdapter().getItemCount() == 3);
        // catalogue order is 79 / 9.9 / 40; sorted by price either way the 40 one is in the middle
        assertEquals("花果茶组合装", ((ItemBean) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(1)).getTitle());

        // Switching between grid and list rebuilds the adapter, so the rows are waited for again.
        grid.findViewById(R.id.right_layout).performClick(); // grid ↔ list
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);

        layout(grid);
        row(list, 0).performClick();
        Intent detail = shadowOf(grid).getNextStartedActivity();
        assertEquals(CommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertNotNull(detail.getStringExtra("item_id"));
    }

    // ---------------------------------------------------------------- detail, coupon, store app

    @Test
    public void detailTakesTheCouponAndFallsBackToTheWebPage() {
        CommodityDetailActivity detail = start(CommodityDetailActivity.class, itemIntent("tb3"));
        TextView title = detail.findViewById(raltero.gxfc2015.xin99.com.R.id.commodityTitleText);
        Await.until(() -> title.getText().toString().contains("坚果零食大礼包"));
        // The ticker stays hidden while nobody has taken this item's coupon.
        Await.until(() -> detail.findViewById(R.id.flipper).getVisibility() == View.GONE); // no one took it yet

        detail.findViewById(R.id.commodity_detail_goods_exchange).performClick();
        Await.until(() -> BackendServer.store().list(PHONE, "exchange").size() == 1);
        Await.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard content is the failure message, so a wrong token shows itself.
        assertTrue(String.valueOf(clip.getText()), String.valueOf(clip.getText()).startsWith("￥TKtb3￥"));
        // no Taobao app here: the helper's own fallback opens the coupon page in the web view
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith("https://uland.taobao.example/coupon/edetail?itemId=tb3"));

        detail.findViewById(R.id.commodity_detail_feed_back).performClick();
        Intent feedback = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("tb3", feedback.getStringExtra("item_id"));

        // the "who bought" ticker now names the user
        ViewFlipper flipper = start(CommodityDetailActivity.class, itemIntent("tb3")).findViewById(R.id.flipper);
        Await.until(() -> flipper.getChildCount() == 1);
        // The user's phone, masked: 13800138000 → 138****8000.
        assertTrue(text(flipper.getChildAt(0), R.id.tv_content).startsWith("用户：138****8000"));
    }

    // ---------------------------------------------------------------- the detail's ad pop

    @Test
    public void detailAdPopOpensTheListOfItsTag() {
        CommodityDetailActivity detail = start(CommodityDetailActivity.class, itemIntent("tb1"));
        // The pop appears only after the detail data arrives.
        Await.until(() -> dialogWith(R.id.ad_content) != null);
        Dialog pop = dialogWith(R.id.ad_content);
        assertEquals("新人专享：领10元无门槛券", ((TextView) pop.findViewById(R.id.ad_content)).getText().toString());
        pop.findViewById(R.id.ad_confirm).performClick();
        // The pop is dismissed before the list of its tag is opened.
        assertTrue(!pop.isShowing());
        Intent list = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommodityGridActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("9k9", list.getStringExtra("tag"));
    }

    // ---------------------------------------------------------------- share

    @Test
    public void sharePostersAndTheShareScreen() {
        CommodityDetailActivity detail = start(CommodityDetailActivity.class, itemIntent("tb1"));
        detail.findViewById(R.id.commodity_detail_goods_share).performClick();
        Intent posters = shadowOf(detail).getNextStartedActivity();
        assertEquals(ShareFriendsActivity.class.getName(), posters.getComponent().getClassName());

        ShareFriendsActivity share = start(ShareFriendsActivity.class, posters);
        ViewPager pager = share.findViewById(R.id.share_friends_view_pager);
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        share.findViewById(R.id.share_friends_to_face).performClick();
        Await.until(() -> shadowOf(share).peekNextStartedActivity() != null);
        Intent face = shadowOf(share).getNextStartedActivity();
        assertEquals(FaceShareActivity.class.getName(), face.getComponent().getClassName());
        // One poster per phone, built from the home URL: poster1_<phone>.png.
        assertEquals(BackendServer.HOME_URL + "img/poster1_" + PHONE + ".png", face.getStringExtra("image_url"));
        start(FaceShareActivity.class, face);

        // the top share button takes the coupon, then opens the share screen with what api/getsharev4 answers
        detail.findViewById(R.id.share_btn).performClick();
        Await.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent create = shadowOf(detail).getNextStartedActivity();
        assertEquals(CreateShareActivity.class.getName(), create.getComponent().getClassName());
        CreateShareActivity screen = start(CreateShareActivity.class, create);
        RecyclerView images = screen.findViewById(R.id.create_share_recycler_view);
        Await.until(() -> images.getAdapter() != null && images.getAdapter().getItemCount() == 2);
        screen.findViewById(R.id.create_share_copy).performClick();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(String.valueOf(clip.getText()).contains("￥TKtb1￥"));
        screen.findViewById(R.id.create_share_to_wechat).performClick();
        // WeChat is not installed here, so sharing stops at this toast.
        assertEquals("未安装微信或者微信版本太低", ShadowToast.getTextOfLatestToast());
    }

    // ---------------------------------------------------------------- favourites

    @Test
    public void favouriteOnTheDetailThenRemoveItInTheFavourites() {
        CommodityDetailActivity detail = start(CommodityDetailActivity.class, itemIntent("tb2"));
        TextView title = detail.findViewById(raltero.gxfc2015.xin99.com.R.id.commodityTitleText);
        Await.until(() -> title.getText().toString().contains("纯棉宽松T恤"));
        detail.findViewById(R.id.commodity_detail_collection_layout).performClick();
        Await.until(() -> BackendServer.store().list(PHONE, "collect").size() == 1);

        CollectionActivity favourites = start(CollectionActivity.class, new Intent());
        RecyclerView list = favourites.findViewById(R.id.collection_recycler_view);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        layout(favourites);
        assertEquals("纯棉宽松T恤", text(row(list, 0), R.id.collection_name));
        row(list, 0).findViewById(R.id.collection_delete).performClick();
        // Both the stored favourite and the row must go. Checking only one would pass while the
        // other is stale.
        Await.until(() -> BackendServer.store().list(PHONE, "collect").isEmpty()
                && list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void emptyFavouritesShowNoRows() {
        CollectionActivity favourites = start(CollectionActivity.class, new Intent());
        RecyclerView list = favourites.findViewById(R.id.collection_recycler_view);
        // Without these two waits, the count below could read the empty adapter before the answer
        // arrived and pass for the wrong reason.
        Await.until(() -> BackendServer.requests().contains("tk/api/getcollect"));
        Await.until(() -> !((com.scwang.smartrefresh.layout.SmartRefreshLayout)
                favourites.findViewById(R.id.collection_refresh_layout)).isRefreshing());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- history

    @Test
    public void historyListsWhatTheDetailShowed() {
        // Opening a detail is what records it in the history. Each title is awaited so the visit
        // counts.
        for (String id : new String[]{"tb5", "tb6"}) {
            CommodityDetailActivity detail = start(CommodityDetailActivity.class, itemIntent(id));
            TextView title = detail.findViewById(raltero.gxfc2015.xin99.com.R.id.commodityTitleText);
            Await.until(() -> title.getText().length() > 0);
        }
        BrowseRecordActivity history = start(BrowseRecordActivity.class, new Intent());
        RecyclerView list = history.findViewById(R.id.browse_record_recycler_view);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        layout(history);
        // Newest first: tb6 is row 0 and tb5 is row 1.
        assertEquals("洗衣液家庭装", text(row(list, 0), R.id.browse_record_name));
        row(list, 1).performClick();
        Intent detail = shadowOf(history).getNextStartedActivity();
        assertEquals("tb5", detail.getStringExtra("item_id"));
    }

    // ---------------------------------------------------------------- helpers

    private static Intent itemIntent(String itemId) {
        Intent intent = new Intent();
        intent.putExtra("item_id", itemId);
        return intent;
    }

    /**
     * Counts exact path matches among all requests made during this test.
     */
    private static int count(String path) {
        int n = 0;
        for (String p : BackendServer.requests()) if (p.equals(path)) n++;
        return n;
    }
}
