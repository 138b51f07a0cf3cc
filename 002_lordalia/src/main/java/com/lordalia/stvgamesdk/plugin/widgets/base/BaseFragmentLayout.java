/*
 * A FrameLayout page that records whether it is showing and which FragmentLayoutManager holds it.
 * onShow sets the flag and onFinish clears it, so a subclass that overrides either must call super
 * for isShowing to stay right.
 */
package com.lordalia.stvgamesdk.plugin.widgets.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A page kept on the stack of a FragmentLayoutManager. */
public class BaseFragmentLayout extends FrameLayout {

    /**
     * Stays null until setFragmentLayoutManager is called; nothing in this class sets it.
     */
    private FragmentLayoutManager fragmentLayoutManager;
    private boolean showing;

    public BaseFragmentLayout(Context context) {
        super(context);
    }

    public BaseFragmentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseFragmentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onShow() {
        showing = true;
    }

    public void onFinish() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }

    public void setFragmentLayoutManager(FragmentLayoutManager fragmentLayoutManager) {
        this.fragmentLayoutManager = fragmentLayoutManager;
    }

    public FragmentLayoutManager getFragmentLayoutManager() {
        return fragmentLayoutManager;
    }
}
