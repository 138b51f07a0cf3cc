/*
 * A horizontal row of game screenshots: setImageUrls rebuilds one fixed-width image view per entry
 * in GameInfo.getImg and lets Glide load each path.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordalia.stvgamesdk.plugin.bean.GameInfo;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;

/** A horizontal row of the game's screenshots. */
public class HorizontalListView extends LinearLayout {

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setImageUrls(GameInfo gameInfo) {
        // Old images are cleared first, so repeated calls replace the row rather than append to
        // it.
        removeAllViews();
        // A null image list leaves the row empty.
        if (gameInfo.getImg() == null) return;
        DisplayHelper helper = DisplayHelper.getInstance(getContext());
        for (GameInfo.ImgBean img : gameInfo.getImg()) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each box is 480 design px wide and full height. CENTER_CROP fills it and cuts off
            // whatever overflows.
            LayoutParams lp = new LayoutParams(helper.getSizeByMinWidth(480), LayoutParams.MATCH_PARENT);
            lp.rightMargin = helper.getSizeByMinWidth(20);
            addView(imageView, lp);
            // Glide loads in the background, so the images appear after this method returns.
            GlideUtils.loadImage(getContext(), img.getPath(), imageView);
        }
    }
}
