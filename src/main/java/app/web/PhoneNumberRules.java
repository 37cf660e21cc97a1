/*
 * Checks a number against its country's numbering plan with libphonenumber by joining "+", the
 * country code and the national digits into one international string, so no default region is
 * needed. Any text the library cannot parse counts as invalid.
 */
package app.web;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * The numbering plans of the countries: which numbers a country code takes.
 */
public class PhoneNumberRules {
    private static final PhoneNumberRules instance = new PhoneNumberRules();

    public static PhoneNumberRules getInstance() {
        return instance;
    }

    public boolean isValidNumber(String countryCode, String phoneNumber) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.isValidNumber(util.parse("+" + countryCode + phoneNumber, null));
        } catch (NumberParseException e) {
            return false;
        }
    }
}
