/*
 * Drives the oil-station screens through one list-to-order journey and three edge cases, with
 * stations, grades and orders served from BackendServer's seeds. Setup initialises the app, stores
 * a tk token for the user and clears the location. The long test sets a location with position(),
 * filters by grade, sorts by price, opens a station, pays and finds the order under my oil orders.
 * Other tests list stations with no location, empty one fuel's gun list in the seed, and null the
 * grade seed. stations() reads the list adapter's data, and dialogWith() lays a dialog out so its
 * rows can be tapped.
 */
package com.landalix;

import static com.bralevo.testing.Screens.layout;
import static com.bralevo.testing.Screens.row;
import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.text;
import static com.bralevo.testing.Screens.viewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevo.JmApp;
import com.bralevo.R;
import com.bralevo.lib.BaseApplication;
import com.bralevo.server.BackendServer;
import com.bralevo.server.Order;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Screens;
import com.bralevo.testing.Session;
import com.landalix.activity.OilActivity;
import com.landalix.activity.OilOrderActivity;
import com.landalix.activity.OilStationDetailActivity;
import com.landalix.bean.OilStationListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.renbeno.util.GaoDeMapUtil;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Oil stations against the backend stand-in: OilActivity as tab 4 hosts it for an agent
 * whose brand_caidan is "0" without spare_url (extra showBack=hide), the station detail and pay
 * (OilStationDetailActivity with FgtOilStationDetail) and my oil orders (OilOrderActivity with
 * FgtAddOilOrder). The user is logged in as the login chain leaves it: the tk token of
 * api/getconfig in the preferences, the tk DSL's host as JmApp sets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OilTest {

    /**
     * The account the token is issued for and whose oil orders are read back.
     */
    private static final String PHONE = "13800138000";

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        Session.initApp();
        Session.tkToken(PHONE);
        position("", "", 0, 0);
    }

    @Test
    public void listGradeSortDetailPayAndOrders() {
        // a fix near 东方加油站 (长安街)
        position("116.40", "39.91", 116.40, 39.91);
        // showBack=hide is the extra the tab passes; the assertion below checks that it hides the
        // back layout.
        OilActivity oil = start(OilActivity.class, new Intent().putExtra("showBack", "hide"));
        RecyclerView list = oil.findViewById(R.id.recyclerView);
        // Three stations are seeded and the list fills asynchronously, so the test waits for all
        // three before checking their order.
        Await.until(() -> stations(list).size() == 3);
        assertEquals(View.GONE, oil.findViewById(R.id.backLayout).getVisibility());
        assertEquals("92#", text(oil, R.id.typeTextView));
        assertEquals("东方加油站", stations(list).get(0).getGasName()); // nearest first
        layout(oil);
        // The distance text is only readable once layout has created the row views; 0.26km is what
        // the nearest station shows from 116.40, 39.91.
        assertEquals("0.26km", text(row(list, 0), R.id.distanceTextView));

        // grade 95#: 南苑 does not sell it
        oil.findViewById(R.id.typeLayout).performClick();
        // The grade picker's list id comes from another package's R class; dialogWith uses it to
        // find the picker and lay it out.
        Dialog types = dialogWith(raltero.gxfc2015.xin99.com.R.id.typeRecyclerView);
        View grade95 = viewWithText(types.getWindow().getDecorView(), "95#");
        grade95.performClick();
        // Choosing a grade closes the picker at once and reloads the list, which drops to two
        // stations.
        assertFalse(types.isShowing());
        assertEquals("95#", text(oil, R.id.typeTextView));
        Await.until(() -> stations(list).size() == 2);

        // by price: 西山 7.30 before 东方 7.60
        oil.findViewById(R.id.sortLayout).performClick();
        dialogWith(R.id.sortPrice).findViewById(R.id.sortPrice).performClick();
        assertEquals("价格优先", text(oil, R.id.sortTextView));
        // Waits for both the count and the new first row, because the size is already 2 before the
        // price-sorted answer replaces the list.
        Await.until(() -> stations(list).size() == 2 && "西山加油站".equals(stations(list).get(0).getGasName()));
        layout(oil);
        assertTrue(text(row(list, 0), R.id.priceTextView).startsWith("¥7.30"));

        // The row tap only fires an intent; the test then starts the detail screen itself from
        // that intent, which carries gasId G1002.
        row(list, 0).performClick();
        Intent open = shadowOf(oil).getNextStartedActivity();
        assertEquals(OilStationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("G1002", open.getStringExtra("gasId"));

        // the station: first type, first oil, first gun chosen; pay opens the pay page, unpaid
        OilStationDetailActivity detail = start(OilStationDetailActivity.class, open);
        Await.until(() -> "西山加油站".equals(text(detail, R.id.stationName)));
        // The detail shows the price of its own first type, oil and gun (6.80), not the 7.30 of
        // the grade chosen on the list.
        assertEquals("6.80", text(detail, R.id.priceText));
        detail.findViewById(R.id.payBtn).performClick();
        // The pay tap places the order before the page opens, so the test waits for a started
        // activity; peek leaves it queued for getNextStartedActivity.
        Await.until(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        List<Order> orders = BackendServer.store().orders(PHONE, "oil");
        assertEquals(1, orders.size());
        // The order exists but is unpaid; payment belongs to the opened page, whose url ends with
        // the new order's id.
        assertFalse(orders.get(0).paid);
        assertEquals(BackendServer.HOME_URL + "wap/oilpay/" + orders.get(0).id, pay.getStringExtra("url"));

        // my oil orders, from the list's top bar
        oil.findViewById(R.id.rightLayout).performClick();
        Intent mine = shadowOf(oil).getNextStartedActivity();
        assertEquals(OilOrderActivity.class.getName(), mine.getComponent().getClassName());
        OilOrderActivity orderScreen = start(OilOrderActivity.class, mine);
        RecyclerView rows = orderScreen.findViewById(R.id.rv_oil_order);
        // The adapter is cast to BaseQuickAdapter to count its data rather than its view rows.
        Await.until(() -> rows.getAdapter() != null && ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getData().size() == 1);
        layout(orderScreen);
        assertEquals("西山加油站", text(row(rows, 0), R.id.tv_name));
        assertEquals("汽油  |  92#", text(row(rows, 0), R.id.tv_type));
        // With the order unpaid, the status column shows 未知.
        assertEquals("未知", text(row(rows, 0), R.id.tv_pay_status)); // not 已付款
    }

    @Test
    public void withoutLocationFixListsInSeedOrderAndNavigatesInTheBrowser() {
        OilActivity oil = start(OilActivity.class, new Intent().putExtra("showBack", "hide"));
        RecyclerView list = oil.findViewById(R.id.recyclerView);
        Await.until(() -> stations(list).size() == 3);
        // With no location the first row is the seed's first station, and its distance string is
        // empty.
        assertEquals("东方加油站", stations(list).get(0).getGasName());
        assertEquals("", stations(list).get(0).getDistance());

        layout(oil);
        // Tapping a row's distance area raises a confirm prompt; confirming starts the navigation.
        row(list, 1).findViewById(R.id.distanceLayout).performClick();
        Dialog prompt = dialogWith(raltero.gxfc2015.xin99.com.R.id.confirmTextView);
        prompt.findViewById(raltero.gxfc2015.xin99.com.R.id.confirmTextView).performClick();
        // no map app here: the helper's browser fallback opens the AMap route from "" to the station
        Intent map = shadowOf(oil).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The from part is empty because setup cleared JmApp's strings; the to part is the
        // coordinates of the station in row 1.
        assertEquals("http://uri.amap.com/navigation?from=&to=116.1880,39.9920", map.getDataString());
    }

    @Test
    public void anOilNumberWithoutGunsIsNotPaidWithTheGunOfAnother() {
        // 西山's 95# has no gun: choosing it after 92# (gun 4) leaves no gun to pay with
        JsonArray stations = BackendServer.store().seed("oil_stations").getAsJsonArray();
        stations.get(1).getAsJsonObject().getAsJsonArray("oil_type_list").get(0).getAsJsonObject()
                .getAsJsonArray("oil_list").get(1).getAsJsonObject().add("gunNos", new JsonArray());
        BackendServer.store().setSeed("oil_stations", stations);
        OilStationDetailActivity detail = start(OilStationDetailActivity.class, new Intent().putExtra("gasId", "G1002"));
        Await.until(() -> "西山加油站".equals(text(detail, R.id.stationName)));
        layout(detail);
        // Row 1 is the oil without guns; the price moving to 7.30 shows that the selection took.
        row(detail.findViewById(R.id.oilNumberRecyclerView), 1).performClick();
        assertEquals("7.30", text(detail, R.id.priceText));
        detail.findViewById(R.id.payBtn).performClick();
        // Pay is refused with the gun prompt and no order reaches the store, so the 92# gun chosen
        // before is not reused.
        assertEquals("请选择枪号", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.store().orders(PHONE, "oil").isEmpty());
    }

    @Test
    public void withoutOilGradesTheStationsAreStillListed() {
        // jyk/getoilno answers 200 without data
        BackendServer.store().setSeed("oil_grades", JsonNull.INSTANCE);
        OilActivity oil = start(OilActivity.class, new Intent().putExtra("showBack", "hide"));
        RecyclerView list = oil.findViewById(R.id.recyclerView);
        Await.until(() -> stations(list).size() == 3);
    }

    // ---------------------------------------------------------------- helpers

    /** What a location fix leaves: JmApp's strings and GaoDeMapUtil's numbers. */
    private static void position(String lng, String lat, double lngValue, double latValue) {
        // The location is set in both places together so its two copies never disagree within a
        // test; setup passes empty strings and 0, 0 for no location.
        JmApp.lng = lng;
        JmApp.lat = lat;
        GaoDeMapUtil.getInstance().getLongitude = lngValue;
        GaoDeMapUtil.getInstance().getLatitude = latValue;
    }

    @SuppressWarnings("unchecked")
    private static List<OilStationListBean.Data> stations(RecyclerView list) {
        // Before an adapter is attached this returns an empty list, so polling conditions can call
        // size() at any time; the unchecked cast reads the data as station beans.
        if (list.getAdapter() == null) return new ArrayList<>();
        return (List<OilStationListBean.Data>) ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
    }

    /** The dialog on screen that holds the view, laid out at the height it wants. */
    private static Dialog dialogWith(int id) {
        Dialog shown = Screens.dialogWith(id);
        // Fails the test at once when no shown dialog has the view, instead of handing null to the
        // caller.
        if (shown == null) throw new AssertionError("no dialog with view " + id);
        View root = shown.getWindow().getDecorView();
        // Measures the decor view exactly 480 px wide and at most 1600 high, then lays it out at
        // its measured height; without a layout the dialog's list rows may not exist to be tapped.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 480, root.getMeasuredHeight());
        return shown;
    }
}
