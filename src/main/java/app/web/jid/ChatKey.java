package app.web.jid;

public class ChatKey extends JidKey {
    public ChatKey(String raw) {
        super(raw);
    }
}
