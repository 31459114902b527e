package com.telralor;

import static com.bralevo.testing.Screens.layout;
import static com.bralevo.testing.Screens.row;
import static com.bralevo.testing.Screens.start;
import static com.bralevo.testing.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.base.adapter.CommonTabLayoutAdapter;
import com.bralavik.activity.SearchActivity;
import com.bralevo.R;
import com.bralevo.lib.BaseApplication;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Session;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.SlidingTabLayout;
import com.landalix.activity.OilActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.telralor.activity.HomeThreeActivity;
import com.telralor.activity.HomeTwoActivity;
import com.telralor.activity.TelraLorActivity;
import com.telralor.fragment.HomeOneFragment;
import com.telralor.fragment.HomeThreeFragment;
import com.telralor.fragment.HomeTwoFragment;
import com.webview.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The benefits directory against the backend stand-in: TelraLorActivity as MainActivity
 * hosts it for an agent whose brand_caidan is "5" (no extras), its tabs from api/classthird2, the
 * featured tab (HomeOneFragment), a category tab, a category opened full screen and an item's web
 * page. The user is logged in as the login chain leaves it: the tk token of api/getconfig in the
 * preferences.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class TelraLorTest {

    /**
     * Item URLs are this prefix plus a path.
     */
    private static final String HOME = BackendServer.HOME_URL;

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void logIn() {
        // The tk token goes into the preferences as the login chain leaves it.
        Session.tkToken("13800138000");
    }

    @Test
    public void browseTabsOpenCategoryAndItemPage() {
        TelraLorActivity directory = start(TelraLorActivity.class, new Intent());
        // Without the showBack extra the back layout is hidden. With "show" it is visible (second
        // test).
        assertEquals(View.GONE, directory.findViewById(R.id.backLayout).getVisibility());
        SlidingTabLayout tabs = directory.findViewById(R.id.slidingTabLayout);
        // The tabs come from api/classthird2 after the screen starts.
        Await.until(() -> tabs.getTabCount() == 4);
        assertEquals("精选推荐", tabs.getTitleView(0).getText().toString());
        assertEquals("视频会员", tabs.getTitleView(1).getText().toString());
        assertEquals("出行优惠", tabs.getTitleView(3).getText().toString());

        // the featured tab: boutique buttons and the recommended list
        layout(directory);
        HomeOneFragment featured = (HomeOneFragment) page(directory, 0);
        RecyclerView recommend = featured.getView().findViewById(R.id.recyclerView);
        // count is the adapter's data size, without headers. An empty list with a banner is count
        // 0 but item count 1 (see emptyCategoryShowsNoEntries).
        Await.until(() -> count(recommend) == 2);
        layout(directory);
        RecyclerView buttons = featured.getView().findViewById(R.id.btnRecyclerView); // in the header
        assertEquals(4, count(buttons));
        assertEquals("视频会员", text(row(buttons, 0), R.id.titleText));
        // Row indices include the header, so the second data entry is row 1.
        assertEquals("外卖红包", text(row(recommend, 1), R.id.titleText)); // row 0 is the header

        // a recommended entry without category opens its page
        row(recommend, 1).performClick();
        Intent takeout = shadowOf(directory).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), takeout.getComponent().getClassName());
        assertEquals(HOME + "wap/page/benefit_takeout", takeout.getStringExtra("url"));

        // button 140 asks jyk/home: no spare_url, so the oil screen
        row(buttons, 3).performClick();
        // This button waits for jyk/home before it starts a screen, unlike the others, which start
        // at once.
        Await.until(() -> shadowOf(directory).peekNextStartedActivity() != null);
        assertEquals(OilActivity.class.getName(),
                shadowOf(directory).getNextStartedActivity().getComponent().getClassName());

        // a boutique button with a list category opens it full screen
        row(buttons, 0).performClick();
        Intent open = shadowOf(directory).getNextStartedActivity();
        assertEquals(HomeTwoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("2", open.getStringExtra("id"));

        // switch to the grid tab 美食餐饮 (listtype 2)
        ((View) tabs.getTitleView(2).getParent()).performClick();
        assertEquals(2, ((ViewPager) directory.findViewById(R.id.viewPager)).getCurrentItem());
        HomeThreeFragment food = (HomeThreeFragment) page(directory, 2);
        Await.until(() -> food.getView() != null && count(food.getView().findViewById(R.id.recyclerView)) == 2);
        layout(directory);
        RecyclerView foodList = food.getView().findViewById(R.id.recyclerView);
        assertEquals("星巴克中杯券", text(row(foodList, 1), R.id.titleText));
        row(foodList, 1).performClick();
        Intent coffee = shadowOf(directory).getNextStartedActivity();
        assertEquals(HOME + "wap/page/benefit_food1", coffee.getStringExtra("url"));
        // Page 1 is a list category, so it gets HomeTwoFragment.
        assertTrue(page(directory, 1) instanceof HomeTwoFragment);

        // the category of the button
        HomeTwoActivity video = start(HomeTwoActivity.class, open);
        assertEquals("视频会员", text(video, R.id.centerText));
        RecyclerView videoList = video.findViewById(R.id.recyclerView);
        Await.until(() -> count(videoList) == 3);
        layout(video);
        assertEquals("爱奇艺黄金会员", text(row(videoList, 1), R.id.titleText));

        // the item's page
        row(videoList, 1).performClick();
        Intent web = shadowOf(video).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("爱奇艺黄金会员", web.getStringExtra("title"));
        WebViewActivity page = start(WebViewActivity.class, web);
        assertEquals("爱奇艺黄金会员", text(page, R.id.centerText));
        assertEquals(HOME + "wap/page/benefit_video2", web.getStringExtra("url"));

        // search
        directory.findViewById(R.id.searchLayout).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(directory).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyCategoryShowsNoEntries() {
        // from the member centre: back shown
        TelraLorActivity directory = start(TelraLorActivity.class, new Intent().putExtra("showBack", "show"));
        assertEquals(View.VISIBLE, directory.findViewById(R.id.backLayout).getVisibility());
        SlidingTabLayout tabs = directory.findViewById(R.id.slidingTabLayout);
        Await.until(() -> tabs.getTabCount() == 4);
        layout(directory);
        RecyclerView recommend = page(directory, 0).getView().findViewById(R.id.recyclerView);
        Await.until(() -> count(recommend) == 2);
        layout(directory);

        // the recommended 出行优惠 (listtype 2) full screen: its banner, no entries, no message
        row(recommend, 2).performClick();
        Intent open = shadowOf(directory).getNextStartedActivity();
        assertEquals(HomeThreeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("4", open.getStringExtra("id"));
        // This counts requests before the screen starts, so answered() looks only at later ones.
        int asked = BackendServer.requests().size();
        HomeThreeActivity travel = start(HomeThreeActivity.class, open);
        answered(asked, travel.findViewById(R.id.refreshLayout));
        RecyclerView list = travel.findViewById(R.id.recyclerView);
        layout(travel);
        assertEquals(0, count(list));
        // The banner header alone gives item count 1 with no data.
        assertEquals(1, list.getAdapter().getItemCount()); // the banner header alone
        // An empty category shows no message.
        assertNull(ShadowToast.getLatestToast());

        // the same category as a tab
        ((View) tabs.getTitleView(3).getParent()).performClick();
        HomeThreeFragment tab = (HomeThreeFragment) page(directory, 3);
        // Starting one further on skips the request already answered for the full-screen category,
        // so this waits for the tab's own.
        answered(asked + 1, tab.getView().findViewById(R.id.refreshLayout));
        layout(directory);
        assertEquals(0, count(tab.getView().findViewById(R.id.recyclerView)));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void oilButtonAnsweredAfterTheFeaturedTabIsLeft() {
        TelraLorActivity directory = start(TelraLorActivity.class, new Intent());
        SlidingTabLayout tabs = directory.findViewById(R.id.slidingTabLayout);
        Await.until(() -> tabs.getTabCount() == 4);
        layout(directory);
        HomeOneFragment featured = (HomeOneFragment) page(directory, 0);
        Await.until(() -> count(featured.getView().findViewById(R.id.recyclerView)) == 2);
        layout(directory);

        // button 140 asks jyk/home, and the user goes on to the last tab before the answer
        row(featured.getView().findViewById(R.id.btnRecyclerView), 3).performClick();
        ((ViewPager) directory.findViewById(R.id.viewPager)).setCurrentItem(3, false);
        // The pager moved to tab 3 without animation before the answer, and the oil screen still
        // opens.
        Await.until(() -> shadowOf(directory).peekNextStartedActivity() != null);
        assertEquals(OilActivity.class.getName(),
                shadowOf(directory).getNextStartedActivity().getComponent().getClassName());
    }

    // ---------------------------------------------------------------- helpers

    /** Until a classthird2 request after the first {@code since} ones has been answered. */
    private static void answered(int since, SmartRefreshLayout refresh) {
        // subList(since, size) keeps only requests made after the first since ones. since must not
        // exceed the count.
        Await.until(() -> {
            java.util.List<String> asked = BackendServer.requests();
            return asked.subList(since, asked.size()).contains("tk/api/classthird2") && !refresh.isRefreshing();
        });
    }

    private static Fragment page(TelraLorActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.viewPager);
        return ((CommonTabLayoutAdapter) pager.getAdapter()).getItem(position);
    }

    private static int count(RecyclerView list) {
        if (list == null || list.getAdapter() == null) return -1;
        // -1 means no list or no adapter yet. A data size of 0 is a loaded empty list.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }
}
