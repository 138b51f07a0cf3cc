/*
 * Builds one horizontal score-history row in code and fills it from a ScoreDetailBean. The list
 * adapter creates the holder once for each new row view and then calls setData for every item that
 * row shows. The task name sits on the left, and the time and score are pushed to the right edge.
 */
package com.lordalia.stvgamesdk.plugin.scoremoudle;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

/** A score history row: task name, time and the score change. */
public class ScoreDetailHolder extends BaseAbsListViewHolder<ScoreDetailBean> {

    private final LinearLayout root;
    private final TextView tvTaskName;
    private final TextView tvTime;
    private final TextView tvScore;

    public ScoreDetailHolder(Context context) {
        super(context);
        // 30 design px scaled to this screen, used on all four sides of the row and as the gap to
        // the left of the score.
        int padding = DisplayHelper.getInstance(context).getSizeByMinWidth(30);
        root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        tvTaskName = addText(root, 34);
        // Zero width with weight 1 lets the task name take all the space the time and score leave,
        // so those two end up at the right edge.
        tvTaskName.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        tvTime = addText(root, 30);
        tvScore = addText(root, 34);
        tvScore.setPadding(padding, 0, 0, 0);
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void setData(ScoreDetailBean item) {
        tvTaskName.setText(item.getTaskName());
        tvTime.setText(item.getCreateTime());
        // Only positive values get a plus sign, because negatives already print their minus and
        // zero prints plainly: 5 gives +5, -3 gives -3, 0 gives 0.
        tvScore.setText((item.getIntegral() > 0 ? "+" : "") + item.getIntegral());
    }
}
