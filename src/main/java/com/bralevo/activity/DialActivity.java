/*
 * Shows a dial screen with two tabs, call records and contacts, under a scrolling notice. The
 * radio group drives selectTab, which hides every tab fragment, reuses the selected one by its tag
 * or adds a new one, shows it and moves the underline. A static reference to the running activity
 * serves as the context for refreshData. refreshData reloads the system contacts and, only when
 * permission and location service are both available, tells the fragments reachable through their
 * own static fields to reload. It runs at creation and again on every restart.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralevo.R;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.fragment.CallRecordFragment;
import com.bralevo.fragment.MailListFragment;
import com.bralevo.fragment.MailListsFragment;
import com.bralevo.lib.view.MyText;
import com.bralevo.util.SystemContactUtils;
import com.elvevo.utils.PermissionsHelper;
import com.utils.StatusBarUtil;
import com.utils.ToastHelper;

public class DialActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate and used as the context throughout refreshData.
     */
    public static DialActivity dialActivity;
    private LinearLayout backLayout;
    private RadioGroup dialRadioGroup;
    private View call_line, mail_line;
    private CallRecordFragment callRecordFragment;//通话记录
    private MailListFragment mailListFragment;//通讯录
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private BaseFragment currentFragment;//当前Fragment
    private MyText phoneLedText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        dialActivity = this;
        ((LinearLayout) findView(raltero.gxfc2015.xin99.com.R.id.rootTopLayout)).setBackground(ContextCompat.getDrawable(this, R.mipmap.common_title_image_bg));
        // Makes the status bar transparent so the title background image shows behind it.
        StatusBarUtil.setTransparentForWindow(this);
        initView();
        setListener();
        initData();
    }

    private void initView() {
        backLayout = (LinearLayout) findView(raltero.gxfc2015.xin99.com.R.id.backLayout);
        phoneLedText = (MyText) findView(R.id.phoneLedText);
        dialRadioGroup = (RadioGroup) findView(R.id.dialRadioGroup);
        call_line = (View) findView(R.id.call_line);
        mail_line = (View) findView(R.id.mail_line);
    }

    private void setListener() {
        backLayout.setOnClickListener(this);
    }

    private void initData() {
        phoneLedText.setText("本系统已和公安系统联网，请勿拨打营销、骚扰等违法电话，仅供亲朋好友联系使用。");
        phoneLedText.init(getWindowManager());
        phoneLedText.startScroll();
        // The first tab is selected before the change listener is attached, so the initial
        // selection is done directly, not through the listener.
        selectTab(0);
        dialRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.callRadioButton) {
                    selectTab(0);
                } else if (checkedId == R.id.mailListRadioButton) {
                    selectTab(1);
                }
            }
        });
        refreshData();
    }

    @Override
    public void onClick(View v) {
        if (v == backLayout) {
            finish();
        }
    }

    /**
     * Hides both fragments, whichever is current, so that after selectTab only the chosen one is
     * visible.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (callRecordFragment != null) {
            ft.hide(callRecordFragment);
        }
        if (mailListFragment != null) {
            ft.hide(mailListFragment);
        }
    }

    /**
     * Index 0 is call records and 1 is contacts; any other index commits a transaction that only
     * hides both.
     */
    private void selectTab(int index) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        switch (index) {
            case 0:
                // Looking the fragment up by tag reuses one the manager already holds, for example
                // after the activity is recreated, instead of adding a second copy to
                // dial_container.
                callRecordFragment = (CallRecordFragment) fragmentManager.findFragmentByTag("callRecordFragment");
                if (callRecordFragment != null) {
                    if (callRecordFragment.isHidden()) {
                        fragmentTransaction.show(callRecordFragment);
                    }
                } else {
                    callRecordFragment = new CallRecordFragment();

                    fragmentTransaction.add(R.id.dial_container, callRecordFragment, "callRecordFragment");
                }
                currentFragment = callRecordFragment;
                setLine(0);
                break;
            case 1:
                // This tag must match the one used in the add call below, or each visit to the tab
                // would add a new fragment.
                mailListFragment = (MailListFragment) fragmentManager.findFragmentByTag("contactFragment1");
                if (mailListFragment != null) {
                    if (mailListFragment.isHidden()) {
                        fragmentTransaction.show(mailListFragment);
                    }
                } else {
                    mailListFragment = new MailListFragment();
                    fragmentTransaction.add(R.id.dial_container, mailListFragment, "contactFragment1");
                }
                currentFragment = mailListFragment;
                setLine(1);
                break;
        }
        // commitAllowingStateLoss does not throw if the activity state was already saved, but such
        // a transaction can be lost when the state is restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Moves the underline: index 0 marks the call tab and any other value marks the contacts tab.
     */
    private void setLine(int index) {
        if (index == 0) {
            call_line.setVisibility(View.VISIBLE);
            mail_line.setVisibility(View.INVISIBLE);
        } else {
            call_line.setVisibility(View.INVISIBLE);
            mail_line.setVisibility(View.VISIBLE);
        }
    }

    public void refreshData() {
        // 刷新系统通讯录
        SystemContactUtils.refreshContectList(dialActivity);
        // Both checks must pass before anything is reloaded; without permission a prompt dialog is
        // shown, and without location service only a toast is shown.
        if (PermissionsHelper.INSTANCE.isHasPermission(dialActivity)) {
            if (PermissionsHelper.INSTANCE.isLocServiceEnable(dialActivity)) {
                try {
                    // Each reload is wrapped in its own try, so an exception in one fragment still
                    // lets the other reload.
                    if (CallRecordFragment.callRecordFragment != null) {
                        CallRecordFragment.callRecordFragment.refreshData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (MailListsFragment.mailListsFragment != null) {
                        MailListsFragment.mailListsFragment.refreshData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastHelper.INSTANCE.shortToast(dialActivity, "未能获取到您当前定位,请手动打开位置信息");
            }
        } else {
            PermissionsHelper.INSTANCE.phonePromptDialog(dialActivity);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        refreshData();
    }

    /**
     * The cast is unchecked; a view of the wrong type fails with ClassCastException where the
     * caller assigns or casts the result.
     */
    private <V> V findView(int id) {
        return (V) findViewById(id);
    }
}
