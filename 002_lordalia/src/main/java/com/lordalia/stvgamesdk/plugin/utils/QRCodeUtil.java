/*
 * Encodes text as a QR code with zxing at high error correction and draws it as black and white
 * pixels. An optional logo goes in a centered box a fifth of each side. generateQrCodeBitmap sizes
 * the code to the screen and returns null on failure; createQRImage writes the code to a JPEG file
 * and reports success.
 */
package com.lordalia.stvgamesdk.plugin.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * QR codes drawn with zxing, with an optional logo in the middle.
 */
public class QRCodeUtil {

    public static Bitmap generateQrCodeBitmap(Context context, String text, Bitmap logo) {
        // Square side of 500 design px, so 333 px on a 720 px short side.
        int size = DisplayHelper.getInstance(context).getSizeByMinWidth(500);
        try {
            return createQRBitmap(text, size, size, logo);
        } catch (Exception e) {
            LOG.e("QRCodeUtil", e.getMessage());
            return null;
        }
    }

    /**
     * Writes the QR image as a JPEG to filePath; false when it fails.
     */
    public static boolean createQRImage(String text, int width, int height, Bitmap logo, String filePath) {
        try {
            FileOutputStream out = new FileOutputStream(filePath);
            // 100 is the highest JPEG quality. The result is compress's own success flag.
            boolean ok = createQRBitmap(text, width, height, logo).compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return ok;
        } catch (Exception e) {
            LOG.e("QRCodeUtil", e.getMessage());
            return false;
        }
    }

    private static Bitmap createQRBitmap(String text, int width, int height, Bitmap logo) throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Level H can recover about 30 percent of damaged codewords, which leaves room for the
        // logo to cover the center.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of one module, narrower than zxing's default of four.
        hints.put(EncodeHintType.MARGIN, 1);
        // encode scales the matrix up to width by height, so each matrix cell below matches one
        // output pixel.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: a set module becomes opaque black and an empty one opaque
                // white.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        // A bitmap made from a pixel array is immutable, and Canvas needs a mutable one, hence the
        // copy.
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
        if (logo != null) {
            // For a 500 px code the logo box is 100 px square, from 200 to 300 on both axes.
            int w = width / 5;
            int h = height / 5;
            // A null source rect draws the whole logo, stretched to fill the box.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
        }
        return bitmap;
    }
}
