/*
 * Renders a jid's user part as an international number, so user 4412 gives +4412. The user is not
 * checked for digits.
 */
package app.web.lookup;

import app.web.jid.JidKey;

public class JidFormatter {
    public static String getPhoneNumber(JidKey jid) {
        return "+" + jid.user;
    }
}
