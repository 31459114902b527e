package com.login.activity;

import static com.bralevo.testing.Screens.type;
import static com.login.activity.StartFlow.click;
import static com.login.activity.StartFlow.nextStarted;
import static org.junit.Assert.assertEquals;

import com.bralevo.R;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import com.bralevo.testing.BackendRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reset the password with an SMS code, from the login screen's "forgot password". */
@RunWith(RobolectricTestRunner.class)
public class ChangePassWordActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void resetPasswordWithSmsCode() {
        LoginActivity login = StartFlow.openLogin();
        // nextStarted() picks up the screen this click has just started.
        click(login, R.id.forgotPasswordText);
        ChangePassWordActivity change = StartFlow.open(nextStarted(), ChangePassWordActivity.class);

        type(change, R.id.inputPhoneView, "13800138000");
        click(change, R.id.getCodeView);
        // awaitCode returns only after the server has issued the code and the app has shown that
        // it was sent.
        type(change, R.id.inputCodeView, LoginActivityTest.awaitCode("13800138000"));
        type(change, R.id.inputPwdView, "newpass1");
        type(change, R.id.confirmPwdView, "newpass1");
        click(change, R.id.confirmTextView);

        Await.until(change::isFinishing);
        // The server's stored password shows the reset reached the backend.
        assertEquals("newpass1", BackendServer.user("13800138000").password);
    }
}
