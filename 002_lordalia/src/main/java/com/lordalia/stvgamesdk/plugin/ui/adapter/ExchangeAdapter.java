/*
 * Adapter for the grid that trades points for y币. Each cell is an ExchangeHolder, a vertical box
 * with the y币 amount above the points cost. Its rounded background turns amber while the cell is
 * selected, focused or pressed, and is dark grey otherwise.
 */
package com.lordalia.stvgamesdk.plugin.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.bean.Exchange;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;

/** The cells of the points-to-y币 grid. */
public class ExchangeAdapter extends BaseAbsListViewAdapter<Exchange> {

    public ExchangeAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAbsListViewHolder<Exchange> onCreateHolder(Context context, int itemViewType) {
        return new ExchangeHolder(context);
    }

    private static class ExchangeHolder extends BaseAbsListViewHolder<Exchange> {

        private final LinearLayout root;
        private final TextView tvYCoin;
        private final TextView tvScore;

        ExchangeHolder(Context context) {
            super(context);
            DisplayHelper helper = DisplayHelper.getInstance(context);
            // 12 design px of corner radius, shared by the highlighted and the default background.
            int radii = helper.getSizeByMinWidth(12);
            GradientDrawable light = SelectorUtil.getDrawable(radii, Color.parseColor("#FFFFB400"));
            StateListDrawable bg = new StateListDrawable();
            // The same amber drawable serves the selected, focused and pressed states, so moving
            // focus or touching a cell lights it the same way.
            bg.addState(new int[]{android.R.attr.state_selected}, light);
            bg.addState(new int[]{android.R.attr.state_focused}, light);
            bg.addState(new int[]{android.R.attr.state_pressed}, light);
            // The empty state set matches every state, so it must be added last: StateListDrawable
            // takes the first entry that matches, and a catch-all placed earlier would hide the
            // highlight.
            bg.addState(new int[]{}, SelectorUtil.getDrawable(radii, Color.parseColor("#FF484857")));
            root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            // 30 design px above and below give the cell its height. Width comes from the grid
            // column.
            root.setPadding(0, helper.getSizeByMinWidth(30), 0, helper.getSizeByMinWidth(30));
            root.setBackgroundDrawable(bg);
            // 48 and 30 are design sizes scaled by addText, so the y币 line is the larger text.
            tvYCoin = addText(root, 48);
            tvScore = addText(root, 30);
        }

        @Override
        public View getView() {
            return root;
        }

        @Override
        public void setData(Exchange item) {
            // An item with YNumber 100 and IntegralNumber 1000 shows "100y币" above "1000积分".
            tvYCoin.setText(item.getYNumber() + "y币");
            tvScore.setText(item.getIntegralNumber() + "积分");
        }
    }
}
