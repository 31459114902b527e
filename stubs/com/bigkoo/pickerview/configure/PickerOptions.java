// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): the options the builder collects.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public CustomListener customListener;
    public int layoutRes;
    /** year, month, day, hours, minutes, seconds */
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] labels = new String[6];
    public int[] textXOffsets = new int[6];
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    /** in sp */
    public int textSizeContent = 18;
    public float lineSpacingMultiplier = 1.6f;
    public int dividerColor = 0xFFd5d5d5;
    public boolean centerLabel = true;
    public boolean isDialog;
}
