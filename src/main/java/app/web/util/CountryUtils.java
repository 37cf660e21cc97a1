package app.web.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.Locale;

import app.web.core.locale.LocaleResources;

/**
 * Country calling codes, the countries they stand for and the countries' names.
 */
public class CountryUtils {
    private static final CountryUtils instance = new CountryUtils();

    public static CountryUtils getInstance() {
        return instance;
    }

    public static boolean isValidCountryCode(String countryCode) {
        return countryCode != null && countryCode.matches("[0-9]{1,3}")
                && !"ZZ".equals(PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(Integer.parseInt(countryCode)));
    }

    /** The ISO code of the country a number belongs to, else the code's main country, else "ZZ". */
    public static String getIsoCode(String countryCode, String nationalNumber) {
        if (!isValidCountryCode(countryCode)) {
            return "ZZ";
        }
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            String region = util.getRegionCodeForNumber(util.parse("+" + countryCode + nationalNumber, null));
            if (region != null) {
                return region;
            }
        } catch (NumberParseException ignored) {
        }
        return util.getRegionCodeForCountryCode(Integer.parseInt(countryCode));
    }

    public String getCountryName(LocaleResources resources, String isoCode) {
        return new Locale("", isoCode).getDisplayCountry(resources.getLocale());
    }
}
