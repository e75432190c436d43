/*
 * Encodes text as a QR code with ZXing, passing the app's default charset as a hint. The resulting
 * BitMatrix is copied row by row into an ARGB pixel array, which becomes the Bitmap.
 */
package com.qualator.android.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qualator.android.constant.AppConstant;

import java.util.HashMap;
import java.util.Map;

public class QRCodeUtils {

    private static final int SIZE = 400;

    /**
     * Returns a black-on-white QR code of SIZE x SIZE pixels, or null when encoding fails.
     */
    public static Bitmap createQRCodeImage(String content) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // The charset hint makes ZXing encode the text as bytes in that charset.
        hints.put(EncodeHintType.CHARACTER_SET, AppConstant.DEFAULT_CHARSET);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        } catch (WriterException e) {
            return null;
        }
        // The size is read back from the matrix, so the pixel array always matches what the writer
        // produced.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major indexing: with width 400, the pixel at x=3, y=2 goes to 2*400+3 = 803.
                // A set bit is a dark module.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
