/*
 * Turns epoch-millisecond times into date text for the locale that LocaleResources gives, in the
 * default time zone.
 */
package app.web.i18n.format;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.web.core.locale.LocaleResources;

public class DateFormatter {
    public static String formatDate(LocaleResources localeResources, long time) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, localeResources.getLocale()).format(new Date(time));
    }

    public static String formatDayAndMonth(LocaleResources localeResources, long time) {
        // The pattern is fixed for every locale, so English gives 5 March. A new formatter is made
        // on each call.
        return new SimpleDateFormat("d MMMM", localeResources.getLocale()).format(new Date(time));
    }

    public static DateFormat getTimestampFormat(LocaleResources localeResources) {
        // Returns the formatter itself, with a medium date and a short time, so callers can format
        // many timestamps with it.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, localeResources.getLocale());
    }
}
