/*
 * Builds a price label as a SpannableString, with one character, the currency sign or the discount
 * unit, in a smaller size.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

public class SpanUtil {
    /**
     * Mode 0 a cash amount ("￥10", small sign), mode 1 a discount ("9.5折", small unit).
     */
    public static CharSequence getString(Context context, String money, int mode) {
        // Any mode other than 0 takes the discount form.
        String text = mode == 0 ? "￥" + money : money + "折";
        SpannableString span = new SpannableString(text);
        // Absolute size of 32 design px, given in real pixels.
        int small = DisplayHelper.getInstance(context).getSizeByMinWidth(32);
        // Shrinks exactly one character: the ￥ at index 0, or the final 折. For "9.5折" the length
        // is 4, so start is 3.
        int start = mode == 0 ? 0 : text.length() - 1;
        span.setSpan(new AbsoluteSizeSpan(small), start, start + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }
}
