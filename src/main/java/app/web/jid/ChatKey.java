package app.web.jid;

public class ChatKey extends JidKey {
    public ChatKey(String raw) {
        super(raw);
    }

    public static ChatKey from(JidKey jid) {
        return jid instanceof ChatKey ? (ChatKey) jid : null;
    }
}
