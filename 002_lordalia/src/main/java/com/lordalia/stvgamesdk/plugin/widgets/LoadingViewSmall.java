/*
 * An ImageView that spins around its center as a loading sign: start shows it and rotates it one
 * turn per second forever; stop ends the spin and removes it from layout.
 */
package com.lordalia.stvgamesdk.plugin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class LoadingViewSmall extends ImageView {

    public LoadingViewSmall(Context context) {
        this(context, null);
    }

    public LoadingViewSmall(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Keeps an image already set from XML and falls back to the system sync icon only when
        // there is none.
        if (getDrawable() == null) setImageResource(android.R.drawable.ic_popup_sync);
    }

    public void start() {
        setVisibility(VISIBLE);
        // Pivots at half the view's own width and height, so it turns around its center, at a
        // steady speed because of the linear interpolator.
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(1000);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        startAnimation(rotate);
    }

    public void stop() {
        // The animation is cleared before hiding, so the endless rotation stops rather than
        // running on unseen.
        clearAnimation();
        setVisibility(GONE);
    }
}
