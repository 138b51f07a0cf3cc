/*
 * Small translucent dialog built in code from a Builder: a vertical, rounded panel with an icon, a
 * title and, if set, a description. show schedules a dismiss on the decor view 2,000 ms later, so
 * each shown dialog closes itself unless it was already closed.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.SelectorUtil;

/**
 * A result shown like a toast: icon, title and an optional description; it closes itself.
 */
public class ToastDialog extends Dialog {
    private static final int SHOW_TIME = 2000;

    private ToastDialog(Context context, Builder builder) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        DisplayHelper helper = DisplayHelper.getInstance(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = helper.getSizeByMinWidth(50);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundDrawable(SelectorUtil.getDrawable(helper.getSizeByMinWidth(20), Color.parseColor("#f2242537")));
        ImageView icon = new ImageView(context);
        // The icon is 0 when the Builder never set it, and setImageResource with 0 leaves the view
        // empty.
        icon.setImageResource(builder.icon);
        layout.addView(icon);
        layout.addView(text(context, builder.title, helper.getSizeByMinWidth(44), Color.WHITE));
        // Only the description is optional; a null title still adds an empty title view.
        if (builder.desc != null) {
            layout.addView(text(context, builder.desc, helper.getSizeByMinWidth(38), Color.parseColor("#99ffffff")));
        }
        setContentView(layout);
    }

    private static TextView text(Context context, CharSequence text, int size, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // Top padding of half the text size spaces each line from the view above: a size of 44
        // gets 22 above it.
        view.setPadding(0, size / 2, 0, 0);
        return view;
    }

    @Override
    public void show() {
        super.show();
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The check avoids dismissing a dialog that was already closed before the 2 s
                // passed.
                if (isShowing()) {
                    dismiss();
                }
            }
        }, SHOW_TIME);
    }

    public static class Builder {
        private int icon;
        private CharSequence title;
        private CharSequence desc;

        public Builder icon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder title(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder desc(CharSequence desc) {
            this.desc = desc;
            return this;
        }

        /**
         * The Builder is read once in the constructor, so changing it after build does not affect
         * that dialog.
         */
        public ToastDialog build(Context context) {
            return new ToastDialog(context, this);
        }
    }
}
