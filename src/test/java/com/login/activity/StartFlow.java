package com.login.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import java.lang.reflect.Field;
import com.bralevo.R;
import com.bralevo.activity.SplashActivity;
import com.bralevo.data.cache.UserDataCache;
import com.bralevo.server.BackendServer;
import com.bralevo.testing.Await;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The way the program reaches its screens in these tests: the user accepts the permissions the
 * start asks for, the launcher activity opens, and the screens it starts are opened from their
 * intents.
 */
public final class StartFlow {
    private StartFlow() {
    }

    /** The permissions SplashActivity and the login chain ask for, accepted as a user would. */
    public static void grantPermissions() {
        // Every test reaches its screens through here, so the cached user is reset before anything
        // reads it.
        forgetCachedUser();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    /**
     * UserDataCache is a process-wide singleton holding the preferences of the application it was
     * first made with; each test has a fresh application (a fresh "process"), so it starts again.
     */
    private static void forgetCachedUser() {
        try {
            Field instance = UserDataCache.class.getDeclaredField("instance");
            instance.setAccessible(true);
            // The field is static, so the target object is null.
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity the app started. */
    public static Intent nextStarted() {
        // The main looper is run first, so startActivity calls still queued on it have happened
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Opens the activity of a started intent, as the system would. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A open(Intent intent, Class<A> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // setup() runs create, start and resume, leaving the activity visible as after a real
        // launch.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * A later start (the agreement was accepted before): the launcher routes to the login screen,
     * which asks the server for the SMS mode first.
     */
    public static LoginActivity openLogin() {
        grantPermissions();
        // With isFirstShow false the splash routes straight to login. commit() writes
        // synchronously, before the splash reads the value.
        RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.SHAREDPREFERENCES_NAME, 0)
                .edit().putBoolean("isFirstShow", false).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = open(nextStarted(), LoginActivity.class);
        // The login screen requests api/getsmsmode when created. Idling afterwards applies
        // whatever that reply has posted to the main thread.
        Await.until(() -> BackendServer.requests().contains("api/getsmsmode"));
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // Idling after the click runs the work the click posted, so the caller reads the updated
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
