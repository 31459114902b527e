package com.nornero;

import static com.bralevo.testing.Screens.dialogWith;
import static com.bralevo.testing.Screens.layout;
import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralavik.activity.CommodityGridActivity;
import com.bralavik.bean.ItemBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.bralevo.R;
import com.bralevo.lib.BaseApplication;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Session;

import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bralavik.activity.LimitSaleActivity;
import com.bralavik.activity.OrderActivity;
import com.bralavik.activity.SearchActivity;
import com.bralavik.activity.SearchResultActivity1;
import com.bralavik.fragment.CommentFragment;
import com.google.gson.JsonObject;
import com.nornero.activity.TaoZheShopActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.nornero.fragment.OrtherFragment;
import com.nornero.fragment.TodayChoicenessFragment;
import static org.junit.Assert.assertNull;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Tab 1 itself against the backend stand-in: the shop home (categories, buttons, headline,
 * picks, one category's page), its ad pop, the search it opens (with an empty keyword refused),
 * and its orders and flash-sale buttons. The shop is started as MainActivity's tab 1 starts it (no
 * extras), with the user logged in as the login chain leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ShopHomeTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() throws Exception {
        Session.logInToTheShop(PHONE, PASSWORD);
    }

    // ---------------------------------------------------------------- home, its ad pop

    @Test
    public void homeShowsCategoriesPicksAndTheAdPopWhichOpensItsList() {
        // Started with an empty Intent, as tab 1 starts it, so the shop must load everything from
        // the backend and not from extras.
        TaoZheShopActivity shop = start(TaoZheShopActivity.class, new Intent());
        ViewPager pager = shop.findViewById(R.id.tao_zhe_vp);
        // The five pages come from the backend answer, so nothing in the pager can be read until
        // the adapter reports all of them.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);

        TodayChoicenessFragment home = fragment(shop, TodayChoicenessFragment.class);
        assertNotNull(home);
        AdapterView<?> buttons = home.getView().findViewById(R.id.tao_shop_btn);
        AdapterView<?> picks = home.getView().findViewById(R.id.like_list);
        // Ten picks is the first page; the pull-up below must raise this to exactly eleven.
        Await.until(() -> buttons.getAdapter().getCount() == 5 && picks.getAdapter().getCount() == 10);

        // the endless list: pulled up at its end, it appends the page after the first
        layout(shop);
        // Walks up from the list to its scrolling ancestor; the list must sit inside a
        // NestedScrollView, or the walk fails on leaving the view hierarchy.
        View scroll = picks;
        while (!(scroll instanceof NestedScrollView)) scroll = (View) scroll.getParent();
        // A value beyond any content height; the scroll view clamps it, which leaves the list at
        // its end.
        scroll.scrollTo(0, 100000);
        View refresh = home.getView().findViewById(R.id.refresh_layout);
        // An upward drag from y 900 to y 200 at x 100 (700 pixels), ending with ACTION_UP, which
        // is the pull-up that asks for the next page.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 900}, {MotionEvent.ACTION_MOVE, 800},
                {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
        }
        Await.until(() -> picks.getAdapter().getCount() == 11);
        // The appended page holds one item, so it lands at index 10, after the ten of the first
        // page.
        assertEquals("tb11", ((ItemBean) picks.getAdapter().getItem(10)).getItem_id());
        assertEquals("领券再买，平均省30%", ((TextView) home.getView().findViewById(R.id.led_text)).getText().toString());

        // The ad pop (text mode) opens the list of its tag
        Dialog pop = dialogWith(R.id.ad_content);
        assertNotNull("ad pop", pop);
        assertEquals("新人专享：领10元无门槛券", ((TextView) pop.findViewById(R.id.ad_content)).getText().toString());
        pop.findViewById(R.id.ad_confirm).performClick();
        // getNextStartedActivity consumes the intent, so each later check reads only what the
        // click just before it started.
        Intent list = shadowOf(shop).getNextStartedActivity();
        assertEquals(CommodityGridActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("9k9", list.getStringExtra("tag"));

        // a top button opens its category list
        buttons.performItemClick(null, 1, 1);
        Intent food = shadowOf(shop).getNextStartedActivity();
        assertEquals(CommodityGridActivity.class.getName(), food.getComponent().getClassName());
        assertEquals("2", food.getStringExtra("cid"));

        // the brand button's list has sub-category tabs, each listing its own items
        buttons.performItemClick(null, 4, 4);
        // Robolectric only records the started intent, so the brand list is started here from it.
        CommodityGridActivity brand = start(CommodityGridActivity.class, shadowOf(shop).getNextStartedActivity());
        RecyclerView brandItems = brand.findViewById(R.id.recycler_view);
        View subTabs = brand.findViewById(R.id.sub_tab_layout);
        // Waits for the first load to finish too, so its answer cannot arrive after the sub-tab is
        // chosen and replace that tab's items.
        Await.until(() -> viewWithText(subTabs, "数码") != null
                && !((SmartRefreshLayout) brand.findViewById(R.id.refresh_layout)).isRefreshing());
        viewWithText(subTabs, "数码").performClick();
        // The count alone could match an earlier list; the first item's id shows the list is the
        // sub-category's own.
        Await.until(() -> brandItems.getAdapter().getItemCount() == 2 && "tb10".equals(((ItemBean)
                ((BaseQuickAdapter<?, ?>) brandItems.getAdapter()).getData().get(0)).getItem_id()));

        // the second tab is one category: its sub-categories and items
        pager.setCurrentItem(1, false);
        OrtherFragment women = fragment(shop, OrtherFragment.class);
        Await.until(() -> women != null && women.getView() != null && women.isResumed());
        AdapterView<?> subClasses = women.getView().findViewById(R.id.classificationView);
        AdapterView<?> womenItems = women.getView().findViewById(R.id.likeView);
        Await.until(() -> subClasses.getAdapter() != null && subClasses.getAdapter().getCount() == 2
                && womenItems.getAdapter() != null && womenItems.getAdapter().getCount() == 2);
        assertTrue(BackendServer.requests().contains("tk/api/classv2"));
        assertTrue(BackendServer.requests().contains("tk/api/getmain"));
    }

    @Test
    public void homeTakesABannerColourWithItsAlpha() {
        // The seed is changed before the shop starts, so its first request reads the colour. It is
        // an eight-digit #AARRGGBB value with alpha ff.
        JsonObject main = BackendServer.store().seedObject("shop_main");
        main.getAsJsonArray("banner").get(0).getAsJsonObject().addProperty("color", "#ffff5722");
        BackendServer.store().setSeed("shop_main", main);
        TaoZheShopActivity shop = start(TaoZheShopActivity.class, new Intent());
        ViewPager pager = shop.findViewById(R.id.tao_zhe_vp);
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);

        TodayChoicenessFragment home = fragment(shop, TodayChoicenessFragment.class);
        AdapterView<?> buttons = home.getView().findViewById(R.id.tao_shop_btn);
        Await.until(() -> buttons.getAdapter().getCount() == 5);
        // the banner pages to the second picture and back to the first, whose colour has the alpha
        ViewPager banner = (ViewPager) ((ViewGroup) home.getView().findViewById(R.id.bannerView)).getChildAt(0);
        // The index check only confirms the pager came back; the test fails if applying the alpha
        // colour throws on the way.
        banner.setCurrentItem(1, false);
        banner.setCurrentItem(0, false);
        assertEquals(0, banner.getCurrentItem());
    }

    // ---------------------------------------------------------------- search from tab 1

    @Test
    public void searchFromTheShopShowsResultsAndRefusesAnEmptyKeyword() {
        TaoZheShopActivity shop = start(TaoZheShopActivity.class, new Intent());
        shop.findViewById(R.id.center_layout).performClick();
        Intent open = shadowOf(shop).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());

        SearchActivity search = start(SearchActivity.class, open);
        search.findViewById(R.id.search_text).performClick();
        // An empty keyword gives a toast and starts nothing.
        assertEquals("请输入要搜索的商品名称！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());

        ((EditText) search.findViewById(R.id.search_input)).setText("零食");
        search.findViewById(R.id.search_text).performClick();
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals(SearchResultActivity1.class.getName(), results.getComponent().getClassName());
        assertEquals("零食", results.getStringExtra("name"));

        SearchResultActivity1 found = start(SearchResultActivity1.class, results);
        ViewPager pager = found.findViewById(R.id.viewpager);
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        assertEquals("全部", pager.getAdapter().getPageTitle(0).toString());
        // The first CommentFragment in the manager is taken as the "全部" page.
        CommentFragment all = fragment(found, CommentFragment.class);
        Await.until(() -> all != null && all.getView() != null);
        RecyclerView list = all.getView().findViewById(R.id.comment_recycler_view);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
    }

    // ---------------------------------------------------------------- the home's other buttons

    @Test
    public void ordersAndFlashSaleFromTheHome() {
        TaoZheShopActivity shop = start(TaoZheShopActivity.class, new Intent());
        // This id belongs to a different R class than the others in this file.
        shop.findViewById(raltero.gxfc2015.xin99.com.R.id.rightLayout).performClick();
        Intent open = shadowOf(shop).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), open.getComponent().getClassName());
        // The order goes into the store after the click but before OrderActivity starts, so the
        // page's first load includes it.
        JsonObject order = new JsonObject();
        order.addProperty("order_id", "TB20261201");
        order.addProperty("title", "坚果零食大礼包");
        order.addProperty("pic", BackendServer.HOME_URL + "img/item3.png");
        order.addProperty("old_price", "79.00");
        order.addProperty("coupon_price", "20");
        order.addProperty("created", "1764547200");
        BackendServer.store().list(PHONE, "taobao_orders").add(order);
        OrderActivity orders = start(OrderActivity.class, open);
        ListView list = orders.findViewById(R.id.order_list_view);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        ViewPager pager = shop.findViewById(R.id.tao_zhe_vp);
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
        TodayChoicenessFragment home = fragment(shop, TodayChoicenessFragment.class);
        // The shop is still alive after the orders page was started, so its home page can take the
        // next click.
        home.getView().findViewById(R.id.limit_layout).performClick();
        Intent flash = shadowOf(shop).getNextStartedActivity();
        assertEquals(LimitSaleActivity.class.getName(), flash.getComponent().getClassName());
        LimitSaleActivity sale = start(LimitSaleActivity.class, flash);
        RecyclerView slots = sale.findViewById(R.id.limit_top_recycler_view);
        Await.until(() -> slots.getAdapter() != null && slots.getAdapter().getItemCount() == 5);
        Await.until(() -> BackendServer.requests().contains("tk/api/getrushbuy"));
    }

    // ---------------------------------------------------------------- helpers

    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> cls) {
        // Only fragments added to the activity's own manager are searched; the first one of the
        // class wins, and null means none.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        return null;
    }
}
