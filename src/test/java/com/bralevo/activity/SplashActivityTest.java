package com.bralevo.activity;

import static com.login.activity.StartFlow.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.bralevo.R;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import com.login.activity.LoginActivity;
import com.login.activity.StartFlow;
import com.webview.activity.WebViewActivity;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The first start. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void firstStartAsksForConsentThenLoadsTheAdAndOpensLogin() {
        // Granted before setup, so the permissions are already held when the splash starts.
        StartFlow.grantPermissions();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // the agreement comes first, with its two links; nothing is routed before consent
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.agreeContent);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // Exactly two links, in this order: the user agreement, then the privacy policy.
        assertEquals(2, links.length);
        assertEquals("《用户使用协议》", linkText(text, links[0]));
        assertEquals("《隐私权政策》", linkText(text, links[1]));
        links[1].onClick(content);
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The privacy page URL is built from HOME_URL, the app id, and the type "private".
        assertEquals(BackendServer.HOME_URL + "wap/rule/aid/" + BackendServer.appId() + "/type/private",
                page.getStringExtra("url"));
        // Only the page opened by the link has started; nothing is routed before consent.
        assertNull(nextStarted());

        dialog.findViewById(R.id.agreeBtn).performClick();

        StartFlow.open(nextStarted(), LoginActivity.class);
        assertTrue(splash.isFinishing());
        // Consent stores isFirstShow as false. Read with a default of true, an absent key would
        // still count as a first start.
        assertFalse(splash.getSharedPreferences(SplashActivity.SHAREDPREFERENCES_NAME, 0)
                .getBoolean("isFirstShow", true));
        // the splash ad is cached for the next start, and push asked for its app id
        Await.until(() -> "http://127.0.0.1:28080/img/splash_ad.png,http://127.0.0.1:28080/wap/page/ad"
                .equals(UserDataCache.getSingle().getAdImageUrl()));
        Await.until(() -> BackendServer.requests().contains("tk/api/getpush"));
    }

    private static String linkText(Spanned text, Object span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }
}
