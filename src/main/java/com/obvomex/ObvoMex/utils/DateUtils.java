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

    /** The date of an event, with its zone: 2027-03-05T18:30:00.000+09:00. */
    public static final SimpleDateFormat OBVOMEX_DATE_FORMAT_NEW_TIMEZONE = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.US);

    /** When an event is, in the device's zone: Fri, Mar 5, 2027 at 6:30 pm. */
    public static final SimpleDateFormat EVENT_TIME_FORMAT = new SimpleDateFormat("EEE, MMM d, yyyy 'at' h:mm a", Locale.US);

    static DateFormat utc(DateFormat format) {
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** How long ago a date of the discussion server (ConversionHelper.parseAffinityDate) was. */
    public static String timeDiffBetweenNow(String date, android.content.Context context) {
        return timeDiffBetweenNow(ConversionHelper.parseAffinityDate(date), context, false);
    }

    /** The same, the long form where asked ("5 minutes ago"), else abbreviated where asked ("5 min. ago"). */
    public static String timeDiffBetweenNow(String date, android.content.Context context, boolean full, boolean abbreviated) {
        return timeDiffBetweenNow(ConversionHelper.parseAffinityDate(date), context, abbreviated && !full);
    }

    /** A birth date of the server (2001-04-30) as 04/30/2001; unreadable as it came. */
    public static String formatBirthDate(String date) {
        try {
            return new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (java.text.ParseException e) {
            return date;
        }
    }

    /** How long ago the date was, as "5 minutes ago" or "Yesterday"; abbreviated ("5 min. ago") when asked. */
    public static String timeDiffBetweenNow(java.util.Date date, android.content.Context context, boolean abbreviated) {
        if (date == null) return "";
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS, abbreviated ? android.text.format.DateUtils.FORMAT_ABBREV_RELATIVE : 0).toString();
    }
}
