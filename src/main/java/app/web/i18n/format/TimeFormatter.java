/*
 * Formats an epoch-millisecond time as a short clock time, such as 3:07 PM in US English, for the
 * given locale.
 */
package app.web.i18n.format;

import java.text.DateFormat;
import java.util.Date;

import app.web.core.locale.LocaleResources;

public class TimeFormatter {
    public static String formatTime(LocaleResources localeResources, long time) {
        return DateFormat.getTimeInstance(DateFormat.SHORT, localeResources.getLocale()).format(new Date(time));
    }
}
