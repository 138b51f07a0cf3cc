/*
 * Builds one list row in code, without a layout file: a horizontal LinearLayout holding a square
 * icon and a vertical column of title and content text. Padding and icon size come from
 * DisplayHelper.getSizeByMinWidth for 20 and 100. setData fills both texts and loads the image URL
 * into the icon through GlideUtils. The nested LIST_TYPE and OnButtonClick are shared with the
 * gift dialogs.
 */
package com.lordalia.stvgamesdk.plugin.giftmoudle.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.giftmoudle.model.GiftPackageDetailBean;
import com.lordalia.stvgamesdk.plugin.ui.holder.BaseAbsListViewHolder;
import com.lordalia.stvgamesdk.plugin.utils.DisplayHelper;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;

/** A gift package row: icon, title and content. */
public class GiftPackageCenterListHolder extends BaseAbsListViewHolder<GiftPackageDetailBean> {

    /**
     * Tells the detail dialog which of the two gift lists a package was opened from.
     */
    public enum LIST_TYPE {
        GAME_GIFT_PACKAGE_LIST, MY_GIFT_PACKAGE_LIST
    }

    public interface OnButtonClick {
        void onReceive(int type);
    }

    /**
     * The row's outer view, returned by getView as the list item.
     */
    private final LinearLayout root;
    private final ImageView ivIcon;
    private final TextView tvTitle;
    private final TextView tvContent;

    public GiftPackageCenterListHolder(Context context) {
        super(context);
        DisplayHelper helper = DisplayHelper.getInstance(context);
        int padding = helper.getSizeByMinWidth(20);
        int size = helper.getSizeByMinWidth(100);
        root = new LinearLayout(context);
        root.setGravity(Gravity.CENTER_VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        ivIcon = new ImageView(context);
        // The icon gets a fixed square size; the text column is added with default layout params.
        root.addView(ivIcon, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        // Left padding only, which separates the text column from the icon.
        texts.setPadding(padding, 0, 0, 0);
        root.addView(texts);
        tvTitle = addText(texts, 34);
        tvContent = addText(texts, 28);
    }

    @Override
    public View getView() {
        return root;
    }

    @Override
    public void setData(GiftPackageDetailBean item) {
        tvTitle.setText(item.getPackageTitle());
        tvContent.setText(item.getPackageContent());
        GlideUtils.loadImage(mContext, item.getPackageImg(), ivIcon);
    }
}
