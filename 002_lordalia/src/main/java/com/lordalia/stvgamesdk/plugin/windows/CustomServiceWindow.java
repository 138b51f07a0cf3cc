/*
 * Dialog that loads the image at qrUrl into the QR view through GlideUtils and shows the given
 * group number after a fixed label; both values come from the constructor and are used when the
 * dialog is first created.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordalia.stvgamesdk.plugin.R;
import com.lordalia.stvgamesdk.plugin.utils.GlideUtils;

/**
 * The service QQ group on a TV: its QR image to scan and its number.
 */
public class CustomServiceWindow extends BaseDialog {
    private final String qrUrl;
    private final String qqNumber;

    public CustomServiceWindow(Activity activity, String qrUrl, String qqNumber) {
        super(activity);
        this.qrUrl = qrUrl;
        this.qqNumber = qqNumber;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_custom_service;
    }

    @Override
    public void initView(View rooView) {
        // A null qqNumber would show as the word null in the label set next.
        GlideUtils.loadImage(mContext, qrUrl, (ImageView) rooView.findViewById(R.id.iv_service_qr));
        ((TextView) rooView.findViewById(R.id.tv_service_qq)).setText("官方交流QQ群: " + qqNumber);
    }
}
