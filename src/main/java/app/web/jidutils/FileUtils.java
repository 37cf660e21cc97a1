/*
 * Provides null-tolerant checks on jids that read the type code each jid gets when it is made. A
 * null jid is never a group, status or broadcast jid.
 */
package app.web.jidutils;

import android.text.TextUtils;

import app.web.jid.JidKey;
import app.web.jid.UserJid;

public class FileUtils {
    public static boolean isEmptyJid(JidKey jid) {
        // A jid whose user part is null or empty also counts as empty.
        return jid == null || TextUtils.isEmpty(jid.user);
    }

    public static boolean isGroupJid(JidKey jid) {
        return jid != null && jid.type == JidKey.TYPE_GROUP;
    }

    public static boolean isStatusJid(JidKey jid) {
        return jid != null && jid.type == JidKey.TYPE_STATUS;
    }

    public static boolean isBroadcastJid(JidKey jid) {
        return jid != null && jid.type == JidKey.TYPE_BROADCAST;
    }

    /**
     * The status list and broadcast lists are not chats that can be flagged.
     */
    public static boolean isSpecialChat(JidKey jid) {
        // Returns true for status-type and broadcast-type jids. Users, groups and other jids give
        // false.
        return isStatusJid(jid) || isBroadcastJid(jid);
    }

    public static boolean isValidUserJid(UserJid jid) {
        // Digits only: 4412 passes, while 44a12 or an empty user fails.
        return jid != null && !TextUtils.isEmpty(jid.user) && TextUtils.isDigitsOnly(jid.user);
    }

    public static boolean safeEquals(Object a, Object b) {
        // Two nulls are equal. Otherwise a's equals decides.
        return a == null ? b == null : a.equals(b);
    }
}
