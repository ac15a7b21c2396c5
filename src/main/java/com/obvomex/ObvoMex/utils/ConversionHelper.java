package com.obvomex.ObvoMex.utils;

import android.os.Bundle;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's dates; an absent or unreadable date is null.
 */
public class ConversionHelper {

    /** A timestamp in UTC: 2026-12-16T13:41:26.000Z. */
    public static Date parseObvomexDate(String text) {
        return parse(text, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    }

    /** A timestamp with its zone: 2026-12-16T13:41:26.000+01:00. */
    public static Date parseObvomexDateWithTimeZone(String text) {
        return parse(text, "yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    }

    /** A date of the discussion server, in UTC: 2026-12-16 13:41:26. */
    public static Date parseAffinityDate(String text) {
        return parse(text, "yyyy-MM-dd HH:mm:ss");
    }

    private static Date parse(String text, String pattern) {
        if (text == null) return null;
        try {
            return DateUtils.utc(new SimpleDateFormat(pattern, Locale.US)).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String objectToJson(Object object) {
        return new Gson().toJson(object);
    }

    /** The object as JSON with its class name, so that objectFromBundle gives it back. */
    public static Bundle bundleFromObject(Object object) {
        Bundle bundle = new Bundle();
        bundle.putString("object_class", object.getClass().getName());
        bundle.putString("object_json", objectToJson(object));
        return bundle;
    }

    public static Object objectFromBundle(Bundle bundle) {
        try {
            return new Gson().fromJson(bundle.getString("object_json"), Class.forName(bundle.getString("object_class")));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
