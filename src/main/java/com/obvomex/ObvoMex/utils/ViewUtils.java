package com.obvomex.ObvoMex.utils;

import android.graphics.Bitmap;

/**
 * Helpers for drawing views' images.
 */
public class ViewUtils {

    /**
     * A copy of the bitmap where every pixel of colour {@code from} (its RGB, whatever its alpha) is
     * {@code to}, keeping that pixel's alpha: a one-colour icon recoloured, its soft edges kept.
     */
    public static Bitmap replaceColor(Bitmap bitmap, int from, int to) {
        if (bitmap == null) return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int fromRgb = from & 0x00FFFFFF;
        int toRgb = to & 0x00FFFFFF;
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0x00FFFFFF) == fromRgb) {
                pixels[i] = (pixels[i] & 0xFF000000) | toRgb;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
