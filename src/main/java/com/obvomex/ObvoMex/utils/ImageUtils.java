package com.obvomex.ObvoMex.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvomex.ObvoMex.utils.logs.AndroidLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Photos made ready for upload: scaled down and written as JPEG files.
 */
public class ImageUtils {

    /** The longest side of a scaled-down photo, the forum's full image width. */
    private static final int MAX_SIDE = 1920;

    /** The photo at most MAX_SIDE pixels on its longer side, keeping its shape; a smaller one as it is. */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longer = Math.max(width, height);
        if (longer <= MAX_SIDE) return bitmap;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width * MAX_SIDE / longer),
                Math.max(1, height * MAX_SIDE / longer), true);
    }

    /** Writes the bitmap to the file as a JPEG of the given quality (0-100) and returns the file. */
    public static File getCompressBitmap(Bitmap bitmap, File file, int quality) {
        writeJpeg(bitmap, file, quality);
        return file;
    }

    /** Writes the bitmap as {@code <name>.jpg} in the folder; its path, or null without a bitmap or on failure. */
    public static String saveBitmap(Bitmap bitmap, File directory, String name) {
        if (bitmap == null) return null;
        File file = new File(directory, name + ".jpg");
        return writeJpeg(bitmap, file, 100) ? file.getAbsolutePath() : null;
    }

    /** The image file decoded at the given size (its shape not kept); null if it can't be read or a side is 0. */
    public static Bitmap getResizedBitmap1(String path, int width, int height) {
        if (width <= 0 || height <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) return null;
        // Decodes at the smallest power-of-two reduction still at least the asked size, then scales.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) return null;
        Bitmap resized = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (resized != decoded) decoded.recycle();
        return resized;
    }

    private static boolean writeJpeg(Bitmap bitmap, File file, int quality) {
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            AndroidLogger.logException(e.getMessage());
            return false;
        }
    }
}
