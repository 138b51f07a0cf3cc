/*
 * Shows a full-screen, transparent dialog holding a loading image that the user cannot dismiss.
 * The constructor does all the setup. If the image drawable is an AnimationDrawable, the show
 * listener starts it and the dismiss listener stops it, so the animation runs only while the
 * dialog is visible.
 */
package com.lordalia.ysdk.window;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lordalia.ysdk.R;

public class LoadingView extends Dialog{
    private Context mContext;
    /**
     * Null when the loading drawable is not an AnimationDrawable; both listeners check for that
     * before use.
     */
    private AnimationDrawable animDrawable;

    public LoadingView(Context context) {
        super(context, R.style.plugin_login_dialog_library);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches do not close the dialog, so the caller must dismiss it.
        setCancelable(false);
        getWindow().setWindowAnimations(-1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // MATCH_PARENT in both directions makes the dialog window cover the whole screen instead
        // of wrapping its content.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        View contentView = View.inflate(mContext, R.layout.plugin_loading_ui, null);
        final ImageView mAnimImageView = (ImageView) contentView.findViewById(R.id.loading_anim);
        final Drawable d = context.getResources().getDrawable(R.drawable.plugin_anim_loading_white);
        try {
            // If the drawable is not an AnimationDrawable the cast throws, animDrawable stays
            // null, and the drawable is shown as a still image.
            animDrawable = (AnimationDrawable) d;
            mAnimImageView.setImageDrawable(animDrawable);
        } catch (Exception e) {
            // Any other exception is swallowed and leaves the image view unset.
            if (e instanceof ClassCastException) {
                mAnimImageView.setImageDrawable(d);
            }
        }
        setContentView(contentView);
        setOnShowListener(new OnShowListener() {
            public void onShow(DialogInterface dialog) {
                if (animDrawable != null) {
                    animDrawable.start();
                }
            }
        });
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                if (animDrawable != null) {
                    animDrawable.stop();
                }
            }
        });
    }
}
