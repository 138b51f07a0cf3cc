/*
 * Shows a bitmap handed in by the caller, here a QR code, in a dialog built from the layout that
 * getLayout returns. The bitmap is stored at construction and only set into the image view by an
 * on-show listener that initView registers, so the view looked up there exists by the time it is
 * filled. The on-screen back button and the Back key both dismiss the dialog.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lordalia.stvgamesdk.plugin.R;

public class GameQrCodeDialog extends BaseDialog {

    /**
     * Kept until the dialog is shown; a null bitmap just leaves the image view empty.
     */
    private final Bitmap bitmap;
    private ImageView ivQrcode;

    public GameQrCodeDialog(@NonNull Context context, Bitmap bitmap) {
        super(context);

        this.bitmap = bitmap;
    }

    @Override
    public int getLayout() {
        return R.layout.layout_game_qr_code;
    }

    @Override
    public void initView(View rooView) {

        ivQrcode = (ImageView) rooView.findViewById(R.id.iv_game_qr_code);

        Button btuBack = (Button) rooView.findViewById(R.id.btu_back);
        btuBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                GameQrCodeDialog.this.dismiss();
            }

        });
        // Runs on each show, so re-showing the dialog sets the same bitmap again.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ivQrcode.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press half of a Back event dismisses, and the event still goes to the
        // superclass so its default handling runs too.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    dismiss();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
