/*
 * Checks the country code first and the number second, returning VALID or the code of the first
 * check that fails; a bad country code wins even when the number is also empty or invalid.
 */
package app.web.registration;

import android.text.TextUtils;

import app.web.PhoneNumberRules;
import app.web.util.CountryUtils;

public class PhoneNumberValidator {
    public static final int VALID = 1;
    public static final int INVALID_COUNTRY_CODE = 2;
    public static final int INVALID_NUMBER = 3;

    public static int validate(PhoneNumberRules rules, String countryCode, String phoneNumber) {
        if (!CountryUtils.isValidCountryCode(countryCode)) {
            return INVALID_COUNTRY_CODE;
        }
        if (TextUtils.isEmpty(phoneNumber) || !rules.isValidNumber(countryCode, phoneNumber)) {
            return INVALID_NUMBER;
        }
        return VALID;
    }
}
