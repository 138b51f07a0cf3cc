/*
 * Checks the game detail dialog opened from the user centre's game-detail button, in a television
 * configuration and on a phone. openDetail sets the getGameInfo answer with logo and screenshot
 * paths pointing at the server's logo path. On its first call in a test it also writes a red 40x40
 * PNG as logo.json in the data folder, launches, waits out the init dialog and shows the user
 * centre; later calls reuse that centre. The TV test decodes the drawn QR bitmap with ZXing, and
 * the phone test checks the download intent and the empty-link toast. Native graphics mode gives
 * real bitmap pixels to read and decode.
 */
package com.lordalia.stvgamesdk.plugin.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lordalia.stvgamesdk.plugin.R;
import com.xy51.sgb.AppTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The game's detail, opened from the user centre, and its QR code. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameDetailTest extends AppTestBase {
    private Activity activity;

    private Dialog openDetail(String link) throws Exception {
        String url = server.url();
        data("getGameInfo", "{\"code\":200,\"data\":{\"name\":\"三国志\",\"gameMarker\":\"策略\",\"gameMarkerPic\":\"" + link
                + "\",\"descript\":\"简介\",\"developer\":\"某工作室\",\"version\":\"1.2\",\"size\":\"80M\",\"smallLogoUrl\":\"" + url
                + "logo\",\"img\":[{\"path\":\"" + url + "logo\"},{\"path\":\"" + url + "logo\"}]}}");
        // activity is null only until the first call in a test, so the launch and the user centre
        // are set up once, and the second openDetail reuses them.
        if (activity == null) {
            Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            logo.eraseColor(Color.RED);
            // The logo path is answered with this file, so every logo and screenshot loads as a
            // red square.
            try (FileOutputStream out = new FileOutputStream(new File(data.getRoot(), "logo.json"))) {
                logo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            data("initInfo", "{\"flag\":\"success\",\"uuid\":\"q1\"}");
            activity = launch();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), "init answered");
            new UserCenterDialog(activity).show();
        }
        // Keeping the dialog shown before the click lets the wait end only when a new dialog has
        // opened.
        final Dialog before = ShadowDialog.getLatestDialog();
        // userCenterDialog is the static handle to the user centre that is showing.
        UserCenterDialog.userCenterDialog.findViewById(R.id.btn_game_detail).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before, "game detail");
        return ShadowDialog.getLatestDialog();
    }

    private static boolean shown(Dialog dialog, int id) {
        return dialog.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void tvShowsTextsImagesAndQrOfDownloadLink() throws Exception {
        // The television qualifier switches the detail to the scan layout: the QR area is shown
        // and the download button is hidden.
        RuntimeEnvironment.setQualifiers("+television");
        final Dialog detail = openDetail("http://dl.example/sgz.apk");
        assertTrue(detail instanceof GameDetailDialog);
        assertEquals("三国志", ((TextView) detail.findViewById(R.id.tv_game_name)).getText().toString());
        assertEquals("策略", ((TextView) detail.findViewById(R.id.tv_game_marker)).getText().toString());
        assertEquals("80M", ((TextView) detail.findViewById(R.id.tv_size_content)).getText().toString());
        assertTrue(shown(detail, R.id.ll_scan_layout) && !shown(detail, R.id.btu_download));
        final ImageView qr = detail.findViewById(R.id.iv_qr_code);
        final ImageView logo = detail.findViewById(R.id.iv_game_logo);
        final android.view.ViewGroup shots = detail.findViewById(R.id.list_view);
        waitFor(() -> qr.getDrawable() != null && logo.getDrawable() != null
                && ((ImageView) shots.getChildAt(1)).getDrawable() != null, "images loaded");
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The centre of the code is red, the colour of the logo, so the logo sits in the middle of
        // the QR image.
        assertEquals(Color.RED, code.getPixel(code.getWidth() / 2, code.getHeight() / 2));
        // All pixels are copied into an ARGB array for ZXing's luminance source. The decoded text
        // must be the link given as gameMarkerPic.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals("http://dl.example/sgz.apk", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText());

        detail.findViewById(R.id.rl_qr_code_layout).performClick();
        Dialog big = ShadowDialog.getLatestDialog();
        assertTrue(big instanceof GameQrCodeDialog && big.isShowing());
        // The big dialog's image is in place only after the main looper has run its pending work.
        shadowOf(Looper.getMainLooper()).idle();
        // The large dialog reuses the same bitmap object instead of building a new code.
        assertSame(code, ((BitmapDrawable) ((ImageView) big.findViewById(R.id.iv_game_qr_code)).getDrawable()).getBitmap());
        big.findViewById(R.id.btu_back).performClick();
        assertFalse(big.isShowing());
        detail.findViewById(R.id.iv_back).performClick();
        assertFalse(detail.isShowing());
    }

    @Test
    public void phoneDownloadOpensLinkOrToastsWhenEmpty() throws Exception {
        // Without the television qualifier, the download button shows instead of the scan area,
        // and clicking it starts a view intent for the link.
        Dialog detail = openDetail("http://dl.example/sgz.apk");
        assertTrue(shown(detail, R.id.btu_download) && !shown(detail, R.id.ll_scan_layout));
        detail.findViewById(R.id.btu_download).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://dl.example/sgz.apk", intent.getDataString());
        detail.dismiss();

        // An empty link gives a toast instead of starting an activity.
        detail = openDetail("");
        detail.findViewById(R.id.btu_download).performClick();
        assertEquals("下载链接不可为空", ShadowToast.getTextOfLatestToast());
    }
}
