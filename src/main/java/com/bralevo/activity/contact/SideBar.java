package com.bralevo.activity.contact;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The letter index of these screens' layouts: {@link com.bralevo.newcontact.SideBar}.
 */
public class SideBar extends com.bralevo.newcontact.SideBar {

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
