package com.obvomex.ObvoMex.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The server's date formats.
 */
public class DateUtils {

    /** The server's timestamps, in UTC: 2026-12-16T13:41:26.000Z. */
    public static final DateFormat OBVOMEX_DATE_FORMAT = utc(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US));

    static DateFormat utc(DateFormat format) {
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
