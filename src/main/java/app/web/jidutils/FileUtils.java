package app.web.jidutils;

import android.text.TextUtils;

import app.web.jid.JidKey;

public class FileUtils {
    public static boolean isEmptyJid(JidKey jid) {
        return jid == null || TextUtils.isEmpty(jid.getRawString());
    }

    public static boolean isGroupJid(JidKey jid) {
        return jid != null && jid.getRawString().endsWith("@g.us");
    }
}
