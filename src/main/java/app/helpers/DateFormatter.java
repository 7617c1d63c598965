/*
 * Converts between the API's fixed-width date-time strings and Date objects, and renders parts of
 * those dates for display. Each string-taking formatter parses with the shared ISO formatter and
 * then formats with a second shared formatter. Every method that touches these mutable static
 * formatters is synchronized on the class, directly or through a synchronized method it delegates
 * to. For most methods null input gives null, and a parse failure is logged and also gives null,
 * so callers cannot tell the two apart.
 */
package app.helpers;

import android.annotation.SuppressLint;

import androidx.annotation.Nullable;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import logging.Logger;

public class DateFormatter {
    /**
     * Fixed-width form: eight date digits, a literal T, and six time digits. The US locale keeps
     * the digits ASCII whatever the device locale. The formatters below keep state while they
     * work, so the methods that use them are synchronized for callers on several threads.
     */
    private static final DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);

    /**
     * Device-default locale and short style, fixed when the class loads, so later locale changes
     * are not picked up.
     */
    private static final DateFormat timeFormat = SimpleDateFormat.getTimeInstance(DateFormat.SHORT);
    private static final DateFormat dateTimeFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
    /**
     * No locale is given, so these patterns follow the default locale at class load: MMM and MMMM
     * give that locale's month names, and w follows its week-numbering rules.
     */
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat dayOfMonthFormat = new SimpleDateFormat("d");

    @SuppressLint("SimpleDateFormat")
    private static final DateFormat weekOfYearFormat = new SimpleDateFormat("w");
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat shortMonthFormat = new SimpleDateFormat("MMM");
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat longMonthFormat = new SimpleDateFormat("MMMM");
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat yearFormat = new SimpleDateFormat("yyyy");
    @SuppressLint("SimpleDateFormat")
    private static final DateFormat longDateFormat = new SimpleDateFormat("d MMMM yyyy");

    @Nullable
    public static synchronized Date parseIsoDateTime(@Nullable String dateTime) {
        if (dateTime == null)
            return null;

        try {
            // DateFormat.parse may stop before the end of the text, so characters after the time
            // digits do not cause a failure.
            return isoDateTimeFormat.parse(dateTime);
        } catch (ParseException e) {
            Logger.error(e, "Could not parse [" + dateTime + "]");
            return null;
        }
    }

    @Nullable
    public static synchronized String formatDayOfMonth(@Nullable String dateTime) {
        if (dateTime == null)
            return null;

        try {
            Date input = isoDateTimeFormat.parse(dateTime);
            return dayOfMonthFormat.format(input);
        } catch (ParseException e) {
            Logger.error(e, "Could not parse [" + dateTime + "]");
            return null;
        }
    }

    /**
     * Takes a Date rather than an API string, unlike the other display formatters.
     */
    @Nullable
    public static synchronized String formatLongDate(@Nullable Date input) {
        if (input == null)
            return null;

        return longDateFormat.format(input);
    }

    @Nullable
    public static synchronized String formatDateTime(@Nullable String dateTime) {
        if (dateTime == null)
            return null;

        try {
            Date input = isoDateTimeFormat.parse(dateTime);
            return dateTimeFormat.format(input);
        } catch (ParseException e) {
            Logger.error(e, "Could not parse [" + dateTime + "]");
            return null;
        }
    }

    @Nullable
    public static synchronized String formatShortMonth(@Nullable String dateTime) {
        if (dateTime == null)
            return null;

        try {
            Date input = isoDateTimeFormat.parse(dateTime);
            return shortMonthFormat.format(input);
        } catch (ParseException e) {
            Logger.error(e, "Could not parse [" + dateTime + "]");
            return null;
        }
    }

    @Nullable
    public static synchronized String formatLongMonth(@Nullable String dateTime) {
        if (dateTime == null)
            return null;

        try {
            Date input = isoDateTimeFormat.parse(dateTime);
            return longMonthFormat.format(input);
        } catch (ParseException e) {
            Logger.error(e, "Could not parse [" + dateTime + "]");
            return null;
        }
    }

    @Nullable
    public static synchronized String formatIsoDateTime(@Nullable Date input) {
        if (input == null)
            return null;

        return isoDateTimeFormat.format(input);
    }

    /**
     * Absence dates (depart/return) travel in the same fixed-width form as the other API dates.
     */
    public static Date getDate(@Nullable String dateTime) {
        // Delegates, so null or unparseable text gives null, and the lock is taken inside
        // parseIsoDateTime.
        return parseIsoDateTime(dateTime);
    }

    @Nullable
    public static String getSystemFormatted(@Nullable Date input) {
        // Inverse of getDate: writes a Date back in the fixed-width form.
        return formatIsoDateTime(input);
    }

    /**
     * The week number depends on the default locale's calendar, so the same date can fall in
     * different weeks on different devices.
     */
    public static synchronized String formatWeekOfYear(String dateTime) {
        if (dateTime == null)
            return null;

        try {
            Date input = isoDateTimeFormat.parse(dateTime);
            return weekOfYearFormat.format(input);
        } catch (ParseException e) {
            Logger.error(e, "Could not parse [" + dateTime + "]");
            return null;
        }
    }

    /**
     * Needs exactly four entries but reads only the first two, as hour and minute. For example,
     * [9, 5, 0, 0] gives 09:05, and a list of any other size gives 00:00.
     */
    public static String formatTime(List<Integer> time) {
        if (time.size() != 4) {
            return "00:00";
        }

        return String.format("%02d:%02d", time.get(0), time.get(1));
    }

    /**
     * The cutoff is exactly 24 hours of milliseconds before the reference time. after() is strict,
     * so a time equal to the cutoff counts as outside. Unparseable input is logged and returns
     * false.
     */
    public static synchronized boolean isWithinLastDay(long relativeToTimeInMillis, String isoDate) {
        try {
            Date oneDayAgo = new Date(relativeToTimeInMillis - (1000L * 60 * 60 * 24));
            Date input = isoDateTimeFormat.parse(isoDate);

            return input.after(oneDayAgo);
        } catch (ParseException e) {
            Logger.error(e, "Could not parse [" + isoDate + "]");
            return false;
        }
    }
}
