/*
 * A single-line TextView that scrolls its text as an endless marquee without needing focus.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A single line that scrolls as a marquee without needing focus. */
public class GameTextView extends TextView {

    public GameTextView(Context context) {
        this(context, null);
    }

    public GameTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
        // A marquee only runs while its view is selected or focused, so selecting it here starts
        // scrolling without focus.
        setSelected(true);
    }
}
