package com.bralevo.lib.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralevo.R;

/**
 * A dialog showing one layout: its views are reached by id (getView, setText, getText,
 * setOnItemClickListener) and the window sits at the given gravity, centred by default.
 */
public class CustomDialog extends Dialog {

    private final View contentView;
    private final SparseArray<View> views = new SparseArray<>();
    private int gravity = Gravity.CENTER;

    public CustomDialog(Context context, int layoutRes) {
        super(context, R.style.CustomDialog);
        // Inflated without a parent, so the layout root's own size is dropped. applyWindow sets
        // the size instead.
        contentView = LayoutInflater.from(context).inflate(layoutRes, null);
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(contentView);
        applyWindow();
    }

    /**
     * Places the window: Gravity.BOTTOM / TOP span the screen width, other gravities take 85% of it.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        applyWindow();
    }

    private void applyWindow() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // Transparent, so only the layout's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the vertical part decides the width. For example, BOTTOM | CENTER_HORIZONTAL still
        // spans the full width.
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        if (vertical == Gravity.BOTTOM || vertical == Gravity.TOP) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // For example, a 1080 px wide screen gives a 918 px wide dialog.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.85f);
        }
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
    }

    /**
     * The view with this id in the dialog's layout, or null.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = contentView.findViewById(id);
            // Only found views are cached, so a missing id is searched again on every call.
            if (view != null) {
                views.put(id, view);
            }
        }
        return (V) view;
    }

    public void setText(int id, CharSequence text) {
        View view = getView(id);
        // A view that is not a TextView, or a missing id, is left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }

    /**
     * The text of a TextView / EditText of the layout, "" when there is none.
     */
    public String getText(int id) {
        View view = getView(id);
        // EditText extends TextView, so input fields are read here too.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        return "";
    }

    public void setOnItemClickListener(int id, View.OnClickListener listener) {
        View view = getView(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
