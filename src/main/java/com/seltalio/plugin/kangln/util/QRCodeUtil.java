package com.seltalio.plugin.kangln.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.drasarel.FinalKit;
import com.drasarel.util.MD5Util;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes (zxing core).
 */
public class QRCodeUtil {

    /**
     * Draws content as a width x height QR code with logo (when not null) in its middle, saves it
     * as a JPEG in the qrcode cache folder under the MD5 of the content, and returns the file's
     * path; null when it cannot be drawn or saved.
     */
    public static String createQRImage(String content, int width, int height, Bitmap logo) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // High error correction, so the code still reads with the logo over its middle.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // The logo is scaled to a fifth of the width, keeping its proportions.
            int w = width / 5;
            int h = logo.getHeight() * w / logo.getWidth();
            Bitmap scaled = Bitmap.createScaledBitmap(logo, w, h, true);
            new Canvas(bitmap).drawBitmap(scaled, (width - w) / 2f, (height - h) / 2f, null);
        }
        String path = FinalKit.getDiskCacheDir("qrcode") + MD5Util.getMD5(content) + ".jpg";
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return path;
    }
}
