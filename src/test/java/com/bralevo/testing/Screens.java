package com.bralevo.testing;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bralevo.lib.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the tests do on the screens: open one from an intent, read a text, type into a field, find a
 * row, a dialog or a view, lay the window out as the next frame would.
 */
public final class Screens {
    private Screens() {
    }

    /** Opens the activity with the intent (its component set), as the system would. */
    public static <A extends Activity> A start(Class<A> cls, Intent intent) {
        // Any component already in the intent is overwritten, so an intent taken from
        // getNextStartedActivity is forced onto cls.
        intent.setClassName(BaseApplication.appContext, cls.getName());
        // setup() takes the activity through create, start, postCreate and resume, and makes it
        // visible.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing id fails the test here instead of throwing a NullPointerException. A view that
        // is not a TextView throws ClassCastException.
        assertNotNull(view);
        return view.getText().toString();
    }

    public static String text(View parent, int id) {
        TextView view = parent.findViewById(id);
        assertNotNull(view);
        return view.getText().toString();
    }

    /** Taps into the field (it takes the focus) and types the text. */
    public static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull(field);
        // The shadow's current focus is set as well, so code that reads getCurrentFocus() sees the
        // field.
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    public static View row(RecyclerView list, int position) {
        // The holder is null until that position has been bound and laid out, so lay the window
        // out first.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The dialog on screen that holds the view (the newest one). */
    public static Dialog dialogWith(int id) {
        // Walks newest to oldest so the newest matching dialog wins. Hidden dialogs are skipped,
        // and null is returned rather than failing.
        List<Dialog> shown = new ArrayList<>(ShadowDialog.getShownDialogs());
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    /** The first text view under root that shows the text. */
    public static View viewWithText(View root, String text) {
        // contentEquals compares the characters of any CharSequence, including styled text, and
        // the whole text must match. The search is depth-first and returns the first match in
        // child order.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = viewWithText(g.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Lays the window out, as the next frame would (480 x 1600). */
    public static void layout(Activity activity) {
        layout(activity, 1600);
    }

    /** Lays the window out 480 wide and that high, for screens whose rows reach further down. */
    public static void layout(Activity activity, int height) {
        layout(activity.getWindow().getDecorView(), height);
    }

    public static void layout(Dialog dialog) {
        layout(dialog.getWindow().getDecorView(), 1600);
    }

    /**
     * Both specs are EXACTLY, so the root is 480 by height px whatever the qualifiers say. Rows
     * below height are not laid out, which is why the height overload exists.
     */
    private static void layout(View root, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, height);
    }
}
