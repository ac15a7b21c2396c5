package com.obvomex.ObvoMex.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's font files, by file name ("Roboto-Medium.ttf"), from the assets' fonts/ folder. Each is
 * loaded once and kept.
 */
public class FontManager {

    private static final String FONTS_FOLDER = "fonts/";
    private static final Map<String, Typeface> TYPEFACES = new HashMap<>();

    public static synchronized Typeface getTypeFace(Context context, String fileName) {
        Typeface typeface = TYPEFACES.get(fileName);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONTS_FOLDER + fileName);
            TYPEFACES.put(fileName, typeface);
        }
        return typeface;
    }

    public static void setFont(Context context, String fileName, TextView textView) {
        textView.setTypeface(getTypeFace(context, fileName));
    }
}
