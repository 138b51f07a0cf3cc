/*
 * Base for full-screen translucent dialogs: a subclass gives a layout id and an initView. onCreate
 * inflates the layout, makes the window fill the screen with the background color, then calls
 * initView on the root. It also offers a lazily added, centred loading spinner and a timer that
 * reports the seconds spent on the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lordalia.stvgamesdk.plugin.ad.UMEvent;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;
import com.lordalia.stvgamesdk.plugin.widgets.LoadingViewSmall;

/**
 * A full-screen plug-in dialog. Its layout is inflated and initView runs when the dialog is
 * created, on its first show().
 */
public abstract class BaseDialog extends Dialog {
    protected Context mContext;
    private LoadingViewSmall loadingView;
    private long stayStart;

    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        mContext = context;
    }

    public abstract int getLayout();

    public abstract void initView(View rooView);

    public int getBackGroundColor() {
        return Color.parseColor("#99000000");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent, so the root's own layout params are dropped; setLayout
        // below makes the window fill the screen instead.
        View rootView = LayoutInflater.from(mContext).inflate(getLayout(), null);
        setContentView(rootView);
        getWindow().setBackgroundDrawable(new ColorDrawable(getBackGroundColor()));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Runs last, after content and window are set, so initView can find views and call
        // showLoadingView, which adds to this content.
        initView(rootView);
    }

    public void setLayoutShape(View view, int radius, String color) {
        int radii = DisplayHelper.getInstance(mContext).getSizeByMinWidth(radius);
        view.setBackgroundDrawable(SelectorUtil.getDrawable(radii, Color.parseColor(color)));
    }

    public void onUMEventStart() {
        stayStart = System.currentTimeMillis();
    }

    /**
     * Reports the seconds spent on this dialog since onUMEventStart.
     */
    public void onUMEventEnd() {
        // Whole seconds, truncated: 2,999 ms gives 2. Without an earlier onUMEventStart, stayStart
        // is 0 and the whole epoch time is reported.
        UMEvent.onEvent(mContext, getClass().getName(), (int) ((System.currentTimeMillis() - stayStart) / 1000));
    }

    public void showLoadingView() {
        // Created and added once; later calls only restart the same view. addContentView needs the
        // content set, so call this only after onCreate.
        if (loadingView == null) {
            loadingView = new LoadingViewSmall(mContext);
            addContentView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        loadingView.start();
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            loadingView.stop();
        }
    }
}
