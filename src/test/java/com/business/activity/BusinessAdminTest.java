package com.business.activity;

import static com.bralevo.testing.Await.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevo.R;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.bralevo.testing.Screens;
import com.bralevo.testing.Session;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The old merchant admin: the merchant account's banners and activities, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessAdminTest {

    private static final String PHONE = "13800138000";
    private static final String PASSWORD = "123456";
    private static final String AGENT = "13800000001";
    private static final String AGENT_PASSWORD = "mz123456";

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Logs in the seed user, then the agent account over apisc/agentlogin, and puts the agent's
     * login info, account and password into the same UserDataCache before any screen opens.
     */
    @Before
    public void logIn() throws Exception {
        UserDataCache cache = Session.logIn(PHONE, PASSWORD);
        Map<String, String> agent = new HashMap<>();
        agent.put("agentname", AGENT);
        agent.put("password", AGENT_PASSWORD);
        HttpResult<BusinessLoginInfo> merchant = post("apisc/agentlogin", agent, BusinessLoginInfo.class);
        // errcode 0 means the agent login succeeded; otherwise every test fails here, with errmsg
        // as the message.
        assertEquals(merchant.errmsg, 0, merchant.errcode);
        cache.setBusinessLoginInfo(merchant.data);
        cache.setMzAccount(AGENT);
        cache.setMzPassword(AGENT_PASSWORD);
    }

    @Test
    public void aBannerIsEditedAndDeleted() {
        ActivityController<BannerImageActivity> list = controller(BannerImageActivity.class, new Intent());
        // The click only records the start; the editor is built from that recorded Intent.
        row(list.get(), 0).performClick();
        Intent edit = shadowOf(list.get()).getNextStartedActivity();
        EditBannerImageActivity editor = start(EditBannerImageActivity.class, edit);
        ((EditText) editor.findViewById(R.id.inputText)).setText("http://127.0.0.1:28080/wap/page/sale");
        editor.findViewById(R.id.editBtn).performClick();
        Await.until(editor::isFinishing);
        // Reads the server's store, so this shows the save reached the backend and not only the
        // screen.
        assertEquals("http://127.0.0.1:28080/wap/page/sale", store("mzbanner").get(0).getAsJsonObject().get("url").getAsString());

        // back on the list it is reloaded; the second banner is deleted from its edit screen
        list.pause().stop().restart().resume();
        // The reload after resume is asynchronous, so the row text is polled rather than read at
        // once.
        Await.until(() -> "http://127.0.0.1:28080/wap/page/sale".equals(
                ((TextView) row(list.get(), 0).findViewById(R.id.textView)).getText().toString()));
        row(list.get(), 1).performClick();
        EditBannerImageActivity deleter = start(EditBannerImageActivity.class, shadowOf(list.get()).getNextStartedActivity());
        // rightLayout on the edit screen deletes the banner; of the two seed banners one must
        // remain.
        deleter.findViewById(R.id.rightLayout).performClick();
        Await.until(deleter::isFinishing);
        assertEquals(1, store("mzbanner").size());
        list.pause().stop().restart().resume();
        // A count of 1 shows the reloaded list has dropped the deleted row.
        Await.until(() -> ((RecyclerView) list.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
    }

    @Test
    public void anActivityIsEditedAndDeleted() {
        ActivityController<LatestActivitiesActivity> list = controller(LatestActivitiesActivity.class, new Intent());
        row(list.get(), 0).findViewById(R.id.editText).performClick();
        LatestActivitiesDetailsActivity details = start(LatestActivitiesDetailsActivity.class,
                shadowOf(list.get()).getNextStartedActivity());
        EditText input = details.findViewById(R.id.inputText);
        // Waits for the seed title so the edit starts from the loaded details.
        Await.until(() -> "开业酬宾全场八折".equals(input.getText().toString()));
        input.setText("开业酬宾全场七折");
        details.findViewById(R.id.editBtn).performClick();
        Await.until(details::isFinishing);
        assertEquals("开业酬宾全场七折", store("activities").get(0).getAsJsonObject().get("title").getAsString());

        list.pause().stop().restart().resume();
        Await.until(() -> "开业酬宾全场七折".equals(
                ((TextView) row(list.get(), 0).findViewById(R.id.titleText)).getText().toString()));
        // deleteText deletes straight from the list row, with no details screen.
        row(list.get(), 1).findViewById(R.id.deleteText).performClick();
        // Store and adapter are polled together, since the delete and the list refresh both finish
        // asynchronously.
        Await.until(() -> store("activities").size() == 1
                && ((RecyclerView) list.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
    }

    /** The list of the merchant account's store (id 501) in the server's data. */
    private static JsonArray store(String key) {
        // The id is read with getAsString, so a seed id stored as number or as string both match
        // "501".
        for (JsonElement e : BackendServer.store().seed("merchants").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            if ("501".equals(m.get("id").getAsString())) return m.getAsJsonArray(key);
        }
        // Fails the test if the seed has no merchant 501.
        throw new AssertionError("no merchant 501");
    }

    /** The row at that position, once the list has it laid out. */
    private static View row(Activity activity, int position) {
        RecyclerView rv = activity.findViewById(R.id.recyclerView);
        // Lays the activity out on every poll, since rows only exist after a layout pass.
        Await.until(() -> {
            Screens.layout(activity, 4000);
            return rv.getChildCount() > position;
        });
        // getChildAt counts the laid-out children, so position is the row index only while the
        // list shows from its first row.
        return rv.getChildAt(position);
    }

    private static <A extends Activity> ActivityController<A> controller(Class<A> cls, Intent intent) {
        // A plain new Intent has no component; naming the activity makes it the Intent a real
        // start would pass.
        intent.setClassName(BaseApplication.appContext, cls.getName());
        // setup() runs the activity through create, start, resume and visible.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static <A extends Activity> A start(Class<A> cls, Intent intent) {
        return controller(cls, intent).get();
    }
}
