/*
 * Covers the exchange shop from browsing to orders against BackendServer. The tests cover the tab
 * pager with its all-items and category pages, search with local history and price sort, ordering
 * with and without specifications or an address, and the order list by state with pay, delete,
 * tracking and paging after a lost connection. The older exchange-zone screens are covered too.
 * Setup logs the user in and loads unit names. Addresses are added by posting the address form to
 * the server's sync/address url with a computed sign, and orders by calling need4/exchange through
 * exchange(). The store is then edited directly (paid, status, money) before screens start.
 * count() over BackendServer.requests() is how tests tell whether, and how often, a request was
 * sent.
 */
package com.zenrilix;

import static com.bralevo.testing.Await.post;
import static com.bralevo.testing.Screens.dialogWith;
import static com.bralevo.testing.Screens.layout;
import static com.bralevo.testing.Screens.row;
import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.text;
import static com.bralevo.testing.Screens.type;
import static com.bralevo.testing.Screens.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.server.BackendServer;
import com.bralevo.server.Order;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Session;
import com.fennetia.activity.ExchangeDetailsActivity;
import com.fennetia.activity.ExchangeRecordListActivity;
import com.fennetia.activity.ExchangeZonesActivity;
import com.fennetia.bean.ExchangeBean;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.webview.activity.WebViewActivity;
import com.zenrilix.activity.ZenriLixActivity;
import com.zenrilix.activity.ZenriLixCommodityDetailActivity;
import com.zenrilix.activity.ZenriLixCommodityListActivity;
import com.zenrilix.activity.ZenriLixOrderActivity;
import com.zenrilix.activity.ZenriLixSearchActivity;
import com.zenrilix.fragment.ZenriLixAllFragment;
import com.zenrilix.fragment.ZenriLixOtherFragment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The exchange shop's jobs (browse and search, exchange, my exchange orders) against
 * the backend stand-in, with the user logged in as the login chain leaves UserDataCache. The shop
 * is started as MainActivity's tab 2 starts it (no extras), the orders as the personal centre's
 * order row does ("exchange" chosen, currentPosition "0".."3").
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ExchangeShopTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() throws Exception {
        Session.logIn(PHONE, PASSWORD);
        Session.unitNames();
    }

    // ---------------------------------------------------------------- browse and search

    @Test
    public void browseTheCategoriesAndSearchWithHistoryAndSort() {
        // No extras, as the tab starts it; the pager ends up with three pages, 全部 first and 数码 at
        // index 2.
        ZenriLixActivity shop = start(ZenriLixActivity.class, new Intent());
        ViewPager pager = shop.findViewById(R.id.viewPager);
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("兑换商城", text(shop, R.id.centerTextView));
        assertEquals("全部", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("数码", pager.getAdapter().getPageTitle(2).toString());

        // the first tab: banner, flash-sale slots, all items (heaviest first)
        ZenriLixAllFragment all = (ZenriLixAllFragment) page(pager, 0);
        // Items and flash slots load separately, so both counts are awaited together: seven items
        // and two flash entries.
        RecyclerView items = all.getView().findViewById(R.id.recyclerView);
        RecyclerView flash = all.getView().findViewById(R.id.limitRecyclerView);
        Await.until(() -> items.getAdapter().getItemCount() == 7 && flash.getAdapter().getItemCount() == 2);
        layout(shop);
        assertEquals("10:00", ((TextView) all.getView().findViewById(R.id.limitTimeOne)).getText().toString());
        assertEquals("20:00", ((TextView) all.getView().findViewById(R.id.limitTimeThree)).getText().toString());
        View first = row(items, 0);
        assertEquals("不锈钢保温杯", text(first, raltero.gxfc2015.xin99.com.R.id.commodityTitleText));
        // The price text keeps its trailing space, and the first row is the heaviest item.
        assertEquals("金币 30 ", text(first, R.id.commodityPriceText));
        assertEquals("已兑10件", text(first, R.id.saleNumberText));

        // a banner opens its page
        Await.until(() -> count("need3/getbanner") == 1);
        layout(shop);
        // The view with a click listener sits somewhere below bannerView, so it is found by
        // searching the tree.
        View banner = clickable(all.getView().findViewById(R.id.bannerView));
        assertNotNull(banner);
        banner.performClick();
        Intent bannerPage = shadowOf(shop).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), bannerPage.getComponent().getClassName());
        assertEquals(BackendServer.HOME_URL + "wap/page/exchange_banner1", bannerPage.getStringExtra("url"));

        // the second flash slot lists its own items
        all.getView().findViewById(R.id.limitLayoutTwo).performClick();
        assertEquals(1, flash.getAdapter().getItemCount());
        assertNotNull(all.getView().findViewById(R.id.limitTitleTwo).getBackground());
        assertNull(all.getView().findViewById(R.id.limitTitleOne).getBackground());

        // an item opens its detail page
        first.performClick();
        Intent detail = shadowOf(shop).getNextStartedActivity();
        assertEquals(ZenriLixCommodityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("itemId"));

        // a category tab lists that category's items only
        viewWithText(shop.findViewById(R.id.tabLayout), "数码").performClick();
        assertEquals(2, pager.getCurrentItem());
        Fragment digitalPage = page(pager, 2);
        assertTrue(digitalPage instanceof ZenriLixOtherFragment);
        Await.until(() -> digitalPage.getView() != null);
        RecyclerView digital = digitalPage.getView().findViewById(R.id.recyclerView);
        Await.until(() -> digital.getAdapter().getItemCount() == 3);

        // search: a keyword is kept in the local history and opens the results
        shop.findViewById(R.id.rightSearchLayout).performClick();
        Intent searchIntent = shadowOf(shop).getNextStartedActivity();
        assertEquals(ZenriLixSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        // The search screen is built through a controller rather than Screens.start so its
        // lifecycle can be driven again later, as when the user comes back to it.
        ActivityController<ZenriLixSearchActivity> searchController =
                Robolectric.buildActivity(ZenriLixSearchActivity.class, searchIntent).setup();
        ZenriLixSearchActivity search = searchController.get();
        type(search, R.id.searchInput, "保温杯");
        search.findViewById(R.id.searchBtn).performClick();
        Intent resultsIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(ZenriLixCommodityListActivity.class.getName(), resultsIntent.getComponent().getClassName());
        // The extra is named keyWord here, not the keyWords of the brand shop search.
        assertEquals("保温杯", resultsIntent.getStringExtra("keyWord"));

        ZenriLixCommodityListActivity results = start(ZenriLixCommodityListActivity.class, resultsIntent);
        RecyclerView found = results.findViewById(R.id.recyclerView);
        // Two items match 保温杯.
        Await.until(() -> found.getAdapter().getItemCount() == 2);
        layout(results);
        assertEquals("不锈钢保温杯", text(row(found, 0), raltero.gxfc2015.xin99.com.R.id.commodityTitleText));
        // sort by price, lowest first (the first tap on 价格)
        results.findViewById(R.id.choiceLayoutTwo).performClick();
        // Waits for both rows and the new first row, since the count is 2 both before and after
        // the re-sort.
        Await.until(() -> found.getAdapter().getItemCount() == 2
                && "车载保温杯".equals(text(row(found, 0), raltero.gxfc2015.xin99.com.R.id.commodityTitleText)));
        assertEquals("话费 25 ", text(row(found, 0), R.id.commodityPriceText));

        // back on the search screen the keyword is in the history
        searchController.pause().stop().restart().start().resume();
        RecyclerView history = search.findViewById(R.id.historyRecyclerView);
        Await.until(() -> history.getAdapter().getItemCount() == 1);
        layout(search);
        assertEquals("保温杯", text(row(history, 0), R.id.textView));
    }

    @Test
    public void aSearchWithNoMatchShowsNoItems() {
        Intent intent = new Intent();
        intent.putExtra("keyWord", "保温杯");
        ZenriLixCommodityListActivity results = start(ZenriLixCommodityListActivity.class, intent);
        RecyclerView found = results.findViewById(R.id.recyclerView);
        // Starts with the 保温杯 results loaded so that the later count of zero is a change, not the
        // initial state.
        Await.until(() -> found.getAdapter().getItemCount() == 2);

        type(results, R.id.searchInput, "电视机");
        // Counts need3/search before the tap. The wait then needs a new request and the refresh to
        // be over, so the empty list is the answer to 电视机 and not a leftover.
        int searches = count("need3/search");
        results.findViewById(R.id.searchBtn).performClick();
        Await.until(() -> count("need3/search") > searches && !refreshing(results));
        assertEquals(0, found.getAdapter().getItemCount());
    }

    // ---------------------------------------------------------------- exchange

    @Test
    public void exchangeWithSpecificationAndQuantityOpensTheCheckoutOfAnUnpaidOrder() throws Exception {
        addAddress("张三", "13900000000", "北京市朝阳区建国路2号");
        ZenriLixCommodityDetailActivity detail = start(ZenriLixCommodityDetailActivity.class, itemIntent("1"));
        Await.until(() -> "不锈钢保温杯".equals(text(detail, R.id.titleTextView)));
        assertEquals("库存(30)", text(detail, R.id.selectNumberTextView));
        // the specification's answer has reached the screen (else the button opens the plain prompt)
        Field attributes = ZenriLixCommodityDetailActivity.class.getDeclaredField("attributeBean");
        attributes.setAccessible(true);
        Await.until(() -> {
            try {
                return attributes.get(detail) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Exactly one specification request was sent.
        assertEquals(1, count("need4/getpointattribute"));

        // Cancel in the specification dialog orders nothing (counted at the end)
        detail.findViewById(R.id.exchangeBtn).performClick();
        dialogWith(R.id.oneRecyclerView).findViewById(R.id.cancelTextView).performClick();
        detail.findViewById(R.id.exchangeBtn).performClick();
        // The second tap reopens the dialog; colours and sizes are two separate lists.
        Dialog spec = dialogWith(R.id.oneRecyclerView);
        assertNotNull(spec);
        RecyclerView colours = spec.findViewById(R.id.oneRecyclerView);
        RecyclerView sizes = spec.findViewById(R.id.twoRecyclerView);
        layout(spec);
        assertEquals("颜色", ((TextView) spec.findViewById(R.id.titleTextViewOne)).getText().toString());
        assertEquals("红色", text(row(colours, 0), R.id.titleTextView));
        row(colours, 1).performClick(); // 蓝色
        row(sizes, 1).performClick();   // 500ml
        // After choosing 蓝色 and 500ml, the stock line ends with that combination's stock, 库存7件.
        assertTrue(((TextView) spec.findViewById(R.id.reserveNumberTextView)).getText().toString().endsWith("库存7件"));
        spec.findViewById(R.id.addTextView).performClick();
        assertEquals("2", ((TextView) spec.findViewById(R.id.numberTextView)).getText().toString());
        // Two pieces show 金币 80.0, so one piece of this combination is 40 gold; the order stores
        // the total as 80.00.
        assertEquals("金币 80.0 ", ((TextView) spec.findViewById(raltero.gxfc2015.xin99.com.R.id.priceTextView))
                .getText().toString());
        spec.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();

        // address found, no remark asked: the order is placed and its checkout page opens
        Await.until(() -> count("need4/exchange") == 1 && !BackendServer.store().orders(PHONE, "exchange").isEmpty());
        Order order = BackendServer.store().orders(PHONE, "exchange").get(0);
        Await.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent checkout = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), checkout.getComponent().getClassName());
        assertEquals(BackendServer.HOME_URL + "goldshop/gosettlement/order_id/" + order.id,
                checkout.getStringExtra("url"));
        assertFalse(order.paid);
        assertEquals("2", order.data.get("num").getAsString());
        assertEquals("1004", order.data.get("attribute_id").getAsString());
        assertEquals("蓝色", order.data.get("title1").getAsString());
        assertEquals("500ml", order.data.get("title2").getAsString());
        assertEquals("80.00", order.data.get("gold").getAsString());
        assertTrue(order.data.get("address").getAsString().contains("建国路2号"));
        // One address lookup: the order used the address added at the start of the test.
        assertEquals(1, count("need3/useraddress"));
    }

    @Test
    public void exchangeWithoutAnAddressAsksToAddOneAndPlacesNoOrder() {
        ZenriLixCommodityDetailActivity detail = start(ZenriLixCommodityDetailActivity.class, itemIntent("2"));
        Await.until(() -> "快充数据线".equals(text(detail, R.id.titleTextView)));
        // Waits for the one specification request; item 2 has no specification, so the exchange
        // tap shows the plain prompt.
        Await.until(() -> count("need4/getpointattribute") == 1);

        // no specifications: the plain confirmation
        detail.findViewById(R.id.exchangeBtn).performClick();
        Dialog prompt = dialogWith(R.id.contentTextView);
        assertNotNull(prompt);
        prompt.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();
        // Confirming looks up addresses once and, finding none, shows the add-address dialog.
        Await.until(() -> dialogWith(R.id.addBtn) != null);
        assertEquals(1, count("need3/useraddress"));
        dialogWith(R.id.addBtn).findViewById(R.id.addBtn).performClick();
        Intent page = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The url is the assertion message, so a mismatch shows the actual url.
        assertTrue(page.getStringExtra("url"),
                page.getStringExtra("url").startsWith(BackendServer.HOME_URL + "sync/address/aid/"));
        assertTrue(page.getStringExtra("url").contains("/username/" + PHONE + "/sign/"));
        // Zero need4/exchange requests: no order was even sent.
        assertEquals(0, count("need4/exchange"));
        assertTrue(BackendServer.store().orders(PHONE, "exchange").isEmpty());
    }

    // ---------------------------------------------------------------- my exchange orders

    @Test
    public void myOrdersByStateWithPayDeleteAndTrack() throws Exception {
        addAddress("张三", "13900000000", "北京市朝阳区建国路2号");
        // Two orders of items 2 and 4; marking the second paid leaves only the first under to-pay.
        String unpaid = exchange("2");
        String paid = exchange("4");
        assertTrue(BackendServer.markOrderPaid(paid));

        // the centre's "待支付" entry
        ZenriLixOrderActivity orders = start(ZenriLixOrderActivity.class, orderIntent("1"));
        ViewPager pager = orders.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // list switches the pager to page 1 and waits for that fragment to be resumed with its
        // view.
        RecyclerView toPay = list(orders, 1);
        Await.until(() -> toPay.getAdapter().getItemCount() == 1);
        layout(orders);
        View row = row(toPay, 0);
        assertEquals("快充数据线", text(row, raltero.gxfc2015.xin99.com.R.id.commodityTitleText));
        assertEquals("未支付", text(row, R.id.orderStatusText));

        // pay: the row opens the checkout page
        row.performClick();
        Intent checkout = shadowOf(orders).getNextStartedActivity();
        assertEquals(BackendServer.HOME_URL + "goldshop/gosettlement/order_id/" + unpaid,
                checkout.getStringExtra("url"));

        // delete the unpaid order
        row.findViewById(R.id.cancelTextView).performClick();
        Await.until(() -> BackendServer.store().order(unpaid) == null);
        Await.until(() -> count("need4/echangelist") >= 2 && toPay.getAdapter().getItemCount() == 0);

        // shipped orders can be tracked
        BackendServer.store().order(paid).data.addProperty("status", "1");
        ZenriLixOrderActivity received = start(ZenriLixOrderActivity.class, orderIntent("3"));
        RecyclerView done = list(received, 3);
        Await.until(() -> done.getAdapter().getItemCount() == 1);
        layout(received);
        View shipped = row(done, 0);
        assertEquals("已支付已发货", text(shipped, R.id.orderStatusText));
        shipped.findViewById(R.id.viewLogisticsText).performClick();
        Intent track = shadowOf(received).getNextStartedActivity();
        assertEquals(BackendServer.HOME_URL + "goldshop/courier/oid/" + paid, track.getStringExtra("url"));
    }

    @Test
    public void aPageOfOrdersThatFailedToLoadIsLoadedOnTheNextPull() throws Exception {
        addAddress("张三", "13900000000", "北京市朝阳区建国路2号");
        // Eleven orders of item 2 make two pages; the first page shows ten.
        for (int i = 0; i < 11; i++) exchange("2");
        ZenriLixOrderActivity orders = start(ZenriLixOrderActivity.class, orderIntent("0"));
        RecyclerView all = list(orders, 0);
        Await.until(() -> all.getAdapter().getItemCount() == 10);
        // The list's parent is the SmartRefreshLayout whose load-more drives paging.
        SmartRefreshLayout refresh = (SmartRefreshLayout) all.getParent();

        // the connection is lost while the second page loads, then comes back
        BackendServer.stop();
        refresh.autoLoadMore();
        Await.until(() -> !refresh.isLoading());
        BackendServer.start();
        // Counts list requests after the restart so the wait needs a fresh request and loading to
        // finish; 11 rows then show the failed page was asked for again, not skipped.
        int lists = count("need4/echangelist");
        refresh.autoLoadMore();
        Await.until(() -> count("need4/echangelist") > lists && !refresh.isLoading());
        assertEquals(11, all.getAdapter().getItemCount());
    }

    @Test
    public void anOrderWithoutACashAmountIsListed() throws Exception {
        addAddress("张三", "13900000000", "北京市朝阳区建国路2号");
        String order = exchange("2");
        // Removes money from the stored order, so the list must show a row without a cash amount;
        // the row still shows its title.
        BackendServer.store().order(order).data.remove("money");
        ZenriLixOrderActivity orders = start(ZenriLixOrderActivity.class, orderIntent("0"));
        RecyclerView all = list(orders, 0);
        Await.until(() -> all.getAdapter().getItemCount() == 1);
        layout(orders);
        assertEquals("快充数据线", text(row(all, 0), raltero.gxfc2015.xin99.com.R.id.commodityTitleText));
    }

    // ---------------------------------------------------------------- the old exchange zone

    @Test
    public void theOldExchangeZoneListsItemsAndTheRecords() throws Exception {
        addAddress("张三", "13900000000", "北京市朝阳区建国路2号");
        String unpaid = exchange("2");

        // as RenbeNoActivity's "userexchange" module starts it
        Intent intent = new Intent();
        intent.putExtra("title", "积分兑换");
        ExchangeZonesActivity zone = start(ExchangeZonesActivity.class, intent);
        ViewPager pager = zone.findViewById(R.id.exchange_zones_viewpager);
        // Three pages; the first lists the same seven items as the new shop.
        Await.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        Fragment first = page(pager, 0);
        Await.until(() -> first.getView() != null);
        RecyclerView items = first.getView().findViewById(R.id.exchange_zone_recycler_view);
        Await.until(() -> items.getAdapter().getItemCount() == 7);
        layout(zone);
        View row = row(items, 0);
        assertEquals("不锈钢保温杯", text(row, raltero.gxfc2015.xin99.com.R.id.commodityTitleText));
        row.performClick();
        Intent detail = shadowOf(zone).getNextStartedActivity();
        assertEquals(ExchangeDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // The old detail screen takes item_id, not itemId.
        assertEquals("1", detail.getStringExtra("item_id"));

        // a category tab lists that category's items only
        ((TabLayout) zone.findViewById(R.id.exchange_zones_tablayout)).getTabAt(2).select();
        Fragment digital = page(pager, 2);
        Await.until(() -> digital.getView() != null);
        RecyclerView digitalItems = digital.getView().findViewById(R.id.exchange_zone_recycler_view);
        Await.until(() -> digitalItems.getAdapter().getItemCount() == 3);

        // the records: unpaid orders first
        zone.findViewById(R.id.exchange_zones_record).performClick();
        Intent recordsIntent = shadowOf(zone).getNextStartedActivity();
        assertEquals(ExchangeRecordListActivity.class.getName(), recordsIntent.getComponent().getClassName());
        ExchangeRecordListActivity records = start(ExchangeRecordListActivity.class, recordsIntent);
        RecyclerView rows = records.findViewById(R.id.recyclerView);
        // Only the unpaid order placed above exists, and its row opens the checkout with its id.
        Await.until(() -> rows.getAdapter().getItemCount() == 1);
        layout(records);
        assertEquals("快充数据线", text(row(rows, 0), R.id.item_exchange_record_title));
        row(rows, 0).performClick();
        Intent checkout = shadowOf(records).getNextStartedActivity();
        assertEquals(BackendServer.HOME_URL + "goldshop/gosettlement/order_id/" + unpaid,
                checkout.getStringExtra("url"));
    }

    @Test
    public void theOldExchangeZoneOpensTheItemTappedOnTheSecondPageOfARow() {
        ExchangeZonesActivity zone = start(ExchangeZonesActivity.class, new Intent().putExtra("title", "积分兑换"));
        ViewPager row = zone.findViewById(R.id.view_pager_one_layout);
        // column 1: four items, three a page
        Await.until(() -> row.getAdapter() != null && row.getAdapter().getCount() == 2);
        // Moves to page 1 and lays the screen out so the second grid is attached.
        row.setCurrentItem(1);
        layout(zone);
        ((GridView) row.getChildAt(1)).performItemClick(null, 0, 0);
        Intent detail = shadowOf(zone).getNextStartedActivity();
        assertEquals(ExchangeDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7", detail.getStringExtra("item_id"));
    }

    // ---------------------------------------------------------------- helpers

    /** Adds an address on the address page, as the user does in the web page the app opens. */
    private static void addAddress(String name, String mobile, String address) throws Exception {
        // The sign is the MD5 of "1," + the phone + "," + the app's main_manager_key string,
        // matching the aid 1 and username segments of the url.
        String sign = com.bralevo.server.Sign.md5("1," + PHONE + "," + BaseApplication.appContext.getString(R.string.main_manager_key));
        URL url = new URL(BackendServer.HOME_URL + "sync/address/aid/1/username/" + PHONE + "/sign/" + sign);
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Posts a url-encoded form; name and address are encoded as UTF-8 and the mobile is sent
        // as it is.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        String form = "name=" + java.net.URLEncoder.encode(name, "UTF-8") + "&mobile=" + mobile
                + "&address=" + java.net.URLEncoder.encode(address, "UTF-8");
        // try-with-resources closes the output stream, completing the body before the response
        // code is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getResponseCode sends the request and reads the status; closing the input stream
        // afterwards releases the connection.
        assertEquals(200, c.getResponseCode());
        c.getInputStream().close();
        // Exactly one address afterwards, so a second call within one test would fail here.
        assertEquals(1, BackendServer.store().list(PHONE, "address").size());
    }

    /** An order placed as the detail page places it (one piece, no specification). */
    private static String exchange(String itemId) {
        // Sends what the detail page sends for one piece with no specification: empty remark and
        // attribute_id, and the account's first address id, so an address must be added first.
        Map<String, String> params = Session.account(PHONE, PASSWORD);
        params.put("item_id", itemId);
        params.put("address_id", BackendServer.store().list(PHONE, "address").get(0).get("id").getAsString());
        params.put("remark", "");
        params.put("num", "1");
        params.put("attribute_id", "");
        HttpResult<ExchangeBean> r = post("need4/exchange", params, ExchangeBean.class);
        // errmsg is the assertion message, so a refused order says why; the returned orderId is
        // what the tests track.
        assertEquals(r.errmsg, 0, r.errcode);
        return r.data.orderId;
    }

    private static Intent itemIntent(String itemId) {
        Intent intent = new Intent();
        // itemId is the extra the new shop's item rows are seen sending above.
        intent.putExtra("itemId", itemId);
        return intent;
    }

    private static Intent orderIntent(String position) {
        Intent intent = new Intent();
        // currentPosition selects the order page: tests use "0" for all, "1" for to-pay and "3"
        // for received.
        intent.putExtra("currentPosition", position);
        return intent;
    }

    private static int count(String path) {
        int n = 0;
        // Counts exact path matches in the server's request log, so polls can wait for a new
        // request by comparing with an earlier count.
        for (String p : BackendServer.requests()) if (p.equals(path)) n++;
        return n;
    }

    private static boolean refreshing(Activity activity) {
        // Used with a request count to tell that a search's answer has been shown and the refresh
        // is over.
        return ((com.scwang.smartrefresh.layout.SmartRefreshLayout) activity.findViewById(R.id.refreshLayout))
                .isRefreshing();
    }

    /** The fragment of a page of the tab pager. */
    private static Fragment page(ViewPager pager, int page) {
        // Relies on the adapter's getItem answering that page's fragment; callers wait for
        // getView() before using it.
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
    }

    /** The list of the order fragment on the given page (the user swipes to it). */
    private static RecyclerView list(ZenriLixOrderActivity activity, int page) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // setCurrentItem with smoothScroll false jumps straight to the page; the wait then needs
        // the fragment resumed with its view created.
        pager.setCurrentItem(page, false);
        Fragment f = page(pager, page);
        Await.until(() -> f.isResumed() && f.getView() != null);
        return f.getView().findViewById(R.id.recyclerView);
    }

    /** The first view under root that reacts to a tap. */
    private static View clickable(View root) {
        // Depth-first in child index order: the root itself if it has a click listener, else the
        // first match among its children, else null.
        if (root.hasOnClickListeners()) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = clickable(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
