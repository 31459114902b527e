/*
 * Exercises the brand-selection shop against BackendServer: browsing its columns and category
 * tabs, searching, ordering an item with or without a saved address, and managing the resulting
 * orders. Setup logs in with an agent and loads unit names. Tests start each next screen from the
 * intent the previous one fired, seed the store directly with addresses, extra items and paid or
 * shipped flags, or place orders through need4/superexchange with order(), then check both the
 * screens and the stored orders. The helpers count a row pager's grid items, reach a fragment's or
 * a pager page's list, and lay the window out so list rows exist.
 */
package com.quaderia.activity;

import static com.bralevo.testing.Await.post;
import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.server.BackendServer;
import com.bralevo.server.Json;
import com.bralevo.server.Order;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Screens;
import com.bralevo.testing.Session;
import com.google.android.material.tabs.TabLayout;
import com.quaderia.bean.SuperExchangeBean;
import com.quaderia.fragment.QuadeRiaFragment;
import com.webview.activity.WebViewActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The brand-selection shop of tab 3 against the backend stand-in, with the user logged in
 * as the login chain leaves UserDataCache.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BrandShopTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() throws Exception {
        Session.logInWithAgent(PHONE, PASSWORD);
        Session.unitNames();
    }

    // ---------------------------------------------------------------- browse and search

    @Test
    public void tabThreeShowsTheShopAndSearchFindsAnItem() {
        // as MainActivity hosts tab 3: the agent's app name as title
        Intent tab = new Intent().putExtra("title", UserDataCache.getSingle().getMzAgent().appname);
        QuadeRiaActivity shop = start(QuadeRiaActivity.class, tab);
        // The centre and right titles are checked at once; the column titles and the marquee come
        // from separate answers and are awaited below.
        assertEquals("品牌精选", text(shop, R.id.centerTextView));
        assertEquals("兑换记录", text(shop, R.id.rightTextView));
        // the column titles and the marquee text answer apart
        Await.until(() -> "精选好物".contentEquals(text(shop, R.id.view_pager_two_title))
                && !text(shop, R.id.exchange_zones_text).isEmpty());
        assertEquals("品牌精选，自营正品，每周上新", text(shop, R.id.exchange_zones_text));
        assertEquals("超级直降", text(shop, R.id.view_pager_one_title));
        TabLayout tabs = shop.findViewById(R.id.exchange_zones_tablayout);
        // Five tabs with 全部 first; the indexes used below (1 for 数码, 2 for 个护) depend on this
        // order.
        assertEquals(5, tabs.getTabCount());
        assertEquals("全部", tabs.getTabAt(0).getText().toString());

        // column 1 of "all": 蓝牙耳机, 电动牙刷, 智能手环 on one page of three
        GridView first = (GridView) ((ViewPager) shop.findViewById(R.id.view_pager_one_layout)).getChildAt(0);
        // Three items fit on one page of the row's pager, so child 0 is the only grid.
        assertEquals(3, first.getAdapter().getCount());

        // the tab "个护" fills the columns with its items
        tabs.getTabAt(2).select();
        // gridCount answers -1 while the pager has no grid child, so this wait also covers the row
        // being rebuilt after the tab change.
        Await.until(() -> gridCount(shop, R.id.view_pager_one_layout) == 1);
        GridView care = (GridView) ((ViewPager) shop.findViewById(R.id.view_pager_one_layout)).getChildAt(0);
        // performItemClick with a null view, position 0 and id 0 runs the grid's item listener as
        // a tap would; the detail intent carries the item id as a String extra.
        care.performItemClick(null, 0, 0);
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(VolumeDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("2", detail.getStringExtra("itemId"));

        // "数码" has nothing in column 2: the column empties
        tabs.getTabAt(1).select();
        // Column 2 is a separate pager; its adapter count reaching 0 shows that an empty tab
        // clears it instead of keeping the previous items.
        Await.until(() -> ((ViewPager) shop.findViewById(R.id.view_pager_two_layout)).getAdapter().getCount() == 0);

        // "兑换记录" opens my orders
        shop.findViewById(R.id.rightLayout).performClick();
        assertEquals(ChoiceShopOrderActivity.class.getName(),
                shadowOf(shop).getNextStartedActivity().getComponent().getClassName());

        // an empty search only shows the hint
        shop.findViewById(R.id.searchBtn).performClick();
        assertEquals("搜索商品名称", String.valueOf(ShadowToast.getTextOfLatestToast()));
        // No activity was started by the empty search.
        assertEquals(null, shadowOf(shop).getNextStartedActivity());

        ((EditText) shop.findViewById(R.id.searchInput)).setText("耳机");
        shop.findViewById(R.id.searchBtn).performClick();
        Intent search = shadowOf(shop).getNextStartedActivity();
        assertEquals(VolumeSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("耳机", search.getStringExtra("keyWords"));

        // The results screen is started from the fired intent, so it receives keyWords as the shop
        // passed it.
        VolumeSearchActivity results = start(VolumeSearchActivity.class, search);
        assertEquals("耳机", text(results, R.id.centerText));
        TabLayout classes = results.findViewById(R.id.tabLayout);
        Await.until(() -> classes.getTabCount() == 5);
        ViewPager pager = results.findViewById(R.id.viewPager);
        // The test treats the fragment that getItem(0) returns as the one on screen, then waits
        // for its view to exist and its list to hold one row.
        QuadeRiaFragment all = (QuadeRiaFragment) ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(0);
        Await.until(() -> all.getView() != null && rows(all).getAdapter().getItemCount() == 1);
        // Rows exist only after layout, so layout runs before getChildAt(0).
        layout(results);
        View row = rows(all).getChildAt(0);
        assertEquals("蓝牙耳机", ((TextView) row.findViewById(R.id.item_exchange_zone_title)).getText().toString());
        row.performClick();
        Intent fromSearch = shadowOf(results).getNextStartedActivity();
        assertEquals(VolumeDetailsActivity.class.getName(), fromSearch.getComponent().getClassName());
        // A search result opens the same detail screen as the shop grid, here for item 1.
        assertEquals("1", fromSearch.getStringExtra("itemId"));
    }

    @Test
    public void aTabChosenAfterSwipingARowOpensItsOwnItem() {
        // a fourth item in column 1 gives the row of "all" a second page
        com.google.gson.JsonArray items = BackendServer.store().seed("super_items").getAsJsonArray();
        // deepCopy keeps the seeded item untouched while the copy becomes id 7 with weight 3;
        // appending it makes four items in column 1.
        com.google.gson.JsonObject band = items.get(4).getAsJsonObject().deepCopy();
        band.addProperty("id", "7");
        band.addProperty("weight", "3");
        items.add(band);
        BackendServer.store().setSeed("super_items", items);

        QuadeRiaActivity shop = start(QuadeRiaActivity.class, new Intent().putExtra("title", "品牌精选"));
        ViewPager row = shop.findViewById(R.id.view_pager_one_layout);
        // Four items at three a page give the row pager two pages; the test moves to page 1 before
        // switching tab.
        Await.until(() -> row.getAdapter() != null && row.getAdapter().getCount() == 2);
        row.setCurrentItem(1);

        // "个护" has one item in column 1, shown on the row's first page
        ((TabLayout) shop.findViewById(R.id.exchange_zones_tablayout)).getTabAt(2).select();
        // After the tab switch the pager must be back to one page with the tab's single item in
        // its first grid. Tapping it must open item 2, not whatever sat in that slot on the old
        // second page.
        Await.until(() -> row.getAdapter().getCount() == 1 && gridCount(shop, R.id.view_pager_one_layout) == 1);
        ((GridView) row.getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals("2", shadowOf(shop).getNextStartedActivity().getStringExtra("itemId"));
    }

    // ---------------------------------------------------------------- order an item

    @Test
    public void anItemWithSpecificationsIsOrderedAndOpensTheCheckout() {
        // An address must exist first, or the exchange button leads to the address prompt shown in
        // the next test instead of an order.
        addAddress();
        VolumeDetailsActivity detail = start(VolumeDetailsActivity.class, new Intent().putExtra("itemId", "1"));
        Await.until(() -> "蓝牙耳机".contentEquals(text(detail, R.id.titleTextView)));
        assertEquals("库存(30)", text(detail, R.id.selectNumberTextView));
        assertEquals("金币 50 付现金 ¥99", text(detail, R.id.desTextView));
        // The specification dialog depends on the attribute answer, so the tap waits until the
        // screen holds it.
        Await.until(() -> detail.getAttributeBean() != null);

        detail.findViewById(R.id.exchangeBtn).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        assertTrue(spec.isShowing());
        spec.findViewById(R.id.addTextView).performClick(); // two of the first specification
        assertEquals("2", ((TextView) spec.findViewById(R.id.numberTextView)).getText().toString());
        spec.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();

        // The order is placed and the checkout opened after confirm, asynchronously, hence the
        // wait.
        Await.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), checkout.getComponent().getClassName());
        List<Order> orders = BackendServer.store().orders(PHONE, "super");
        assertEquals(1, orders.size());
        Order order = orders.get(0);
        assertEquals(BackendServer.HOME_URL + "goldshop/supertlement/order_id/" + order.id, checkout.getStringExtra("url"));
        assertFalse(order.paid);
        assertEquals("黑色 标准版", order.data.get("attribute").getAsString());
        assertEquals("2", order.data.get("num").getAsString());
        // The stored amounts follow the quantity: two at ¥99 give p_money 198.00 and two at 50
        // gold give p_gold 100.00, with the first specification stored as its attribute text.
        assertEquals("198.00", order.data.get("p_money").getAsString());
        assertEquals("100.00", order.data.get("p_gold").getAsString());
    }

    @Test
    public void withoutAnAddressNoOrderIsMadeAndTheAddressPageOpens() {
        VolumeDetailsActivity detail = start(VolumeDetailsActivity.class, new Intent().putExtra("itemId", "2"));
        Await.until(() -> "电动牙刷".contentEquals(text(detail, R.id.titleTextView)));
        // Waits for the specification request so the exchange tap sees its answer; item 2 then
        // gets the plain prompt, not the specification dialog.
        Await.until(() -> BackendServer.requests().contains("need4/getsuperattribute"));

        detail.findViewById(R.id.exchangeBtn).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Only the first line of the prompt's content is compared.
        assertEquals("话费 20", ((TextView) prompt.findViewById(R.id.contentTextView)).getText().toString()
                .split("\n")[0]);
        prompt.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();

        // the address prompt, not a dialog shown on the way to it
        Await.until(() -> ShadowDialog.getLatestDialog() != prompt
                && ShadowDialog.getLatestDialog().findViewById(R.id.addBtn) != null);
        Dialog noAddress = ShadowDialog.getLatestDialog();
        noAddress.findViewById(R.id.addBtn).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The address page url carries the username and a sign segment; the sign's value is not
        // checked here.
        assertTrue(page.getStringExtra("url").startsWith(BackendServer.HOME_URL + "sync/address/aid/"));
        assertTrue(page.getStringExtra("url").contains("/username/" + PHONE + "/sign/"));
        // requests() records every path called, so the absence of need4/superexchange proves no
        // order request was sent, not just that none was stored.
        assertFalse(BackendServer.requests().contains("need4/superexchange"));
        assertTrue(BackendServer.store().orders(PHONE, "super").isEmpty());
    }

    // ---------------------------------------------------------------- my orders

    @Test
    public void myOrdersListByStateDeleteAnUnpaidOneAndTrackAShippedOne() {
        addAddress();
        // Two orders are placed through the API; the second is then marked paid and given status
        // "1", which the list shows as 已支付已发货.
        String unpaid = order("2", "");
        String shipped = order("4", "");
        assertTrue(BackendServer.markOrderPaid(shipped));
        BackendServer.store().order(shipped).data.addProperty("status", "1");

        // the personal centre's "待支付" row with "choice" selected
        ChoiceShopOrderActivity orders = start(ChoiceShopOrderActivity.class,
                new Intent().putExtra("currentPosition", "1"));
        assertEquals("兑换记录", text(orders, R.id.centerTextView));
        ViewPager pager = orders.findViewById(R.id.viewPager);
        // currentPosition "1" selects pager page 1 when the screen starts.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView toPay = visibleRows(orders);
        Await.until(() -> toPay.getAdapter().getItemCount() == 1);
        layout(orders);
        View row = toPay.getChildAt(0);
        assertEquals("电动牙刷", ((TextView) row.findViewById(raltero.gxfc2015.xin99.com.R.id.commodityTitleText)).getText().toString());
        assertEquals("未支付", ((TextView) row.findViewById(R.id.orderStatusText)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.payTextView).getVisibility());

        // the row opens the checkout page (pay)
        row.performClick();
        Intent pay = shadowOf(orders).getNextStartedActivity();
        assertEquals(BackendServer.HOME_URL + "goldshop/supertlement/order_id/" + unpaid, pay.getStringExtra("url"));

        // delete
        row.findViewById(R.id.cancelTextView).performClick();
        Await.until(() -> "订单已删除".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(null, BackendServer.store().order(unpaid));
        Await.until(() -> toPay.getAdapter().getItemCount() == 0);

        // "已收货": the paid, shipped order with its logistics
        pager.setCurrentItem(3);
        RecyclerView received = visibleRows(orders);
        Await.until(() -> received.getAdapter().getItemCount() == 1);
        layout(orders);
        View shippedRow = received.getChildAt(0);
        assertEquals("已支付已发货", ((TextView) shippedRow.findViewById(R.id.orderStatusText)).getText().toString());
        shippedRow.findViewById(R.id.viewLogisticsText).performClick();
        Intent track = shadowOf(orders).getNextStartedActivity();
        // Tracking opens the courier page with the shipped order's id.
        assertEquals(BackendServer.HOME_URL + "supershop/courier/oid/" + shipped, track.getStringExtra("url"));
    }

    // ---------------------------------------------------------------- helpers

    private static void addAddress() {
        // Adds the address straight into the account's address list with an id from nextId;
        // order() takes the first entry's id from this list, so this must run before it.
        BackendServer.store().list(PHONE, "address").add(Json.obj("id", BackendServer.store().nextId(),
                "name", "张三", "mobile", PHONE, "address", "北京市朝阳区建国路3号"));
    }

    /** An order as the detail page places it (need4/superexchange), answering its id. */
    private static String order(String itemId, String attributeId) {
        // account builds the credential params; the rest match what the detail page sends: one
        // piece, an empty remark, and the given attribute id, empty for none.
        Map<String, String> params = Session.account(PHONE, PASSWORD);
        params.put("item_id", itemId);
        params.put("address_id", BackendServer.store().list(PHONE, "address").get(0).get("id").getAsString());
        params.put("remark", "");
        params.put("num", "1");
        params.put("attribute_id", attributeId);
        HttpResult<SuperExchangeBean> r = post("need4/superexchange", params, SuperExchangeBean.class);
        // errmsg is the assertion message, so a refused order says why; the returned orderId is
        // what tests look orders up by.
        assertEquals(r.errmsg, 0, r.errcode);
        return r.data.orderId;
    }

    private static int gridCount(Activity activity, int pagerId) {
        ViewPager pager = activity.findViewById(pagerId);
        // Answers -1 while the pager has no page views yet, so callers can poll without a cast or
        // null failure; otherwise the item count of the first attached grid, which after a swipe
        // need not be the current page.
        if (pager.getChildCount() == 0) return -1;
        return ((GridView) pager.getChildAt(0)).getAdapter().getCount();
    }

    private static RecyclerView rows(QuadeRiaFragment fragment) {
        // Needs the fragment's view to exist, so callers wait for getView() first.
        return fragment.getView().findViewById(R.id.super_volume_recycler_view);
    }

    /** The order list of the page the pager shows. */
    private static RecyclerView visibleRows(ChoiceShopOrderActivity activity) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        androidx.fragment.app.Fragment page = ((androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(pager.getCurrentItem());
        // The page's view is created only after the pager attaches it, so this waits before
        // looking up the list.
        Await.until(() -> page.getView() != null);
        return page.getView().findViewById(R.id.recyclerView);
    }

    /** Lays the window out, as the next frame would. */
    private static void layout(Activity activity) {
        // Every screen in this file is laid out with the same height of 800.
        Screens.layout(activity, 800);
    }
}
