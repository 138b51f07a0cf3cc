/*
 * Shows a list of drawables one at a time over a row of dots, and moves on every 3 s while
 * attached to a window. setGuideImage builds one dot per page and shows page 0. The next runnable
 * calls showPage and then posts itself again. Attach and detach start and stop that loop, and each
 * start first removes any pending post, so at most one is ever queued.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;

import java.util.ArrayList;
import java.util.List;

/** Shows guide pages one at a time, the next every 3 s while attached, over a row of dots. */
public class PageIndicator extends FrameLayout {

    private static final int INTERVAL = 3000;
    /**
     * Bound to the looper of the thread that creates the view, so the page changes run on the UI
     * thread.
     */
    private final Handler handler = new Handler();
    private final ImageView image;
    private final LinearLayout dots;
    private final int dotSize;
    private List<Integer> pages = new ArrayList<Integer>();
    private int index;
    /**
     * Posts itself again after each step, so a single post keeps the cycle going until
     * removeCallbacks.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            showPage(index + 1);
            handler.postDelayed(this, INTERVAL);
        }
    };

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        dotSize = DisplayHelper.getInstance(context).getSizeByMinWidth(12);
    }

    public void setGuideImage(List<Integer> drawableIds) {
        pages = drawableIds;
        dots.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Half a dot of space on each side and one dot of space below, which lifts the row off
            // the bottom edge.
            lp.setMargins(dotSize / 2, 0, dotSize / 2, dotSize);
            dots.addView(new View(getContext()), lp);
        }
        showPage(0);
        // Removing before posting keeps a single pending step, so a new list does not make pages
        // change twice as fast.
        handler.removeCallbacks(next);
        // When not attached, the timer waits for onAttachedToWindow instead.
        if (isAttachedToWindow()) handler.postDelayed(next, INTERVAL);
    }

    private void showPage(int page) {
        // An empty list shows nothing and also avoids a modulo by zero below.
        if (pages.isEmpty()) return;
        // Wraps around: with 3 pages, showPage(3) from the last page gives index 0.
        index = page % pages.size();
        image.setImageResource(pages.get(index));
        for (int i = 0; i < dots.getChildCount(); i++) {
            // Repaints every dot as a circle: the current one opaque white, the others at 0x66
            // alpha, about 40 percent.
            dots.getChildAt(i).setBackgroundDrawable(SelectorUtil.getDrawable(dotSize / 2, i == index ? 0xFFFFFFFF : 0x66FFFFFF));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clears any step still pending before posting, so attaching again never runs two cycles.
        handler.removeCallbacks(next);
        handler.postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the cycle so nothing runs against a view that is no longer on screen.
        handler.removeCallbacks(next);
    }
}
