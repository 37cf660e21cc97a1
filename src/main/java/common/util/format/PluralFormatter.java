package common.util.format;

import app.web.core.locale.LocaleResources;

import com.talritro.R;

public class PluralFormatter {
    /** A count of minutes (unit 1), hours (2) or days (3), as "5 minutes". */
    public static String formatTimeUnit(LocaleResources localeResources, int count, int unit) {
        int plural = unit == 3 ? R.plurals.duration_days : unit == 2 ? R.plurals.duration_hours : R.plurals.duration_minutes;
        return localeResources.formatPlural(plural, count, count);
    }
}
