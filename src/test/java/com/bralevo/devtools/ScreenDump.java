package com.bralevo.devtools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bralevo.server.BackendServer;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test (surefire's default includes don't match the name): run by {@link Launch}.
 * Boots the app under Robolectric, grants the permissions it asks for, starts the launcher activity
 * (or -Dlaunch.activity=FQCN), follows the activities it starts, prints the view tree of the resumed activity and, with -Dlaunch.png=FILE, draws the decor view
 * into a Bitmap and writes it as PNG (real pixels only in graphics mode NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScreenDump {

    /**
     * A JUnit test method only so that the Robolectric runner sets up the sandbox; Launch runs it
     * as the single entry point.
     */
    @Test
    public void launch() throws Exception {
        // Started before any activity exists so that requests made in onCreate and during the
        // first settle() have a server to answer them.
        BackendServer.start(); // the backend stand-in (stubs/server) the app's requests go to
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("[launch] SDK_INT=" + Build.VERSION.SDK_INT + " application=" + app.getClass().getName()
                + " graphicsMode=" + System.getProperty("robolectric.graphicsMode", "LEGACY(default)"));
        // An empty or missing -Dlaunch.activity falls back to the manifest's MAIN/LAUNCHER entry.
        // Otherwise the given class name is used as is, and Class.forName throws if it is not on
        // the test classpath.
        String name = System.getProperty("launch.activity");
        Intent intent;
        if (name == null || name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            if (intent == null) throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
            name = intent.getComponent().getClassName();
        } else {
            intent = new Intent().setClassName(app, name);
        }
        // The cast is unchecked: nothing here confirms the class is an Activity.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // the user accepts every runtime permission the app asks for
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        // requestedPermissions is null when the manifest asks for none. Permissions are granted
        // before setup() so checks made in onCreate already see them granted.
        if (permissions != null) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle(); // lets the first frame lay out and the first answers arrive
        // follow the activities the app starts (splash -> login or main ...)
        for (int hop = 0; hop < 5; hop++) {
            // At most five hops, so apps that keep starting activities, or two activities that
            // start each other, cannot loop forever. Each started activity is built from its own
            // intent, and the previous one is neither finished nor destroyed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no component, so there is no class to build and the chain
            // ends.
            if (next == null || next.getComponent() == null) break;
            System.out.println("[launch] started " + next.getComponent().getClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextCls, next).setup().get();
            settle();
        }

        // The decor size comes from the @Config qualifiers: at xhdpi, 360dp is 720 px wide.
        View decor = activity.getWindow().getDecorView();
        System.out.println("[launch] resumed " + activity.getClass().getName() + " title=\"" + activity.getTitle()
                + "\" decor=" + decor.getWidth() + "x" + decor.getHeight());
        dump(decor, 0, activity.getResources());
        // Only the newest dialog is printed, one level deeper than the activity's tree; older
        // dialogs are ignored.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[launch] dialog " + dialog.getClass().getName());
            dump(dialog.getWindow().getDecorView(), 1, activity.getResources());
        }

        String png = System.getProperty("launch.png");
        if (png != null && !png.isEmpty()) {
            // Only the activity's decor is drawn, not the dialog's window.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // A relative path resolves against the JVM's working directory, so the absolute path
            // is printed.
            File f = new File(png).getAbsoluteFile();
            try (OutputStream out = new FileOutputStream(f)) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("[launch] wrote " + f + " (" + f.length() + " bytes)");
        }
    }

    /**
     * 40 rounds of 50 ms is about 2000 ms. idleFor advances the paused main looper's clock and
     * runs what is due. The real sleep gives the server's threads time to answer and post their
     * callbacks. Neither step alone lets an answer arrive and be handled.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) { // about 2 s for the backend's answers
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /**
     * An invisible or gone view hides its whole subtree. Each depth level indents by two spaces.
     */
    private static void dump(View v, int depth, Resources res) {
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            String id;
            // An id with no entry in the app's resources, such as one set at runtime, is printed
            // as hex instead of failing.
            try {
                id = res.getResourceEntryName(v.getId());
            } catch (Resources.NotFoundException e) {
                id = "0x" + Integer.toHexString(v.getId());
            }
            sb.append(" #").append(id);
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
          .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // This reports only OnClickListeners, not the clickable flag or touch listeners.
        if (v.hasOnClickListeners()) sb.append(" (clickable)");
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, res);
        }
    }
}
