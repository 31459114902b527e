package com.bralevo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import androidx.exifinterface.media.ExifInterface;

import com.bralevo.lib.util.BitmapUtil;

import java.io.IOException;

/**
 * Loading, turning and cropping of picked photos before upload.
 */
public class ImageUtil {

    // the longest side a loaded photo keeps, and the JPEG size it is brought under
    private static final int MAX_SIDE = 800;
    private static final int MAX_KB = 100;

    /**
     * The photo at path scaled down to at most 800 pixels a side and compressed to about 100 KB.
     */
    public Bitmap getimage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the size; no pixels are loaded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample doubles until both sides fit, e.g. 3000×2000 gives 4 and loads 750×500. An
        // unreadable file reports -1 sides and keeps sample 1.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return BitmapUtil.getSingle().compress(bitmap, MAX_KB);
    }

    /**
     * The rotation (0, 90, 180 or 270 degrees) recorded in the photo's EXIF data.
     */
    public int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A photo without an orientation tag reads as normal and gives 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as not turned.
            return 0;
        }
    }

    /**
     * The bitmap turned by angle degrees.
     */
    public Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        if (bitmap == null || angle == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // For 90 and 270 degrees the width and height swap; the filter flag smooths the turned
        // pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The centred square of the bitmap.
     */
    public Bitmap ImageCrop(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int side = Math.min(w, h);
        // E.g. 800×600 is cut from x 100, y 0 to a 600×600 square.
        return Bitmap.createBitmap(bitmap, (w - side) / 2, (h - side) / 2, side, side);
    }
}
