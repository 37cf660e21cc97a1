/*
 * Forwards the empty-jid check to FileUtils. A null jid, or one with an empty user, counts as
 * empty.
 */
package app.web.jid;

import app.web.jidutils.FileUtils;

public class JidUtils {
    public static boolean isEmptyJid(JidKey jid) {
        return FileUtils.isEmptyJid(jid);
    }
}
