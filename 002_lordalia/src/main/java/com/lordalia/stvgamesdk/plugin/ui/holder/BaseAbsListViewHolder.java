/*
 * Base for the row holders that BaseAbsListViewAdapter creates through onCreateHolder. A subclass
 * builds its views in its constructor, returns the root from getView, and fills the children in
 * setData. addText gives subclasses white, screen-scaled text views.
 */
package com.lordalia.stvgamesdk.plugin.ui.holder;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;

/** One row of a BaseAbsListViewAdapter: builds its view in the constructor, then binds items. */
public abstract class BaseAbsListViewHolder<T> {

    protected Context mContext;

    public BaseAbsListViewHolder(Context context) {
        mContext = context;
    }

    public abstract View getView();

    public abstract void setData(T item);

    /**
     * Creates a white TextView whose size is set in real pixels from the design size, appends it
     * to parent and returns it. It reads mContext, which the base constructor sets, so subclasses
     * can call it right after super.
     */
    protected TextView addText(ViewGroup parent, int designPx) {
        TextView tv = new TextView(mContext);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayHelper.getInstance(mContext).getSizeByMinWidth(designPx));
        parent.addView(tv);
        return tv;
    }
}
