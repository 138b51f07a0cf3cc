/*
 * Horizontal title bar built in code: a focusable back label, whose rounded background changes to
 * a highlight colour when focused, followed by a title. Sizes are scaled by DisplayHelper from the
 * screen's minimum width. setTitleAndAction sets the title text and the back label's click
 * listener.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;

/** Title bar: a focusable back button and the title. */
public class ScoreTopBarLayout extends LinearLayout {

    private final TextView back;
    private final TextView title;

    public ScoreTopBarLayout(Context context) {
        // The one- and two-argument constructors chain to the three-argument one, so all layout
        // work happens there.
        this(context, null);
    }

    public ScoreTopBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreTopBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        DisplayHelper helper = DisplayHelper.getInstance(context);
        int radii = helper.getSizeByMinWidth(12);
        StateListDrawable bg = new StateListDrawable();
        // Order matters: a StateListDrawable uses the first matching state, and the empty state
        // set matches everything, so the focused entry must come first.
        bg.addState(new int[]{android.R.attr.state_focused}, SelectorUtil.getDrawable(radii, Color.parseColor("#FFFFB400")));
        bg.addState(new int[]{}, SelectorUtil.getDrawable(radii, Color.parseColor("#FF484857")));
        back = new TextView(context);
        back.setText("返回");
        back.setTextColor(Color.WHITE);
        back.setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.getSizeByMinWidth(30));
        back.setPadding(helper.getSizeByMinWidth(30), helper.getSizeByMinWidth(10), helper.getSizeByMinWidth(30), helper.getSizeByMinWidth(10));
        back.setBackgroundDrawable(bg);
        // Focusable so it can take focus from keys, which shows the focused background and lets
        // select fire the back listener.
        back.setFocusable(true);
        addView(back);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, helper.getSizeByMinWidth(40));
        title.setPadding(helper.getSizeByMinWidth(30), 0, 0, 0);
        addView(title);
    }

    public void setTitleAndAction(String title, View.OnClickListener backListener) {
        this.title.setText(title);
        back.setOnClickListener(backListener);
    }
}
