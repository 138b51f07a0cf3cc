/*
 * A focusable rounded tile with an icon and a title, used as a selectable login option. The
 * constructor inflates the item layout, finds its views, and sets an outer selector background
 * that turns light grey when the tile is pressed or focused and otherwise shows a translucent dark
 * fill. The inner root always carries that same dark fill.
 */
package com.lordalia.stvgamesdk.plugin.widgets.loginmoudle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.PercentRelativeLayout;

public class LoginTouchItemView extends PercentRelativeLayout {

    private ImageView iv_icon;

    private TextView tv_title;

    private Context mContext;

    private PercentRelativeLayout item_root;

    public LoginTouchItemView(Context context) {
        this(context, null);
    }

    public LoginTouchItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginTouchItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_login_touch_item, this, false);
        addView(view);
        init(view);
        // Focusability lets D-pad or keyboard focus reach the tile, which is what triggers the
        // selector's focused state.
        setFocusable(true);
        setBackgroundDrawable(getItemSelector());
    }

    private void init(View view) {
        item_root = (PercentRelativeLayout) view.findViewById(R.id.item_root);
        int radii = DisplayHelper.getInstance(mContext).getSizeByMinWidth(12);
        // The colour strings are ARGB, so the cc prefix makes this fill partly translucent,
        // matching the selector's default state.
        item_root.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor("#cc353647")));
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
    }

    public void setIcon(int icon) {
        iv_icon.setImageResource(icon);
    }

    public void setTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * A StateListDrawable uses the first state set that matches, so the empty set must come last
     * as the fallback. Example: a tile that is focused and not pressed skips the first entry and
     * matches the second, giving the light grey fill.
     */
    private StateListDrawable getItemSelector() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int radii = DisplayHelper.getInstance(mContext).getSizeByMinWidth(12);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, SelectorUtil.getDrawable(radii, Color.parseColor("#D5D5D5")));
        // Being pressed outranks being focused, though both states show the same colour here.
        stateListDrawable.addState(new int[]{-android.R.attr.state_pressed, android.R.attr.state_focused}, SelectorUtil.getDrawable(radii, Color.parseColor("#D5D5D5")));
        stateListDrawable.addState(new int[]{}, SelectorUtil.getDrawable(radii, Color.parseColor("#cc353647")));
        return stateListDrawable;

    }
}
