package com.lanvaren.app.util.showoff;

import android.text.format.DateUtils;

import org.ocpsoft.prettytime.PrettyTime;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * The timestamp is in seconds and is multiplied by 1000. The result uses the device's default
     * zone and locale.
     */
    public static String formatDate(long timestamp, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(timestamp * 1000));
    }

    /**
     * Splits the duration into hours, minutes and seconds (no time zone involved). Up to 60000 ms
     * gives "Ns", up to 3600000 ms gives "Nm Ns", and anything longer adds an hour field.
     */
    public static String formatDuration(long milliseconds) {
        long seconds = milliseconds / 1000;
        String formatted;
        if (milliseconds <= 60000) {
            formatted = seconds + "s";
        } else if (milliseconds <= 3600000) {
            formatted = seconds / 60 + "m " + seconds % 60 + "s";
        } else {
            formatted = seconds / 3600 + "h " + seconds / 60 % 60 + "m " + seconds % 60 + "s";
        }
        return formatted;
    }

    /**
     * The cast truncates toward zero, so 1999.9 ms is formatted as 1999 ms.
     */
    public static String formatDuration(double milliseconds) {
        return formatClock((long) milliseconds);
    }

    /**
     * Up to one hour gives mm:ss; longer durations give hh:mm:ss.
     */
    public static String formatClock(long milliseconds) {
        long seconds = milliseconds / 1000;
        String formatted;
        if (milliseconds <= 3600000) {
            formatted = String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
        } else {
            formatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return formatted;
    }

    /**
     * Checks if two calendars represent the same day ignoring time.
     *
     * @param date1 the first date, not altered, not null
     * @param date2 the second date, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either date is <code>null</code>
     */
    public static boolean isSameDay(Calendar date1, Calendar date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The dates must not be null");
        }
        // Era, year and day-of-year together identify a day. Each calendar's own time zone decides
        // which day that is.
        return (date1.get(Calendar.ERA) == date2.get(Calendar.ERA) &&
                date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR));
    }

    /**
     * The argument is in seconds and is scaled to milliseconds.
     */
    public static String timeAgo(long milliseconds) {
        return new PrettyTime().format(new Date(milliseconds * 1000));
    }

    public static String getRelativeTime(long milliseconds) {
        // The argument is in seconds, and the span is measured against the current time.
        return DateUtils.getRelativeTimeSpanString(milliseconds * 1000).toString();
    }
}
