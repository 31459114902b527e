package baselibrary.karision.com.baselibrary.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bralevo.R;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * HttpUtils.post against the backend stand-in: the signed request is accepted and its data parsed;
 * a refused request and an unreachable server both reach the listener as errcode != 200 with a msg.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * Every test runs against this backend.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Public fields named after the keys of the jyk/home answer, so the parser can fill them.
     */
    public static class Home {
        public int is_valid;
        public List<Banner> banner;
    }

    public static class Banner {
        public String png;
        public String url;
    }

    /**
     * Blocks until the listener has delivered a model. Every outcome is expected as a
     * HttpResultNew.
     */
    private HttpResultNew<?> post(String appKey, String url) {
        final AtomicReference<IBaseModel> answer = new AtomicReference<>();
        HttpUtils.post(context.getString(R.string.diy4), appKey, url, null, context, Home.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel model) {
                        answer.set(model);
                    }
                }, 1, true);
        // The listener is called asynchronously, so the test waits instead of reading at once.
        Await.until(() -> answer.get() != null);
        assertTrue(answer.get() instanceof HttpResultNew);
        return (HttpResultNew<?>) answer.get();
    }

    @Test
    public void signedPostIsAnsweredWithParsedData() {
        HttpResultNew<?> result = post(context.getString(R.string.diy5), context.getString(R.string.tk_url) + "jyk/home");

        assertEquals(1, result.what);
        assertEquals(200, result.getErrcode());
        Home home = (Home) result.getData();
        assertEquals(1, home.is_valid);
        assertEquals(2, home.banner.size());
    }

    @Test
    public void refusedSignReachesTheListenerAsError() {
        // Any key other than diy5 gives a sign the backend refuses.
        HttpResultNew<?> result = post("wrong-key", context.getString(R.string.tk_url) + "jyk/home");

        assertEquals(1, result.what);
        assertNotEquals(200, result.getErrcode());
        assertEquals("签名错误", result.getMsg());
    }

    @Test
    public void unreachableServerReachesTheListenerAsError() {
        // Nothing listens on port 1 of the loopback, so the connection fails.
        HttpResultNew<?> result = post(context.getString(R.string.diy5), "http://127.0.0.1:1/api/getmain");

        assertEquals(1, result.what);
        assertNotEquals(200, result.getErrcode());
        // Only the presence of a message is checked, since its text depends on the connection
        // error.
        assertFalse(result.getMsg().isEmpty());
    }
}
