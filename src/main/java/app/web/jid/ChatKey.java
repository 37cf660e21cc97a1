package app.web.jid;

/**
 * A jid that names a chat: a user, a group, a broadcast list or the status list.
 */
public class ChatKey extends JidKey {
    public ChatKey(String user, String agent, String server, int type) {
        super(user, agent, server, type);
    }

    public static ChatKey from(JidKey jid) {
        return jid instanceof ChatKey ? (ChatKey) jid : null;
    }

    public static ChatKey fromString(String raw) {
        return from(parse(raw));
    }
}
