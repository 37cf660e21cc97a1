package app.web.util;

import java.util.Calendar;

import app.web.core.locale.LocaleResources;

import com.talritro.R;

public class DayDiff {
    /** Calendar days from the day of {@code time} to the day of {@code now}, in the device's time zone. */
    public static int daysBetween(long now, long time) {
        return (int) ((startOfDay(now) - startOfDay(time) + 12 * 60 * 60 * 1000L) / (24 * 60 * 60 * 1000L));
    }

    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static String formatDateTime(LocaleResources localeResources, String date, String time) {
        return localeResources.getString(R.string.date_and_time, date, time);
    }
}
