package com.bralevo.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap scaling and compression.
 */
public class BitmapUtil {

    private static BitmapUtil single;

    public static BitmapUtil getSingle() {
        if (single == null) {
            single = new BitmapUtil();
        }
        return single;
    }

    /**
     * Scales the bitmap to width x height and lowers the JPEG quality until the encoded image
     * is at most maxKb kilobytes (or the quality reaches 10).
     */
    public Bitmap compress(Bitmap bitmap, int width, int height, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        return compress(Bitmap.createScaledBitmap(bitmap, width, height, true), maxKb);
    }

    /**
     * Lowers the JPEG quality until the encoded image is at most maxKb kilobytes (or the quality
     * reaches 10); the bitmap itself when the result cannot be decoded.
     */
    public Bitmap compress(Bitmap bitmap, int maxKb) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, ... 10, at most ten encodings. Integer division rounds down: with
        // maxKb 50, 52,223 bytes (50.99 KB) counts as 50 and ends the loop.
        while (out.size() / 1024 > maxKb && quality > 10) {
            // Cleared so each pass measures only the new encoding.
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] bytes = out.toByteArray();
        // The result is the decoded JPEG, so compression artifacts are kept and any transparency
        // is lost.
        Bitmap result = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return result != null ? result : bitmap;
    }
}
