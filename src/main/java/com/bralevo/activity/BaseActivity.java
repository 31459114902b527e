package com.bralevo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bralevo.R;
import com.utils.ProgressDialogHelper;
import com.utils.StatusBarHelper;

/**
 * Base of the Java screens: view lookup, a title bar (back, middle title, right button) that is
 * put above the screen's layout when first used, a progress dialog and alert dialogs.
 * Subclasses call setContentView in their own onCreate.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in onCreate, so it is null before super.onCreate has run.
     */
    protected Activity context;

    private View titleBar;
    // whether the shared progress dialog was last shown by this screen
    private boolean showingProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(int id) {
        return (V) findViewById(id);
    }

    /**
     * The title bar, added above the content view the first time it is needed.
     */
    private View getTitleBar() {
        // The bar is inflated once; later calls reuse it.
        if (titleBar != null) {
            return titleBar;
        }
        ViewGroup content = findViewById(android.R.id.content);
        // Not attached here, so the code below decides where the bar goes.
        titleBar = LayoutInflater.from(this).inflate(R.layout.layout_base_title_bar, content, false);
        // Needs setContentView first; content then holds one child, the screen's root.
        if (content.getChildCount() == 1 && content instanceof FrameLayout) {
            View screen = content.getChildAt(0);
            content.removeView(screen);
            LinearLayout wrapper = new LinearLayout(this);
            wrapper.setOrientation(LinearLayout.VERTICAL);
            wrapper.addView(titleBar);
            // Height 0 with weight 1 gives the screen all the height left below the bar.
            wrapper.addView(screen, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            content.addView(wrapper, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            // Otherwise the bar goes straight into content, on top of whatever is there.
            content.addView(titleBar);
        }
        return titleBar;
    }

    public void setMidTitle(String title) {
        TextView titleView = getTitleBar().findViewById(R.id.base_title_mid);
        titleView.setText(title);
        // setTitle also sets the activity title used outside the bar.
        setTitle(title);
    }

    /**
     * Shows the back button of the title bar; it closes the screen.
     */
    public void addBackListener() {
        showBack(getTitleBar().findViewById(R.id.base_title_back));
    }

    /**
     * The screen's own top bar (rootTopLayout, backLayout, centerTextView in its layout): the title
     * image under a transparent status bar, a back button that closes the screen, and the title.
     */
    public void setTopTitle(String title) {
        StatusBarHelper.INSTANCE.setTopBbackGround(this, findView(raltero.gxfc2015.xin99.com.R.id.rootTopLayout), R.mipmap.common_title_image_bg);
        showBack(findView(raltero.gxfc2015.xin99.com.R.id.backLayout));
        ((TextView) findView(raltero.gxfc2015.xin99.com.R.id.centerTextView)).setText(title);
    }

    private void showBack(View back) {
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        TextView right = getTitleBar().findViewById(R.id.base_title_right);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
        right.setOnClickListener(listener);
    }

    public void showProgressDialog(String msg) {
        // The helper's dialog is shared, so this flag lets onDestroy close only a dialog this
        // screen opened.
        showingProgress = true;
        ProgressDialogHelper.INSTANCE.showProgressDialog(this, msg);
    }

    public void cancelProgressDialog() {
        showingProgress = false;
        ProgressDialogHelper.INSTANCE.cancelProgressDialog();
    }

    /**
     * A dialog with the positive button and a cancel button.
     */
    public void showAlertDialog(String title, String msg, String positive,
                                DialogInterface.OnClickListener listener) {
        // Showing a dialog on a finishing activity can fail, so it is skipped.
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, listener)
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A dialog with the positive button only, which cannot be dismissed otherwise.
     */
    public void showAlertDialogNoCancel(String title, String msg, String positive,
                                        DialogInterface.OnClickListener listener) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(positive, listener)
                .show();
    }

    @Override
    protected void onDestroy() {
        // Closes the shared dialog only if this screen's last call was showProgressDialog.
        if (showingProgress) {
            cancelProgressDialog();
        }
        super.onDestroy();
    }
}
