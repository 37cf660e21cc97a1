package d.e.c.a;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Stand-in for the shrunk phone-number library's utility; hands on to libphonenumber.
 */
public class n {
    private static final n instance = new n();

    public final PhoneNumberUtil util = PhoneNumberUtil.getInstance();

    public static n a() {
        return instance;
    }

    public r a(String number, String defaultRegion) throws c {
        try {
            return new r(util.parse(number, defaultRegion));
        } catch (NumberParseException e) {
            throw new c(e);
        }
    }

    public String a(r number) {
        return util.getNationalSignificantNumber(number.a);
    }
}
