/*
 * Wraps a java.util.Currency looked up by its ISO code and builds locale-specific NumberFormat
 * currency formatters for it.
 */
package app.core.locale;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

import app.web.core.locale.LocaleResources;

/** Formats amounts of one currency, with its symbol in front and as many fraction digits as asked. */
public class AmountFormatter {
    public final Currency currency;

    public AmountFormatter(String currencyCode) {
        // Currency.getInstance throws IllegalArgumentException for an unknown code.
        this.currency = Currency.getInstance(currencyCode);
    }

    public String getSymbol(Locale locale) {
        return currency.getSymbol(locale);
    }

    public NumberFormat getFormatter(LocaleResources localeResources, int fractionDigits, boolean grouping) {
        NumberFormat format = NumberFormat.getCurrencyInstance(localeResources.getLocale());
        format.setCurrency(currency);
        // A negative digit count is clamped to 0, and setting min and max to the same value fixes
        // the number of decimals.
        format.setMinimumFractionDigits(Math.max(fractionDigits, 0));
        format.setMaximumFractionDigits(Math.max(fractionDigits, 0));
        format.setGroupingUsed(grouping);
        return format;
    }

    public String format(LocaleResources localeResources, BigDecimal value, boolean grouping) {
        // The value's own scale sets the decimals: 12.50 (scale 2) shows two digits, 12.5 shows
        // one, and a negative scale shows none.
        return getFormatter(localeResources, value.scale(), grouping).format(value);
    }
}
