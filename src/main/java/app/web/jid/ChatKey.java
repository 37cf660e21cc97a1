package app.web.jid;

public class ChatKey extends JidKey {
    public ChatKey(String raw) {
        super(raw);
    }

    public static ChatKey fromString(String raw) {
        return new ChatKey(raw);
    }

    public static ChatKey parse(String raw) {
        return new ChatKey(raw);
    }
}
