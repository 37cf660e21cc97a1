package d.e.c.a;

import com.google.i18n.phonenumbers.Phonenumber;

/**
 * Stand-in for the shrunk phone-number library's parsed number; holds libphonenumber's.
 */
public class r {
    public final int countryCode_;
    public final Phonenumber.PhoneNumber a;

    public r(Phonenumber.PhoneNumber number) {
        this.a = number;
        this.countryCode_ = number.getCountryCode();
    }
}
