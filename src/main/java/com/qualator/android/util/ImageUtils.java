/*
 * Decodes a photo in two passes and then corrects its orientation. The first decodeFile reads only
 * the bounds, which pick a power-of-two sample size. The second pass decodes the pixels at that
 * size. getRotation maps the EXIF orientation to degrees, and the bitmap is redrawn through a
 * rotation matrix when that is non-zero.
 */
package com.qualator.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class ImageUtils {

    private static final int MAX_SIZE = 1024;

    /**
     * Decodes the file scaled down by powers of two to at most MAX_SIZE per side, turned upright
     * by its EXIF orientation. Returns null when the file cannot be decoded.
     */
    public static Bitmap loadAndAdjustBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight. If the file can't be read, neither bound
        // exceeds MAX_SIZE, so sampleSize stays 1 and the second decode returns null.
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // For a 4000x3000 photo: 4000/1 and 4000/2 are over 1024, but 4000/4 = 1000 is not, so
        // sampleSize ends at 4 and the result is about 1000x750. A side of exactly 2048 stops at
        // 2, because 1024 is not greater than MAX_SIZE.
        while (options.outWidth / sampleSize > MAX_SIZE || options.outHeight / sampleSize > MAX_SIZE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int degrees = getRotation(path);
        if (bitmap != null && degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            // A 90 or 270 degree turn swaps width and height, so a 1000x750 decode comes out
            // 750x1000.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    private static int getRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Mirrored and transposed orientations fall to the default case and are left
            // unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file is treated as upright.
            return 0;
        }
    }
}
