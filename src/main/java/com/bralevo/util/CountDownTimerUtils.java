package com.bralevo.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The countdown of a "get code" button: disabled and showing the seconds left, then enabled
 * again with its text back.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private final TextView button;
    private final CharSequence originalText;

    public CountDownTimerUtils(TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        // Read once here, so the text shown when the timer is created is what onFinish restores.
        this.originalText = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setClickable(false);
        button.setEnabled(false);
        // Whole seconds rounded down, e.g. 59 999 ms left shows 59.
        button.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        // An empty original text falls back to a default label.
        button.setText(originalText == null || originalText.length() == 0 ? "重新获取验证码" : originalText);
        button.setClickable(true);
        button.setEnabled(true);
    }
}
