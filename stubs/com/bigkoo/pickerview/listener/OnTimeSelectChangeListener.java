// Stand-in for Android-PickerView 4.1 (com.bigkoo.pickerview): told each time a wheel turns.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {

    void onTimeSelectChanged(Date date);
}
