/*
 * Holds a jid as a user, an optional agent, a server and a type code, and parses raw text into the
 * subclass that matches its server. The type is fixed when the object is made, and it drives the
 * checks here and in FileUtils. equals and hashCode both rest on the same fields, so jids can
 * serve as map keys.
 */
package app.web.jid;

import android.text.TextUtils;

/**
 * A jid, user@server (with an optional agent after a dot in the user part). Its type follows the
 * server: a user, a group, a broadcast list or the status list.
 */
public class JidKey {
    public static final String USER_SERVER = "s.whatsapp.net";
    public static final String GROUP_SERVER = "g.us";
    public static final String BROADCAST_SERVER = "broadcast";
    /**
     * These are the type codes. TYPE_OTHER covers any server not named above.
     */
    public static final int TYPE_USER = 0;
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_BROADCAST = 2;
    public static final int TYPE_STATUS = 3;
    public static final int TYPE_OTHER = 4;

    public final String user;
    public final String agent;
    public final String server;
    public final int type;

    public JidKey(String user, String agent, String server, int type) {
        this.user = user;
        this.agent = agent;
        this.server = server;
        this.type = type;
    }

    /**
     * Null or malformed text gives null.
     */
    public static JidKey parse(String raw) {
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        // The first @ splits the user from the server. Rejecting index 0 and the last index keeps
        // both parts non-empty, so "@g.us" and "123@" both give null.
        int at = raw.indexOf('@');
        if (at <= 0 || at == raw.length() - 1) {
            return null;
        }
        String user = raw.substring(0, at);
        String server = raw.substring(at + 1);
        String agent = null;
        int dot = user.indexOf('.');
        if (dot > 0) {
            agent = user.substring(dot + 1);
            user = user.substring(0, dot);
        }
        // Group and broadcast jids drop any agent split off above, so their raw string no longer
        // shows it.
        switch (server) {
            case USER_SERVER:
                return new UserJid(user, agent);
            case GROUP_SERVER:
                return new GroupJid(user);
            case BROADCAST_SERVER:
                // Only the user "status" marks the status list. Any other broadcast user is a
                // broadcast list.
                return "status".equals(user) ? new BroadcastJid(user, TYPE_STATUS) : new BroadcastJid(user, TYPE_BROADCAST);
            default:
                return new JidKey(user, agent, server, TYPE_OTHER);
        }
    }

    /**
     * Rebuilds the text that parse reads. User 123 with agent 4 gives 123.4@server, and with no
     * agent gives 123@server.
     */
    public String getRawString() {
        return (agent != null ? user + "." + agent : user) + "@" + server;
    }

    public boolean isBroadcast() {
        return type == TYPE_BROADCAST;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof JidKey)) {
            return false;
        }
        JidKey other = (JidKey) o;
        // Compares fields rather than classes, so a plain JidKey and a UserJid with the same
        // fields are equal.
        return type == other.type && user.equals(other.user) && server.equals(other.server)
                && TextUtils.equals(agent, other.agent);
    }

    @Override
    public int hashCode() {
        // This agrees with equals: equal jids share user, agent and server, so they share the same
        // raw string.
        return getRawString().hashCode();
    }

    @Override
    public String toString() {
        return getRawString();
    }
}
