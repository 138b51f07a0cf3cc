/*
 * A centered vertical placeholder with an image above a dimmed caption, both empty until setData
 * fills them.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

public class EmptyView extends LinearLayout {

    private final ImageView image;
    private final TextView text;

    public EmptyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        image = new ImageView(context);
        addView(image);
        text = new TextView(context);
        // Alpha 0x99 makes the caption white at about 60 percent opacity.
        text.setTextColor(0x99ffffff);
        text.setGravity(Gravity.CENTER);
        // Caption of 30 design px, set in real pixels.
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.getInstance(context).getSizeByMinWidth(30));
        addView(text);
    }

    /**
     * drawableId must name a drawable resource. Each call replaces both the image and the caption.
     */
    public void setData(int drawableId, String text) {
        image.setImageResource(drawableId);
        this.text.setText(text);
    }
}
