package com.bralevo.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * Colours a part of a text.
 */
public class ChangeColorUtil {

    /**
     * The text with the characters from start (inclusive) to end (exclusive) in the given colour
     * ("#RRGGBB"); the range is clipped to the text.
     */
    public static CharSequence changeColor(String text, String color, int start, int end) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // Clipped to 0..length, with to never below from. E.g. "abc" with start 1 and end 9
        // colours "bc"; a reversed range colours nothing.
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        // parseColor throws IllegalArgumentException for a colour it cannot read.
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), from, to,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
