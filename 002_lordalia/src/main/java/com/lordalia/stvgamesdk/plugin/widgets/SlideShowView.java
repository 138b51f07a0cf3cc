/*
 * A carousel that turns ScrollImageBean items into drawable ids and hands them to PageIndicator,
 * which does all the paging, timing and dots.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.lordalia.stvgamesdk.plugin.bean.ScrollImageBean;

import java.util.ArrayList;
import java.util.List;

/** A carousel of images: the paging of PageIndicator, fed with ScrollImageBean. */
public class SlideShowView extends PageIndicator {

    /**
     * There is only the XML constructor, so this view is inflated from a layout rather than built
     * from a context alone.
     */
    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImages(List<ScrollImageBean> images) {
        List<Integer> ids = new ArrayList<Integer>();
        // The order of images becomes the page order, and each bean adds exactly one page and one
        // dot.
        for (ScrollImageBean bean : images) {
            ids.add(bean.getResId());
        }
        setGuideImage(ids);
    }
}
