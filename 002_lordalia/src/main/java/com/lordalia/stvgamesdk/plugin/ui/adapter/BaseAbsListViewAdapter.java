/*
 * Keeps an AdapterView's items in a private list and hands the row views to holders. getView asks
 * onCreateHolder for a holder only when no recycled view is passed in, and stores that holder in
 * the view's tag. A recycled view's tag is then cast back to its holder, so each row view is built
 * once and rebound to the item at the current position on every call.
 */
package com.lordalia.stvgamesdk.plugin.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;

import java.util.ArrayList;
import java.util.List;

/** A list adapter whose rows are made and bound by a BaseAbsListViewHolder. */
public abstract class BaseAbsListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    private final List<T> mList = new ArrayList<T>();

    public BaseAbsListViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list is ignored, with no refresh. Otherwise the items are appended after the existing
     * ones and the view is told to redraw.
     */
    public void addAll(List<T> list) {
        if (list != null) {
            mList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without notifyDataSetChanged, so the view shows the old rows until a later
     * addAll or a notify from the caller.
     */
    public void clear() {
        mList.clear();
    }

    public T get(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow positions and change when items are added
        // before them.
        return position;
    }

    public abstract BaseAbsListViewHolder<T> onCreateHolder(Context context, int itemViewType);

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAbsListViewHolder<T> holder;
        // The holder is stored as the view's tag here, and the cast below depends on every
        // convertView having been made by this adapter.
        if (convertView == null) {
            holder = onCreateHolder(mContext, getItemViewType(position));
            convertView = holder.getView();
            convertView.setTag(holder);
        } else {
            holder = (BaseAbsListViewHolder<T>) convertView.getTag();
        }
        holder.setData(get(position));
        return convertView;
    }
}
