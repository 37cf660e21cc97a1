/*
 * Keeps one process-wide payments settings object, made up of an enabled flag that starts as true
 * and a per-country configuration. That configuration holds a debug class name, an error helper
 * and a stats logger.
 */
package app.payments;

import app.web.payments.CountryErrorHelper;
import app.web.payments.FieldsStatsLogger;

public class PaymentSettings {
    /** What payments in the user's country bring of their own. */
    public static class CountryConfig {
        public String debugClassName;
        /**
         * Null until assigned, and getCountryErrorHelper returns null until then.
         */
        public CountryErrorHelper errorHelper;
        /**
         * Created with the config and final, so the same logger is always returned.
         */
        public final FieldsStatsLogger statsLogger = new FieldsStatsLogger();

        public String getPaymentCountryDebugClassName() {
            return debugClassName;
        }

        public FieldsStatsLogger getFieldsStatsLogger() {
            return statsLogger;
        }

        public CountryErrorHelper getCountryErrorHelper() {
            return errorHelper;
        }
    }

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PaymentSettings instance = new PaymentSettings();

    public boolean enabled = true;
    public final CountryConfig countryConfig = new CountryConfig();

    public static PaymentSettings getInstance() {
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public CountryConfig getCountryConfig() {
        return countryConfig;
    }
}
