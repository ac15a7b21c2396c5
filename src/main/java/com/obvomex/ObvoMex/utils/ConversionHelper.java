package com.obvomex.ObvoMex.utils;

import android.os.Bundle;

import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads the server's dates (an absent or unreadable date is null) and carries models in bundles.
 */
public class ConversionHelper {

    /** An object as JSON, to pass in an extra. */
    public static String objectToJson(Object object) {
        return new Gson().toJson(object);
    }

    /** The object of that class that the JSON of objectToJson holds. */
    public static <T> T objectFromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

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

    /** A date in the discussion server's form, in UTC: 2026-12-16 13:41:26. */
    public static String formatAffinityDate(Date date) {
        return DateUtils.utc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)).format(date);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) return null;
        try {
            return DateUtils.utc(new SimpleDateFormat(pattern, Locale.US)).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The object in a bundle: its class and its JSON. */
    public static Bundle bundleFromObject(Object object) {
        Bundle bundle = new Bundle();
        bundle.putString("class", object.getClass().getName());
        bundle.putString("json", new Gson().toJson(object));
        return bundle;
    }

    /** The object a bundle of bundleFromObject holds, or null for no bundle. */
    public static Object objectFromBundle(Bundle bundle) {
        if (bundle == null || bundle.getString("class") == null) return null;
        try {
            return new Gson().fromJson(bundle.getString("json"), Class.forName(bundle.getString("class")));
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
