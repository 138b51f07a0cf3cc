/*
 * Builds one pay-type entry entirely in code. It is a horizontal row of icon, name and a hidden
 * mark, sized through DisplayHelper from the 1920-wide design. The background and the name's
 * colour change through state lists rather than listeners, so focus and selection need no extra
 * code. setTextSize keeps the mark at 60% of the name's size.
 */
package com.lordalia.paylib.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;

/**
 * A pay type in the left menu: icon, name and a "推荐" mark. Focused it shows the highlight bar and yellow text,
 * selected a light one.
 */
public class PayTpyeButton extends LinearLayout {
    private final ImageView icon;
    private final TextView text;
    private final TextView recommend;

    public PayTpyeButton(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Lets the row hold focus even in touch mode, and the focused state drives both the
        // background and the text colour.
        setFocusableInTouchMode(true);
        setPadding(DisplayHelper.int4scalX(89), 0, 0, 0);
        StateListDrawable bg = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so focused wins over selected and
        // the empty state set is the fallback.
        bg.addState(new int[]{android.R.attr.state_focused}, getResources().getDrawable(R.drawable.pay_btn_selected));
        bg.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0x33ffffff));
        bg.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        setBackgroundDrawable(bg);
        icon = new ImageView(context);
        // The icon is square, 45 design px scaled by the screen's long side.
        addView(icon, new LayoutParams(DisplayHelper.int4scalX(45), DisplayHelper.int4scalX(45)));
        text = new TextView(context);
        text.setPadding(DisplayHelper.int4scalX(25), 0, 0, 0);
        text.setTextColor(new ColorStateList(new int[][]{{android.R.attr.state_focused}, {}}, new int[]{0xffffe600, Color.WHITE}));
        // The text follows the row's focused state, because the row takes focus and the text does
        // not.
        text.setDuplicateParentStateEnabled(true);
        addView(text);
        recommend = new TextView(context);
        recommend.setText("推荐");
        recommend.setTextColor(0xffff5a00);
        recommend.setPadding(DisplayHelper.int4scalX(12), 0, 0, 0);
        recommend.setVisibility(GONE);
        addView(recommend);
    }

    public void setIcon(int resId) {
        icon.setImageResource(resId);
    }

    public void setText(String name) {
        text.setText(name);
    }

    public void setTextSize(int sp) {
        text.setTextSize(sp);
        // E.g. a 20 sp name gives a 12 sp mark.
        recommend.setTextSize(sp * 0.6f);
    }

    public void setRecommend(boolean isRecommend) {
        recommend.setVisibility(isRecommend ? VISIBLE : GONE);
    }
}
