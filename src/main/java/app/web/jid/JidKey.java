package app.web.jid;

import android.text.TextUtils;

/** A jid, user@server. */
public class JidKey {
    public final String raw;
    public final String user;

    public JidKey(String raw) {
        this.raw = raw;
        int at = raw.indexOf('@');
        this.user = at < 0 ? raw : raw.substring(0, at);
    }

    /** Null or empty text gives null. */
    public static JidKey parse(String raw) {
        return TextUtils.isEmpty(raw) ? null : new ChatKey(raw);
    }

    public String getRawString() {
        return raw;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JidKey && raw.equals(((JidKey) o).raw);
    }

    @Override
    public int hashCode() {
        return raw.hashCode();
    }

    @Override
    public String toString() {
        return raw;
    }
}
